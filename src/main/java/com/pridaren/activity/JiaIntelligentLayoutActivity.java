/*
 * Lets the user pick a room layout for a house and open it in the MJSdk design editor. getData
 * shows a progress dialog and asks the SDK for the house's rooms. The callback parses result.rooms
 * into jiaIntelligentLayoutBeanList and posts to MyHandler, which hides the dialog and calls
 * showData. showData adds one ViewIntelligentLayout per room, and a click serializes that room
 * back to JSON for editDesignView, whose failures also return through MyHandler. mHandler is
 * created at field initialization, so it is bound to the thread that constructs the activity.
 */
package com.pridaren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaIntelligentLayoutBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.LogUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.ViewIntelligentLayout;

import com.alibaba.fastjson.JSON;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc  : 智能布局
 * </pre>
 */
public class JiaIntelligentLayoutActivity extends BaseTitleActivity {

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    MyHandler mHandler = new MyHandler();

    MJHouseBean houseBean;

    List<JiaIntelligentLayoutBean> jiaIntelligentLayoutBeanList;

    /**
     * These what values are shared by both SDK callbacks and MyHandler. OPEN_DESIGN_PAGE_WHAT is
     * sent after a successful edit, but MyHandler has no case for it, so success produces no UI
     * change.
     */
    private final int GET_SPACE_LIST_WHAT = 10;
    private final int GET_SPACE_LIST_FAIL_WHAT = 11;
    private final int OPEN_DESIGN_PAGE_WHAT = 20;
    private final int OPEN_DESIGN_PAGE_FAIL_WHAT = 21;

    class ActivityViewHolder extends TitleViewHolder {

        LinearLayout linear_layout;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_intelligent_layout_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("智能布局");
        // The caller must pass the house as bean_extra, because getData and editDesignView both
        // read its _id.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        getData();
    }

    /**
     * Shows a progress dialog that the success and list-failure messages hide; the catch
     * path sends a list-failure message.
     */
    private void getData() {
        showProgressDialog();
        MJSdk.openDesignPageWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("openDesignPageWithHouseId onEvent= " + s);
                Message msg = mHandler.obtainMessage();
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    if (code == 0) {
                        JSONObject result = jobj.optJSONObject("result");
                        jiaIntelligentLayoutBeanList = JSON.parseArray(result.optString("rooms"), JiaIntelligentLayoutBean.class);
                        msg.what = GET_SPACE_LIST_WHAT;
                    } else if (code == -1201) {
                        return;
                    } else if (code != -1001 && code != -1000) {
                        msg.what = GET_SPACE_LIST_FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "获取空间列表失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = GET_SPACE_LIST_FAIL_WHAT;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "获取空间列表失败，请重试" + (TextUtils.isEmpty(e.getMessage()) ? "" : "，" + e.getMessage()));
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SPACE_LIST_WHAT:
                    hideProgressDialog();
                    showData();
                    break;
                case GET_SPACE_LIST_FAIL_WHAT:
                    hideProgressDialog();
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
                // This case is used for edit failures, and it does not hide the progress dialog.
                case OPEN_DESIGN_PAGE_FAIL_WHAT:
                    String messageFail = msg.getData().getString("message");
                    ToastUtil.showMessage(messageFail);
                    break;
            }
        }
    }

    private void showData() {
        // Clears earlier rows first, so a repeated load replaces the list instead of appending to
        // it; a null or empty list leaves the container blank.
        viewHolder.linear_layout.removeAllViews();
        if (jiaIntelligentLayoutBeanList != null && jiaIntelligentLayoutBeanList.size() > 0) {
            for (JiaIntelligentLayoutBean bean : jiaIntelligentLayoutBeanList) {
                ViewIntelligentLayout viewIntelligentLayout = new ViewIntelligentLayout(activity);
                viewIntelligentLayout.setData(bean);
                viewIntelligentLayout.setOnViewItemClickListener(new OnViewItemClickListener<JiaIntelligentLayoutBean>() {
                    @Override
                    public void onClick(View view, JiaIntelligentLayoutBean data) {
                        // editDesignView takes the chosen layout as a string option, so the
                        // clicked bean is serialized back to JSON.
                        String jiaIntelligentLayoutBeanStr = JSON.toJSONString(data);
                        editDesignView(jiaIntelligentLayoutBeanStr);
                    }
                });
                viewHolder.linear_layout.addView(viewIntelligentLayout);
            }
        }
    }

    /**
     * Opens the SDK design editor for this house with the chosen room layout; the outcome comes
     * back through the callback and is handled by MyHandler.
     */
    private void editDesignView(String option) {
        MJSdk.editDesignView2WithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", option, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("editDesignView2WithHouseId onEvent= " + s);
                Message msg = mHandler.obtainMessage();
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    if (code == 0) {
                        msg.what = OPEN_DESIGN_PAGE_WHAT;
                    } else if (code == -1201) {
                        return;
                    } else if (code != -1001 && code != -1000) {
                        msg.what = OPEN_DESIGN_PAGE_FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "打开布局页面失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
