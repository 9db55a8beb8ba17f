/*
 * Fetches a house's circuit and plumbing consumables list through MJSdk and shows it in three
 * sections: electric, water and other. The SDK callback parses the JSON reply, stores the parsed
 * sections in the eletric, water and other fields, and posts a message to MyHandler. The handler
 * then either builds the rows in showData or shows a failure toast. Those three fields are the
 * only state passed from the callback to the handler, so they are assigned before the message is
 * sent.
 */
package com.pridaren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaHydroelectricDetailed;
import cn.valririo.bean.JiaHydroelectricDetailedItem;
import cn.valririo.bean.JiaHydroelectricDetailedListBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.LogUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.widget.ItemHydroelectricDetailedList;

import com.alibaba.fastjson.JSON;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaHydroelectricDetailedListActivity extends BaseTitleActivity {


    /**
     * Message what for a failed fetch; MyHandler reads the text to show from the "message" key of
     * the message data.
     */
    public final int FAIL_WHAT = 21;

    /**
     * Message what that tells MyHandler the section fields are filled and the rows can be built.
     */
    private final int GET_DETAILED_LIST = 120;

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    JiaHydroelectricDetailedListActivity.MyHandler mHandler;

    MJHouseBean houseBean;

    /**
     * Null until a successful reply is parsed; showData treats null the same as an empty section
     * and hides it.
     */
    JiaHydroelectricDetailedListBean eletric;

    JiaHydroelectricDetailedListBean water;

    /**
     * Ungrouped extra items, shown together as a single row in the other section.
     */
    List<JiaHydroelectricDetailedItem> other;


    class ActivityViewHolder extends TitleViewHolder {


        LinearLayout layout_electricity;

        LinearLayout layout_water;

        LinearLayout layout_other;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_hydroelectric_detailed_list_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // Created before the SDK call so the callback always has a handler to post to; with no
        // Looper given, it is bound to the thread running this method.
        mHandler = new MyHandler();
        viewHolder.mjsdk_head_title.setText("水电清单");
        // The caller must pass the house as bean_extra, because its _id selects the list to fetch.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        MJSdk.getInstance().queryCircuitConsumablesListWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("queryCircuitConsumablesListWithHouseId onEvent= " + s);
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    // obtainMessage starts with what 0, and MyHandler has no case for 0, so the
                    // -1000 and -1001 replies post a message that changes nothing.
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = GET_DETAILED_LIST;
                        JSONObject result = jobj.optJSONObject("result");
                        // If result or data is absent, these opt calls yield null and the next
                        // line throws; the generic catch swallows it and no message is sent, so
                        // the screen stays unchanged.
                        JSONObject data = result.optJSONObject("data");
                        eletric = JSON.parseObject(data.optString("eletric"), JiaHydroelectricDetailedListBean.class);
                        water = JSON.parseObject(data.optString("water"), JiaHydroelectricDetailedListBean.class);
                        other = JSON.parseArray(data.optString("other"), JiaHydroelectricDetailedItem.class);
                    } else if (code == -1201) {
                        return;
                    } else if (code != -1001 && code != -1000) {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // Server text, when present, is appended after a full-width comma; for
                        // example, errorMessage "timeout" gives the fixed prefix followed by
                        // "，timeout".
                        bundle.putString("message", "读取水电清单失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DETAILED_LIST:
                    showData();
                    break;
                case FAIL_WHAT:
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
            }
        }
    }

    /**
     * A section is hidden when its bean is null or when both its fucai and zhucai lists are null
     * or empty. Otherwise each JiaHydroelectricDetailed entry becomes one named row, with fucai
     * entries first and zhucai entries after. Rows are appended to whatever the containers already
     * hold, because nothing is removed first.
     */
    private void showData() {
        if (eletric == null || ((eletric.fucai == null || eletric.fucai.size() == 0) && (eletric.zhucai == null || eletric.zhucai.size() == 0))) {
            viewHolder.layout_electricity.setVisibility(View.GONE);
        } else {
            viewHolder.layout_electricity.setVisibility(View.VISIBLE);
            if (eletric.fucai != null) {
                for (JiaHydroelectricDetailed detailed : eletric.fucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_electricity.addView(item);
                }
            }
            if (eletric.zhucai != null) {
                for (JiaHydroelectricDetailed detailed : eletric.zhucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_electricity.addView(item);
                }
            }
        }
        if (water == null || ((water.fucai == null || water.fucai.size() == 0) && (water.zhucai == null || water.zhucai.size() == 0))) {
            viewHolder.layout_water.setVisibility(View.GONE);
        } else {
            viewHolder.layout_water.setVisibility(View.VISIBLE);
            if (water.fucai != null) {
                for (JiaHydroelectricDetailed detailed : water.fucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_water.addView(item);
                }
            }
            if (water.zhucai != null) {
                for (JiaHydroelectricDetailed detailed : water.zhucai) {
                    ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
                    item.setItemData(detailed.items);
                    item.setMaterialsName(detailed.name);
                    item.setMaterialsVisibility(View.VISIBLE);
                    viewHolder.layout_water.addView(item);
                }
            }
        }
        if (other == null || other.size() == 0) {
            viewHolder.layout_other.setVisibility(View.GONE);
        } else {
            viewHolder.layout_other.setVisibility(View.VISIBLE);
            // All other items go into one row with an empty material name and the name view
            // hidden, unlike the grouped electric and water rows.
            ItemHydroelectricDetailedList item = new ItemHydroelectricDetailedList(activity);
            item.setItemData(other);
            item.setMaterialsName("");
            item.setMaterialsVisibility(View.GONE);
            viewHolder.layout_other.addView(item);
        }
    }
}
