/*
 * Shows the drawings of one house. getDrawing asks the server for drawings sized to the screen
 * width, and showDrawing clears the container and adds one DrawingView per drawing in sortNo
 * order. The button runs a house sync through MJSdk behind a progress dialog and calls getDrawing
 * again when the final reply reports success. houseBean, layoutGuid and drawingType come from the
 * intent and feed every request.
 */
package com.pridaren.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaDrawingBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaCreateDrawingRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.DrawingView;

import com.alibaba.fastjson.JSON;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图纸: the drawings the server exports for a house file (type 1 original survey, type 4 layout
 * with the design file id), one DrawingView per drawing in sortNo order. The button syncs the
 * house first and then asks for the drawings again.
 */
public class JiaDrawingActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private MJHouseBean houseBean;
    private String layoutGuid;
    private int drawingType;

    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout layout_drawing;
        Button btn_synchronization_create_drawing;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_drawing_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        layoutGuid = getIntent().getStringExtra("id_extra");
        // Without "int_extra" the type is 1; only 4 selects the layout title.
        drawingType = getIntent().getIntExtra("int_extra", 1);
        viewHolder.mjsdk_head_title.setText(drawingType == 4 ? "布局图纸" : "原始图纸");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        viewHolder.btn_synchronization_create_drawing.setOnClickListener(this);
    }

    @Override
    protected void initDataAfterView() {
        getDrawing();
    }

    private void getDrawing() {
        JiaCreateDrawingRequest request = new JiaCreateDrawingRequest();
        request.setHouseId(houseBean._id);
        request.setFileId(layoutGuid);
        // Drawings are requested at screen width with a 16:9 height: a width of 1080 gives 1080 /
        // 1.777… = 607.5, cut down to 607.
        int width = Utils.initScreenSize(activity).widthPixels;
        request.setWidth(width);
        request.setHeight((int) (width / (16.0f / 9.0f)));
        // The type is sent as its decimal string, such as "1" or "4".
        request.setType(String.valueOf(drawingType));
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                List<JiaDrawingBean> drawingList = JSON.parseArray(responseJson, JiaDrawingBean.class);
                showDrawing(drawingList);
            }
        };
    }

    private void showDrawing(List<JiaDrawingBean> drawingList) {
        // Clearing first keeps a reload after a sync from stacking a second set of views; a null
        // or empty list leaves the container empty and shows a toast.
        viewHolder.layout_drawing.removeAllViews();
        if (drawingList == null || drawingList.size() == 0) {
            ToastUtil.showMessage("暂无图纸");
            return;
        }
        Collections.sort(drawingList, new Comparator<JiaDrawingBean>() {
            @Override
            public int compare(JiaDrawingBean o1, JiaDrawingBean o2) {
                // Drawings are ordered by ascending sortNo; equal values keep the server's order,
                // since Collections.sort is stable.
                return o1.sortNo - o2.sortNo;
            }
        });
        for (JiaDrawingBean drawingBean : drawingList) {
            DrawingView drawingView = new DrawingView(activity);
            drawingView.setData(drawingBean);
            viewHolder.layout_drawing.addView(drawingView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_synchronization_create_drawing:
                syncAndCreateDrawing();
                break;
        }
    }

    /**
     * -100 reports a sync still running; the last reply decides whether the drawings are asked for
     * again.
     */
    private void syncAndCreateDrawing() {
        // The dialog stays up through interim replies and is hidden only when a final reply
        // arrives.
        showProgressDialog();
        MJSdk.manualSyncHouseFileData(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String response) {
                LogUtil.trace("manualSyncHouseFileData onEvent= " + response);
                int errorCode;
                String errorMsg;
                try {
                    JSONObject jobj = new JSONObject(response);
                    // optInt returns 0 when errorCode is absent, so such a reply counts as
                    // success; text that cannot be parsed becomes -1 with no message.
                    errorCode = jobj.optInt("errorCode");
                    errorMsg = jobj.optString("errorMessage");
                } catch (JSONException e) {
                    errorCode = -1;
                    errorMsg = "";
                }
                // An interim reply ends here without touching the dialog, so a later callback
                // decides the outcome.
                if (errorCode == -100) {
                    return;
                }
                final int code = errorCode;
                final String message = errorMsg;
                // The UI work is posted to the main thread, because the callback is not assumed to
                // run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (code == 0) {
                            getDrawing();
                        } else {
                            // The server's message is added after a Chinese comma only when it is
                            // present.
                            ToastUtil.showMessage("同步失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        }
                    }
                });
            }
        });
    }
}
