/*
 * Lets the user edit the circuit routes of a distribution box and submit them through MJSdk. The
 * routes come from JSON passed in the launching intent. initViewDisplayHead parses that JSON into
 * a bean, fills the picker option lists and builds the adapter over the bean's current routes.
 * initListener then wires the picker, the add and delete dialogs and the row clicks to that route
 * list. currentRouteIndex, set on each row tap or long press, tells the picker callback and the
 * delete popup which row to change. The confirm button serializes the adapter data, and a Handler
 * closes the screen on success or shows the error text.
 */
package com.pridaren.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.DistributionBoxSettingAdapter;
import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.dialog.DeletePopDialog;
import cn.valririo.dialog.JiaAddLoopDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.CustomTextPicker;

import com.alibaba.fastjson.JSON;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaDistributionBoxSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private DeletePopDialog deletePopDialog;
    private JiaAddLoopDialog addLoopDialog;
    private DistributionBoxSettingAdapter adapter;

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    private JiaDistributionBoxBean distributionBoxBean;

    private CustomTextPicker customTextPicker;
    /**
     * Picker option lists taken from the bean's eletric_config; they stay null when no bean was
     * passed in.
     */
    private List<String> voltageSpecList;
    private List<String> pipeSpecList;
    private List<String> wireSpecList;
    /**
     * Names of every route that may be chosen; the add-loop dialog and the route-name picker both
     * use this list.
     */
    private List<String> eletricAvaliableRoutesList;
    /**
     * Position in the adapter data of the row last tapped or long-pressed; -1 means no row, and it
     * is reset to -1 after a delete.
     */
    private int currentRouteIndex = -1;
    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout layout_power;
        LinearLayout layout_distribution_box;
        ListView lv_loop;
        LinearLayout layout_add_loop;

        TextView txt_power_specification;
        TextView txt_distribution_box_specification;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_distribution_box_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    /**
     * Builds a new list each call, in the order of eletric_avaliable_routes, so any reference
     * taken before the call still points at the old list.
     */
    private void updateCurrentRoutes() {
        eletricAvaliableRoutesList = new ArrayList<>();
        for (JiaDistributionBoxBean.EletricAvaliableRoutes routes: distributionBoxBean.eletric_avaliable_routes) {
            eletricAvaliableRoutesList.add(routes.name);
        }
    }

    /**
     * Linear scan of the current routes by exact name match, used to keep route names unique; for
     * example, renaming a row to a name another row already has is refused.
     */
    private boolean checkRouteExist(String routeName) {
        boolean bExist = false;
        for (int i = 0; i < distributionBoxBean.eletric_current_routes.size(); i++) {
            JiaDistributionBoxBean.EletricCurrentRoutes route = distributionBoxBean.eletric_current_routes.get(i);
            if (route.name.equals(routeName)) {
                bExist = true;
                break;
            }
        }
        return bExist;
    }

    @Override
    protected void initViewDisplayHead() {
        deletePopDialog = new DeletePopDialog(activity);
        addLoopDialog = new JiaAddLoopDialog();
        // A missing or empty extra leaves distributionBoxBean null, and then none of the option
        // lists, dialog data or adapter below are set up.
        String jsonStr = getIntent().getStringExtra("string_extra");
        if (!TextUtils.isEmpty(jsonStr))
        distributionBoxBean = JSON.parseObject(jsonStr, JiaDistributionBoxBean.class);
        if (distributionBoxBean != null) {
            // If eletric_avaliable_routes is null the name list stays null and is handed to the
            // dialog as null.
            if (distributionBoxBean.eletric_avaliable_routes != null) {
                updateCurrentRoutes();
            }
            voltageSpecList = distributionBoxBean.eletric_config.voltage_spec;
            pipeSpecList = distributionBoxBean.eletric_config.pipe_spec;
            wireSpecList = distributionBoxBean.eletric_config.wire_spec;
            addLoopDialog.setData(eletricAvaliableRoutesList, voltageSpecList, pipeSpecList, wireSpecList);
        }

        viewHolder.mjsdk_head_title.setText("配电系统设置");
        // Restyles the right-hand nav text as an 80x30 dp button with 10 dp right and top margins;
        // Utils.dip2px converts each size to pixels for the device.
        viewHolder.mjsdk_nav_right_txt.getLayoutParams().width = Utils.dip2px(activity, 80);
        viewHolder.mjsdk_nav_right_txt.getLayoutParams().height = Utils.dip2px(activity, 30);
        ((RelativeLayout.LayoutParams)viewHolder.mjsdk_nav_right_txt.getLayoutParams()).rightMargin = Utils.dip2px(activity, 10);
        ((RelativeLayout.LayoutParams)viewHolder.mjsdk_nav_right_txt.getLayoutParams()).topMargin = Utils.dip2px(activity, 10);
        viewHolder.mjsdk_nav_right_txt.setText("确定");
        viewHolder.mjsdk_nav_right_txt.setTextColor(getResources().getColor(R.color.jia_mainbackgroud_color));
        viewHolder.mjsdk_nav_right_txt.setBackgroundResource(R.drawable.custom_button_white);
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        if (distributionBoxBean != null) {
            // Rows are shown from eletric_current_routes, and every later edit goes through
            // adapter.getData().
            adapter = new DistributionBoxSettingAdapter(activity, distributionBoxBean.eletric_current_routes);
            viewHolder.lv_loop.setAdapter(adapter);
        }

        // Runs when a value is picked. The id of the TextView the picker was shown for selects
        // which field of row currentRouteIndex changes, and only then is the cell text updated.
        customTextPicker = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textView, String content) {
                switch (textView.getId()){
                    case R.id.txt_loop_position:
                        // Picking the row's present name changes nothing. A different name already
                        // used by another route shows a toast and returns before setText, so both
                        // the cell and the data keep the old name.
                        if (!content.equals(adapter.getData().get(currentRouteIndex).name)) {
                            boolean bExist = checkRouteExist(content);
                            if (bExist) {
                                ToastUtil.showMessage("已有相同配电线路！");
                                return;
                            }
                            adapter.getData().get(currentRouteIndex).name = content;
                        }
                        break;
                    case R.id.txt_item_1:
                        adapter.getData().get(currentRouteIndex).voltage_spec = content;
                        break;
                    case R.id.txt_item_2:
                        adapter.getData().get(currentRouteIndex).pipe_spec = content;
                        break;
                    case R.id.txt_item_3:
                        adapter.getData().get(currentRouteIndex).wire_spec = content;
                        break;
                    default:
                        break;
                }
                textView.setText(content);
            }
        });
        customTextPicker.setIsLoop(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);
        viewHolder.layout_power.setOnClickListener(this);
        viewHolder.layout_distribution_box.setOnClickListener(this);
        viewHolder.layout_add_loop.setOnClickListener(this);
        // The popup is opened by a long press, which has already set currentRouteIndex; confirming
        // deletes that row and clears the index.
        deletePopDialog.setOnMainItemPopListener(new OnHomeItemPopListener() {
            @Override
            public void onPopClick(View view) {
                adapter.delectItem(currentRouteIndex);
                currentRouteIndex = -1;
            }
        });

        // The adapter passes the row position as data. The tapped cell's id chooses which option
        // list the picker shows, and the same id routes the picked value in the picker callback.
        adapter.setOnViewItemClickListener(new OnViewItemClickListener<Integer>() {
            @Override
            public void onClick(View view, Integer data) {
                currentRouteIndex = data;
                switch (view.getId()) {
                    case R.id.txt_loop_position: //配电线路
                        customTextPicker.setContent(eletricAvaliableRoutesList);
                        break;
                    case R.id.txt_item_1: //额定电压
                        customTextPicker.setContent(voltageSpecList);
                        break;
                    case R.id.txt_item_2: //电线回路
                        customTextPicker.setContent(pipeSpecList);
                        break;
                    case R.id.txt_item_3: //规格
                        customTextPicker.setContent(wireSpecList);
                        break;
                    default:
                        break;
                }
                // The clicked view is cast to TextView so that the picker can write the chosen
                // value into it.
                customTextPicker.show((TextView) view);
            }
        });
        viewHolder.lv_loop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                currentRouteIndex = position;
                // 配电线路所在位置
                View v = ((LinearLayout)view).findViewById(R.id.txt_loop_position);
                deletePopDialog.showAtBottom(v);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        addLoopDialog.setDialogListener(new OnDialogClickListener<JiaDistributionBoxBean.EletricCurrentRoutes>() {
            @Override
            public void onConfirmClick(Dialog sweetAlertDialog, JiaDistributionBoxBean.EletricCurrentRoutes model) {
                boolean bExist = false;
                for (int i = 0; i < distributionBoxBean.eletric_current_routes.size(); i++) {
                    JiaDistributionBoxBean.EletricCurrentRoutes route = distributionBoxBean.eletric_current_routes.get(i);
                    if (route.name.equals(model.name)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    for (int i = 0; i < distributionBoxBean.eletric_avaliable_routes.size(); i++) {
                        JiaDistributionBoxBean.EletricAvaliableRoutes route = distributionBoxBean.eletric_avaliable_routes.get(i);
                        if (route.name.equals(model.name)) {
                            model.tags = route.tags;
                            break;
                        }
                    }
                    adapter.addData(model);
                }  else
                    ToastUtil.showMessage("已有相同配电线路！");
            }

            @Override
            public void onCancelClick(Dialog sweetAlertDialog) {

            }
        });
    }

    /**
     * 控件点击事件.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mjsdk_nav_right_txt:
                // The whole edited route list, not only the changed rows, is serialized as JSON
                // and sent as the new configuration.
                String config = JSON.toJSONString(adapter.getData());
                submit(config);
                break;
            case R.id.layout_add_loop:
                addLoopDialog.createAndShowDialog(activity);
                break;
        }
    }

    private void submit(String config) {
        // The SDK reply is a JSON string carrying errorCode and errorMessage. Results go through
        // mHandler, so finishing the screen or showing a toast happens in handleMessage rather
        // than in this callback.
        MJSdk.getInstance().setCircuitRoutesConfig(config, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("setCircuitRoutesConfig onEvent= " + s);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    // Code 0 means success and -1201 sends nothing. For -1001 and -1000 the
                    // message is sent with what left at the obtainMessage default of 0, which
                    // handleMessage ignores. Any other code sends FAIL_WHAT, appending the server
                    // text after a comma when it is present.
                    if (code == 0) {
                        msg.what = SAVE_COMPLETE;
                    } else if (code == -1201) {
                        return;
                    } else if (code == -1001 || code == -1000) {
                        // 这两种错误码不提示，发送空消息
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "保存配置失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, so the screen stays open with
                    // no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    private final int SAVE_COMPLETE = 1;
    private final int FAIL_WHAT = 31;

    /**
     * Created with no Looper argument, so the Handler binds to the Looper of the thread that
     * constructs the activity.
     */
    MyHandler mHandler =new MyHandler();
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_COMPLETE: //确定
                    finish(); // 关闭页面
                    break;
                case FAIL_WHAT:
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
            }
        }
    }

}
