/*
 * Builds a per-room construction quotation screen for one house, lets the user edit it and add
 * extra line items, then saves and uploads it. The room list comes back from an SDK callback and
 * reaches the UI through MyHandler. Then either a blank template (new house or no quotation yet)
 * or a saved quotation fills the room views inside linear_layout. For a blank template the flow
 * goes on through the template request, the cached or downloaded needs report, and
 * getLocalReportData, which derives quantities and posts them to the views with
 * SetRoomDataRunnable. Submitting reads the views back into a JiaBaoJiaBean, stores it locally
 * with isEditSynch 0, uploads it and opens the info screen whatever the upload outcome.
 */
package com.pridaren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaPositionBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.JiaHouseDoorWindowBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnDialogClickListener;
import cn.valririo.request.JiaGetBaoJiaRequest;
import cn.valririo.request.JiaGetBaoJiaTemplateRequest;
import cn.valririo.request.JiaGetNeedReportRequest;
import cn.valririo.request.JiaSaveBaoJiaRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.AddOtherBaoJiaDialog;
import cn.valririo.widget.BaoJiaRoomView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room views are inserted into linear_layout from child index 1 onward, so the room at position i
 * in insertion order is child i + 1; showRoomInfo, showBaoJiaInfo, SetRoomDataRunnable and submit
 * all depend on this offset.
 */
public class JiaBaoJiaActivity extends BaseTitleActivity {
    class ActivityViewHolder extends TitleViewHolder {
        /**
         * Hosts the room views and the door/window block after child 0; submit reads rooms from it
         * by index.
         */
        LinearLayout linear_layout;
        ScrollView scrollView;

        // 填写需求按钮
        TextView txt_first_step;
        // 填写报价文字
        TextView txt_two_step;
        // 确认装修报价文字
        TextView txt_complete;
        // 其它报价按钮
        TextView txt_other_baojia;

        /**
         * Wrapper of the extra-items table; addOtherBaojiaItem shows it, and it is hidden again
         * when the last extra row is deleted.
         */
        LinearLayout layout_other;
        /**
         * Child 0 is the header row added with the first item; each later child is one item row
         * made of a name cell, a price field and a number field.
         */
        LinearLayout layout_other_item;
        Button btn_submit;
    }

    ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_baojia_activity;
    }

    /**
     * Receives the outcome of getAreaList; built with Handler's no-argument constructor, it
     * handles messages on the looper of the thread that created it.
     */
    MyHandler mHandler;
    /**
     * Message codes: 80 means areaList and doorWindowBean are filled and the room views can be
     * built, 81 carries an error text under the key message.
     */
    public final int GET_AREA_LIST_WHAT = 80;
    public final int FAIL_WHAT = 81;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    /**
     * House passed in as bean_extra; its _id keys the local quotation (baojiaInfo_) and report
     * (reportInfo_) entries and each request, and hasQuotationR chooses between the template path
     * and the saved path.
     */
    private MJHouseBean houseBean;
    // 是否是新开房间
    private boolean isNewOpen;
    /**
     * Pixel sizes for the extra-items table: 40dp row height, 1dp gap between cells and rows, 5dp
     * padding around the name icon.
     */
    private int itemHeight;
    private int itemLine;
    private int drawablePadding;
    /**
     * Needs report, loaded from local storage or the network, from which getLocalReportData
     * derives the template quantities.
     */
    private ReportInfoModel reportInfoModel;
    private List<JiaAreaBean> areaList;
    /**
     * Quotation read from local storage in showRoomInfo and rebuilt from the views in submit;
     * isEditSynch 0 marks a local edit not yet confirmed by the server.
     */
    private JiaBaoJiaBean baoJiaModel;
    /**
     * Parsed from the same result object as areaList; its door, window and opening lists supply
     * the widths and heights summed for door/window quantities, and a non-null value makes the
     * door/window block appear.
     */
    private JiaHouseDoorWindowBean doorWindowBean;
    /**
     * Set only when the template request succeeds; handed to each targeted room view in
     * SetRoomDataRunnable, so it stays null if that request failed.
     */
    private List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList;
    /**
     * Mirrors the item rows in layout_other_item in insertion order; the row delete handler
     * removes from both, and this list's size tells when the table has become empty.
     */
    private List<JiaBaoJiaItemBean> baoJiaItemModelList;

    /**
     * Reads the intent extras (isNewOpen defaults to false), prepares sizes and the handler, then
     * starts the load chain at getAreaList.
     */
    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("确认施工价格");
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        isNewOpen = getIntent().getBooleanExtra("boolean_extra", false);

        // Must exist before getAreaList runs, because its callback obtains messages from it.
        mHandler = new MyHandler();

        itemHeight = Utils.dip2px(activity, 40);
        itemLine = Utils.dip2px(activity, 1);
        drawablePadding = Utils.dip2px(activity, 5);

        // Created before showBaoJiaInfo can add saved extra items into it.
        baoJiaItemModelList = new ArrayList<JiaBaoJiaItemBean>();

        getAreaList();
    }

    // 获取房间列表
    private void getAreaList() {
        // Asks the SDK for the house's areas; the callback only parses the reply and signals
        // mHandler, leaving all view work to showRoomInfo.
        MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String result) {
                LogUtil.trace("getAreaListWithHouseId onEvent= " + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    // errorCode 0 is success; optInt returns 0 when the key is absent, so a reply
                    // without it also takes the success branch.
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = GET_AREA_LIST_WHAT;
                        JSONObject result2 = jobj.optJSONObject("result");
                        // The area list arrives as a JSON string field inside result and is read
                        // with Gson, while the whole result object is mapped to the door/window
                        // bean.
                        String areaJsonStr = result2.optString("areaList");
                        areaList = new Gson().fromJson(areaJsonStr, new TypeToken<List<JiaAreaBean>>() {
                        }.getType());
                        doorWindowBean = com.alibaba.fastjson.JSONObject.parseObject(result2.toString(), JiaHouseDoorWindowBean.class);
                        // Sent only after both fields are assigned, so showRoomInfo sees them
                        // filled.
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // The message appends the server text after a full-width comma only when
                        // one was given, e.g. 获取房间信息失败，busy versus plain 获取房间信息失败.
                        bundle.putString("message", "获取房间信息失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; no message is sent, so no room views are
                    // built.
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示房间列表
    private void showRoomInfo() {
        // 获取本地保存的信息
        String baojiaStr = SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_" + houseBean._id);
        // getBaoJiaInfo treats a null result as having no local copy; on the template path this
        // value is not used before submit replaces it.
        baoJiaModel = com.alibaba.fastjson.JSONObject.parseObject(baojiaStr, JiaBaoJiaBean.class);
        // 如果是新开房间，或者房间尚未填写过报价清单，则填入模板报价
        if (isNewOpen || !houseBean.hasQuotationR) {
            // Cached material/road-work JSON handed unchanged to every room view.
            String materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
            // 重新排序
            JiaAreaBean[] areaModels = areaList.toArray(new JiaAreaBean[0]);
            Utils.sort(activity, areaModels);
            // j is the insert position: it starts at 1 to stay behind child 0 and advances only
            // for added rooms, so skipping the 总计 entry leaves no gap.
            int j = 1;
            for (int i = 0; i < areaModels.length; i++) {
                JiaAreaBean room = areaModels[i];
                if (!room.name.equals("总计")) {
                    // Type 1 for ordinary rooms, 2 when the name contains 厨房, 卫生间, 主卫 or 次卫; e.g.
                    // 主卫1 gives 2 and 客厅 gives 1.
                    int materialSpaceType = 1;
                    if (room.name.indexOf("厨房") > -1 ||
                            room.name.indexOf("卫生间") > -1 ||
                            room.name.indexOf("主卫") > -1 ||
                            room.name.indexOf("次卫") > -1
                            ) {
                        materialSpaceType = 2;
                    }
                    BaoJiaRoomView roomView = new BaoJiaRoomView(activity);
                    roomView.setInitData(room, materialSpaceType, materialRoadWorkJsonStr, true);
                    viewHolder.linear_layout.addView(roomView, j);
                    j++;
                }
            }
            // The door/window block goes right after the last room, at child rooms + 1, which is
            // the child the final SetRoomDataRunnable targets when the report has that many rooms.
            if (doorWindowBean != null) {
                BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                baoJiaRoomView.setTitle("门/窗/垭口");
                baoJiaRoomView.setInitDoorWindowData(materialRoadWorkJsonStr, true);
                viewHolder.linear_layout.addView(baoJiaRoomView, j);
            }
            // true makes the template request continue into reportData on success, error and lost
            // network alike.
            getMyBaoJiaTemplate(true);
        } else { //显示保存信息
            getBaoJiaInfo();
        }
    }

    // 获取报价清单
    private void getBaoJiaInfo() {
        // 本地无数据或已同步时，从服务器端获取
        if (baoJiaModel == null || baoJiaModel.isEditSynch == 1 || baoJiaModel.isEditSynch == -1) {
            getNetBaoJiaInfo();
        } else {
            showBaoJiaInfo(baoJiaModel);
        }
    }
    // 从服务器端获取报价清单
    private void getNetBaoJiaInfo() {
        JiaGetBaoJiaRequest request = new JiaGetBaoJiaRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String retCode, String request) {
                super.onNormal(rest, retCode, request);
                // The third onNormal argument holds the response body, which is parsed as the
                // quotation.
                JiaBaoJiaBean response = com.alibaba.fastjson.JSONObject.parseObject(request, JiaBaoJiaBean.class);
                showBaoJiaInfo(response);
            }
        };
    }

    // 显示房间报价信息
    private void showBaoJiaInfo(JiaBaoJiaBean info) {
        // Unlike showRoomInfo this path has no 总计 filter, and the door/window block is added only
        // when the saved quotation has rooms.
        String materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
        if (info.roomArray != null && info.roomArray.size() > 0) {
            // 重新排序
            JiaBaoJiaRoomBean[] baojiaRooms = info.roomArray.toArray(new JiaBaoJiaRoomBean[0]);
            Utils.sort(activity, baojiaRooms);
            int j = 1;
            for (int i = 0; i < baojiaRooms.length; i++) {
                JiaBaoJiaRoomBean model = baojiaRooms[i];
                int materialSpaceType = 1;
                if (model.name.indexOf("厨房") > -1 ||
                        model.name.indexOf("卫生间") > -1 ||
                        model.name.indexOf("主卫") > -1 ||
                        model.name.indexOf("次卫") > -1
                        ) {
                    materialSpaceType = 2;
                }

                BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                // Area data is rebuilt from the saved room so setInitData lays out the view as on
                // the template path before setData applies the saved room.
                JiaAreaBean room = new JiaAreaBean();
                room.name = model.name;
                room.area = model.roomArea;
                room.seqNo = model.roomSeqNo;
                room.wallfaceArea = model.roomWallfaceArea;
                baoJiaRoomView.setInitData(room, materialSpaceType, materialRoadWorkJsonStr, true);
                baoJiaRoomView.setData(model);
                viewHolder.linear_layout.addView(baoJiaRoomView, j);
                j++;
            }

            if (doorWindowBean != null) {
                BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                baoJiaRoomView.setTitle("门/窗/垭口");
                baoJiaRoomView.setInitDoorWindowData(materialRoadWorkJsonStr, true);
                // Saved door, window and opening positions are shown directly; SetRoomDataRunnable
                // never runs on this path, so these views do not receive the template list.
                baoJiaRoomView.showDoorWindowData(info.doorInfo, info.windowInfo, info.yakouInfo);
                viewHolder.linear_layout.addView(baoJiaRoomView, j);
            }
        }

        // Saved extra items are marked isCount true before going into the extra table and
        // baoJiaItemModelList.
        if (info.other != null && info.other != null && info.other.size() > 0) {
            for (JiaBaoJiaItemBean baoJiaItemModel : info.other) {
                baoJiaItemModel.isCount = true;
                addOtherBaojiaItem(baoJiaItemModel);
            }
        }
    }

    // 获取模板报价
    private void getMyBaoJiaTemplate(final boolean isGetReportData) {
        // Hidden later by reportData or by one of getNetReportData's callbacks.
        this.showProgressDialog();
        JiaGetBaoJiaTemplateRequest request = new JiaGetBaoJiaTemplateRequest();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String retCode, String request) {
                super.onNormal(rest, retCode, request);
                // Only success fills the template list; errors and lost network still continue to
                // reportData with baoJiaTemplateModelList unchanged.
                baoJiaTemplateModelList = com.alibaba.fastjson.JSON.parseArray(request, JiaBaoJiaTemplateBean.class);
                if (isGetReportData) reportData();
            }

            @Override
            public void onError(String retCode, String retMsg) {
                super.onError(retCode, retMsg);
                if (isGetReportData) reportData();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                if (isGetReportData) reportData();
            }
        };
    }

    /**
     * Prefers the cached needs report for this house and downloads one only when none is stored.
     * The cached case builds quantities on a new thread, since getLocalReportData reaches the
     * views only through runOnUiThread.
     */
    private void reportData() {
        String reportInfoStr = SPNeedReportUtil.getInstance(activity).getSP("reportInfo_" + houseBean._id);
        reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(reportInfoStr, ReportInfoModel.class);
        if (reportInfoModel == null) {
            getNetReportData();
        } else {
            hideProgressDialog();
            new Thread() {
                @Override
                public void run() {
                    getLocalReportData();
                }
            }.start();
        }
    }

    /**
     * Downloads the needs report, marks it isEditSynch 1 and caches it under reportInfo_ plus the
     * house id so the next open takes the local path, then derives quantities.
     */
    private void getNetReportData() {
        JiaGetNeedReportRequest request = new JiaGetNeedReportRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String retCode, String request) {
                super.onNormal(rest, retCode, request);
                reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(request, ReportInfoModel.class);
                reportInfoModel.isEditSynch = 1;
                String reportInfoStr = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, reportInfoStr);
                hideProgressDialog();
                getLocalReportData();
            }

            @Override
            public void onError(String retCode, String retMsg) {
                super.onError(retCode, retMsg);
                hideProgressDialog();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                hideProgressDialog();
            }
        };
    }

    /**
     * Converts each report room into a quotation room whose item quantities come from the room's
     * measures, posting each to the UI thread as soon as it is built, then does the same for door,
     * window and opening positions. Empty measures count as 0.
     */
    private void getLocalReportData() {
        // A null report or an empty room list skips straight to the door/window part.
        List<ReportRoomModel> roomArray = reportInfoModel == null ? null : reportInfoModel.roomArray;
        if (roomArray != null && roomArray.size() > 0) {
            for (int i = 0; i < roomArray.size(); i++) {
                JiaBaoJiaRoomBean baoJiaRoomModel = new JiaBaoJiaRoomBean();
                baoJiaRoomModel.name = roomArray.get(i).name;
                baoJiaRoomModel.roomArea = roomArray.get(i).roomArea;
                baoJiaRoomModel.roomFloorRound = roomArray.get(i).roomFloorRound;
                baoJiaRoomModel.roomCeillingArea = roomArray.get(i).roomCeillingArea;
                baoJiaRoomModel.roomCeillingRound = roomArray.get(i).roomCeillingRound;
                baoJiaRoomModel.roomWallfaceArea = roomArray.get(i).roomWallfaceArea;
                // 地面
                if (roomArray.get(i).floorArray != null && roomArray.get(i).floorArray.size() > 0) {
                    baoJiaRoomModel.floorArray = new ArrayList<JiaBaoJiaPositionBean>();
                    JiaBaoJiaPositionBean baoJiaPositionModel = new JiaBaoJiaPositionBean();
                    baoJiaPositionModel.id = roomArray.get(i).floorArray.get(0).id;
                    baoJiaPositionModel.materialName = roomArray.get(i).floorArray.get(0).materialName;
                    if (roomArray.get(i).floorArray.get(0).basicMaterialArray != null) {
                        baoJiaPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                        for (ReportNeedModel reportNeedModel : roomArray.get(i).floorArray.get(0).basicMaterialArray) {
                            JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                            baoJiaItemModel.id = reportNeedModel.id;
                            baoJiaItemModel.name = reportNeedModel.name;
                            baoJiaItemModel.isCount = true;
                            if (TextUtils.equals(reportNeedModel.units, "米")) {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomFloorRound) ? "0" : baoJiaRoomModel.roomFloorRound)));
                            } else if (TextUtils.equals(reportNeedModel.units, "个")) {
                                baoJiaItemModel.num = String.valueOf(1);
                            } else {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea)));
                            }
                            baoJiaPositionModel.basicMaterialArray.add(baoJiaItemModel);
                        }
                    }
                    baoJiaRoomModel.floorArray.add(baoJiaPositionModel);
                }
                // 墙面
                if (roomArray.get(i).wallArray != null && roomArray.get(i).wallArray.size() > 0) {
                    baoJiaRoomModel.wallArray = new ArrayList<JiaBaoJiaPositionBean>();
                    JiaBaoJiaPositionBean baoJiaPositionModel = new JiaBaoJiaPositionBean();
                    baoJiaPositionModel.id = roomArray.get(i).wallArray.get(0).id;
                    baoJiaPositionModel.materialName = roomArray.get(i).wallArray.get(0).materialName;
                    if (roomArray.get(i).wallArray.get(0).basicMaterialArray != null) {
                        baoJiaPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                        for (ReportNeedModel reportNeedModel : roomArray.get(i).wallArray.get(0).basicMaterialArray) {
                            JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                            baoJiaItemModel.id = reportNeedModel.id;
                            baoJiaItemModel.name = reportNeedModel.name;
                            baoJiaItemModel.isCount = true;
                            // Names containing 墙面防水 take floor perimeter times 1.8, e.g. perimeter
                            // 12 gives about 21.6; 个 gives 1; every other item uses the wall-face
                            // area.
                            if (TextUtils.indexOf(baoJiaItemModel.name, "墙面防水") > -1) {
                                double round = Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomFloorRound) ? "0" : baoJiaRoomModel.roomFloorRound);
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(round * 1.8f));
                            } else if (TextUtils.equals(reportNeedModel.units, "个")) {
                                baoJiaItemModel.num = String.valueOf(1);
                            } else {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomWallfaceArea) ? "0" : baoJiaRoomModel.roomWallfaceArea)));
                            }
                            baoJiaPositionModel.basicMaterialArray.add(baoJiaItemModel);
                        }
                    }
                    baoJiaRoomModel.wallArray.add(baoJiaPositionModel);
                }
                // 吊顶
                if (roomArray.get(i).roofArray != null && roomArray.get(i).roofArray.size() > 0) {
                    baoJiaRoomModel.roofArray = new ArrayList<JiaBaoJiaPositionBean>();
                    JiaBaoJiaPositionBean baoJiaPositionModel = new JiaBaoJiaPositionBean();
                    baoJiaPositionModel.id = roomArray.get(i).roofArray.get(0).id;
                    baoJiaPositionModel.materialName = roomArray.get(i).roofArray.get(0).materialName;
                    if (roomArray.get(i).roofArray.get(0).basicMaterialArray != null) {
                        baoJiaPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                        for (ReportNeedModel reportNeedModel : roomArray.get(i).roofArray.get(0).basicMaterialArray) {
                            JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                            baoJiaItemModel.id = reportNeedModel.id;
                            baoJiaItemModel.name = reportNeedModel.name;
                            baoJiaItemModel.isCount = true;
                            // Names containing 边棚吊顶 take 0.4 × 0.4 × (ceiling perimeter / 0.4 −
                            // 4), e.g. perimeter 14 gives 0.16 × (35 − 4) = 4.96; a perimeter
                            // below 1.6 makes the value negative. Then 米 uses the ceiling
                            // perimeter, 个 gives 1, the rest the room area.
                            if (TextUtils.indexOf(baoJiaItemModel.name, "边棚吊顶") > -1) {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(0.4 * 0.4 * (Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomCeillingRound) ? "0" : baoJiaRoomModel.roomCeillingRound) / 0.4 - 4)));
                            } else if (TextUtils.equals(reportNeedModel.units, "米")) {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomCeillingRound) ? "0" : baoJiaRoomModel.roomCeillingRound)));
                            } else if (TextUtils.equals(reportNeedModel.units, "个")) {
                                baoJiaItemModel.num = String.valueOf(1);
                            } else {
                                baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea)));
                            }
                            baoJiaPositionModel.basicMaterialArray.add(baoJiaItemModel);
                        }
                    }
                    baoJiaRoomModel.roofArray.add(baoJiaPositionModel);
                }
                // 其它
                if (roomArray.get(i).otherNeedArray != null) {
                    baoJiaRoomModel.otherNeedArray = new ArrayList<JiaBaoJiaItemBean>();
                    for (ReportNeedModel reportNeedModel : roomArray.get(i).otherNeedArray) {
                        JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                        baoJiaItemModel.id = reportNeedModel.id;
                        baoJiaItemModel.name = reportNeedModel.name;
                        baoJiaItemModel.isCount = true;
                        baoJiaItemModel.num = String.valueOf(1);
                        baoJiaRoomModel.otherNeedArray.add(baoJiaItemModel);
                    }
                }

                // Targets child i + 1, so report room i must line up with the i-th inserted room
                // view; the room model is new each pass, so the queued runnable is its only
                // holder.
                activity.runOnUiThread(new SetRoomDataRunnable(i, baoJiaRoomModel));
            }
            reportInfoModel.roomArray = roomArray;
        }

        JiaBaoJiaPositionBean doorPositionModel = null;
        // Door quantities: 过门石 items sum the widths in doorWindowBean.doorList, other items sum
        // width + 2 × height per door, both divided by 1000; e.g. doors 800×2000 and 900×2100 give
        // 1.7 and 9.9. With no door list num is left unset.
        if (reportInfoModel != null && reportInfoModel.doorInfo != null) {
            doorPositionModel = new JiaBaoJiaPositionBean();
            doorPositionModel.id = reportInfoModel.doorInfo.id;
            doorPositionModel.materialName = reportInfoModel.doorInfo.materialName;
            if (reportInfoModel.doorInfo.basicMaterialArray != null) {
                doorPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                for (ReportNeedModel reportNeedModel : reportInfoModel.doorInfo.basicMaterialArray) {
                    JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                    baoJiaItemModel.id = reportNeedModel.id;
                    baoJiaItemModel.name = reportNeedModel.name;
                    baoJiaItemModel.isCount = true;
                    if (TextUtils.indexOf(reportNeedModel.name, "过门石") > -1) {
                        if (doorWindowBean.doorList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.doorList) {
                                num = num + info.width;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    } else {
                        if (doorWindowBean.doorList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.doorList) {
                                num = num + info.width + info.height + info.height;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    }
                    doorPositionModel.basicMaterialArray.add(baoJiaItemModel);
                }
            }
        }

        JiaBaoJiaPositionBean windowPositionModel = null;
        if (reportInfoModel != null && reportInfoModel.windowInfo != null) {
            windowPositionModel = new JiaBaoJiaPositionBean();
            windowPositionModel.id = reportInfoModel.windowInfo.id;
            windowPositionModel.materialName = reportInfoModel.windowInfo.materialName;
            if (reportInfoModel.windowInfo.basicMaterialArray != null) {
                windowPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                for (ReportNeedModel reportNeedModel : reportInfoModel.windowInfo.basicMaterialArray) {
                    JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                    baoJiaItemModel.id = reportNeedModel.id;
                    baoJiaItemModel.name = reportNeedModel.name;
                    baoJiaItemModel.isCount = true;
                    // Window items containing 窗台 use window widths only; the rest use width plus
                    // two heights per window, divided by 1000 as for doors.
                    if (TextUtils.indexOf(reportNeedModel.name, "窗台") > -1) {
                        if (doorWindowBean.windowList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.windowList) {
                                num = num + info.width;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    } else {
                        if (doorWindowBean.windowList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.windowList) {
                                num = num + info.width + info.height + info.height;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    }
                    windowPositionModel.basicMaterialArray.add(baoJiaItemModel);
                }
            }
        }

        JiaBaoJiaPositionBean yakouPositionModel = null;
        if (reportInfoModel != null && reportInfoModel.yakouInfo != null) {
            yakouPositionModel = new JiaBaoJiaPositionBean();
            yakouPositionModel.id = reportInfoModel.yakouInfo.id;
            yakouPositionModel.materialName = reportInfoModel.yakouInfo.materialName;
            if (reportInfoModel.yakouInfo.basicMaterialArray != null) {
                yakouPositionModel.basicMaterialArray = new ArrayList<JiaBaoJiaItemBean>();
                for (ReportNeedModel reportNeedModel : reportInfoModel.yakouInfo.basicMaterialArray) {
                    JiaBaoJiaItemBean baoJiaItemModel = new JiaBaoJiaItemBean();
                    baoJiaItemModel.id = reportNeedModel.id;
                    baoJiaItemModel.name = reportNeedModel.name;
                    baoJiaItemModel.isCount = true;
                    // Openings follow the door rules, also keyed on 过门石.
                    if (TextUtils.indexOf(reportNeedModel.name, "过门石") > -1) {
                        if (doorWindowBean.yakouList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.yakouList) {
                                num = num + info.width;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    } else {
                        if (doorWindowBean.yakouList != null) {
                            double num = 0;
                            for (JiaHouseDoorWindowBean.WHInfo info : doorWindowBean.yakouList) {
                                num = num + info.width + info.height + info.height;
                            }
                            baoJiaItemModel.num = String.valueOf(Utils.getTwoDecimal(num / 1000));
                        }
                    }
                    yakouPositionModel.basicMaterialArray.add(baoJiaItemModel);
                }
            }
        }
        // Index roomArray size targets child size + 1, the block right after the rooms; with no
        // report rooms it targets child 1. It is posted even when all three positions are null.
        activity.runOnUiThread(new SetRoomDataRunnable(roomArray == null ? 0 : roomArray.size(), doorPositionModel, windowPositionModel, yakouPositionModel));
    }

    @Override
    public void initListener() {
        viewHolder.txt_first_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
                // finish() removes this screen, so the needs screen takes its place in the back
                // stack.
                finish();
            }
        });
        viewHolder.txt_other_baojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOtherBaoJiaDialog();
            }
        });
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Kept in a field so onActivityResult can hand a chosen template to the open dialog; each
     * click replaces it with a new instance.
     */
    AddOtherBaoJiaDialog addOtherBaoJiaDialog;

    // 弹出添加其它报价对话框
    private void addOtherBaoJiaDialog() {
        addOtherBaoJiaDialog = new AddOtherBaoJiaDialog(activity);
        addOtherBaoJiaDialog.setClickListener(new OnDialogClickListener<JiaBaoJiaItemBean>() {
            @Override
            public void onConfirmClick(Dialog sweetAlertDialog, JiaBaoJiaItemBean model) {
                EditText editNumber = (EditText) sweetAlertDialog.findViewById(R.id.edit_number);
                // The keyboard is closed from the dialog's number field before the row is added.
                hintInputMethod(editNumber);
                addOtherBaojiaItem(model);
                viewHolder.layout_other_item.setFocusableInTouchMode(true);
                // Scroll waits 100 ms so the new row is laid out before fullScroll moves to the
                // bottom.
                viewHolder.scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }

            @Override
            public void onCancelClick(Dialog sweetAlertDialog) {

            }
        });
        addOtherBaoJiaDialog.show();
    }

    // 添加其它报价
    private void addOtherBaojiaItem(JiaBaoJiaItemBean baoJiaItemModel) {
        // Appends one editable row for the item; the header row is created only while the table is
        // empty, so deleting the last row and adding again rebuilds it.
        if (viewHolder.layout_other.getVisibility() == View.GONE) {
            viewHolder.layout_other.setVisibility(View.VISIBLE);
        }
        if (viewHolder.layout_other_item.getChildCount() == 0) {
            LinearLayout layoutTitle = new LinearLayout(activity);
            layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView1 = new TextView(activity);
            // Header and rows share weights 1.5 : 1 : 1 so the columns line up; the middle cell's
            // itemLine side margins leave the 1dp gaps that separate cells.
            textView1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
            textView1.setGravity(Gravity.CENTER);
            textView1.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView1.setText("工程名称");
            layoutTitle.addView(textView1);

            TextView textView2 = new TextView(activity);
            LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            titleTextParams.leftMargin = itemLine;
            titleTextParams.rightMargin = itemLine;
            textView2.setLayoutParams(titleTextParams);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView2.setText("单价(元)");
            layoutTitle.addView(textView2);

            TextView textView3 = new TextView(activity);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            textView3.setGravity(Gravity.CENTER);
            textView3.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView3.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
            layoutTitle.addView(textView3);
            viewHolder.layout_other_item.addView(layoutTitle);
        }

        // The list and the rows grow together, but submit reads the values back from the rows
        // rather than from this list.
        baoJiaItemModelList.add(baoJiaItemModel);
        LinearLayout layoutContent = new LinearLayout(activity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        contentParams.topMargin = itemLine;
        layoutContent.setLayoutParams(contentParams);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);

        TextView txtName = new TextView(activity);
        txtName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
        txtName.setGravity(Gravity.CENTER);
        txtName.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txtName.setText(baoJiaItemModel.name);
        txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_offline, 0, 0, 0);
        txtName.setPadding(drawablePadding, 0, 0, 0);
        txtName.setCompoundDrawablePadding(drawablePadding);
        layoutContent.addView(txtName);

        EditText txtPrice = new EditText(activity);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        priceParams.leftMargin = itemLine;
        priceParams.rightMargin = itemLine;
        txtPrice.setLayoutParams(priceParams);
        // Price is shown with two decimals; the number is shown as its stored string.
        txtPrice.setText(String.valueOf(Utils.getTwoDecimal(baoJiaItemModel.price)));
        txtPrice.setGravity(Gravity.CENTER);
        txtPrice.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txtPrice.setSingleLine(true);
        // Numeric keyboard that accepts decimals and a sign.
        txtPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        layoutContent.addView(txtPrice);

        EditText txtNumber = new EditText(activity);
        txtNumber.setText(baoJiaItemModel.num);
        txtNumber.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        txtNumber.setGravity(Gravity.CENTER);
        txtNumber.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
        txtNumber.setSingleLine(true);
        txtNumber.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        layoutContent.addView(txtNumber);

        // The name cell carries both the item and its row so its click deletes exactly this row.
        txtName.setTag(R.id.tag_data, baoJiaItemModel);
        txtName.setTag(R.id.tag_view_layout, layoutContent);
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name deletes the row and its item; when the list becomes empty the
                // header is removed as well and the section hidden.
                viewHolder.layout_other_item.removeView((LinearLayout) v.getTag(R.id.tag_view_layout));
                baoJiaItemModelList.remove(v.getTag(R.id.tag_data));
                if (baoJiaItemModelList.size() == 0) {
                    viewHolder.layout_other_item.removeAllViews();
                    viewHolder.layout_other.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.layout_other_item.addView(layoutContent);
    }

    // 提交
    private void submit() {
        // Builds a fresh quotation from the views, saves it locally as unsynced, uploads it and
        // moves to the info screen.
        baoJiaModel = new JiaBaoJiaBean();
        baoJiaModel.houseId = houseBean._id;
        baoJiaModel.uid = AccountManager.getInstance().getUserId();
        baoJiaModel.roomArray = new ArrayList<JiaBaoJiaRoomBean>();
        // Rooms are read from child 1 up to but excluding childCount − 6; e.g. with 12 children
        // indices 1 to 5 are read, and children in that range that are not room views are skipped.
        for (int i = 1; i < viewHolder.linear_layout.getChildCount() - 6; i++) {
            View view = viewHolder.linear_layout.getChildAt(i);
            if (view instanceof BaoJiaRoomView) {
                JiaBaoJiaRoomBean baoJiaRoomModel = new JiaBaoJiaRoomBean();
                baoJiaRoomModel.name = ((BaoJiaRoomView) view).getTitle();
                baoJiaRoomModel.roomSeqNo = ((BaoJiaRoomView) view).getRoomArea().seqNo;
                baoJiaRoomModel.roomArea = ((BaoJiaRoomView) view).getRoomArea().area;
                // Ceiling area takes the room's area value.
                baoJiaRoomModel.roomCeillingArea = ((BaoJiaRoomView) view).getRoomArea().area;
                baoJiaRoomModel.roomCeillingRound = ((BaoJiaRoomView) view).getRoomArea().ceillingRound;
                baoJiaRoomModel.roomFloorRound = ((BaoJiaRoomView) view).getRoomArea().floorRound;
                baoJiaRoomModel.roomWallfaceArea = ((BaoJiaRoomView) view).getRoomArea().wallfaceArea;
                baoJiaRoomModel.floorArray = new ArrayList<JiaBaoJiaPositionBean>();
                if (((BaoJiaRoomView) view).getFloorBaojia() != null) {
                    baoJiaRoomModel.floorArray.add(((BaoJiaRoomView) view).getFloorBaojia());
                }
                baoJiaRoomModel.wallArray = new ArrayList<JiaBaoJiaPositionBean>();
                if (((BaoJiaRoomView) view).getWallBaojia() != null) {
                    baoJiaRoomModel.wallArray.add(((BaoJiaRoomView) view).getWallBaojia());
                }
                baoJiaRoomModel.roofArray = new ArrayList<JiaBaoJiaPositionBean>();
                if (((BaoJiaRoomView) view).getRoofBaojia() != null) {
                    baoJiaRoomModel.roofArray.add(((BaoJiaRoomView) view).getRoofBaojia());
                }
                if (((BaoJiaRoomView) view).getOtherNeedBaojia() != null) {
                    baoJiaRoomModel.otherNeedArray = ((BaoJiaRoomView) view).getOtherNeedBaojia();
                }
                baoJiaRoomModel.totalPrice = ((BaoJiaRoomView) view).getRoomPrice();
                // Totals accumulate across rooms; totalSize sums room areas with an empty area
                // counted as 0, e.g. 12.5 and an empty area give 12.5.
                baoJiaModel.totalPrice = baoJiaModel.totalPrice + baoJiaRoomModel.totalPrice;

                baoJiaModel.totalSize = baoJiaModel.totalSize + Double.parseDouble(TextUtils.isEmpty(baoJiaRoomModel.roomArea) ? "0" : baoJiaRoomModel.roomArea);
                baoJiaModel.roomArray.add(baoJiaRoomModel);
            }
        }
        // The child at childCount - 6 is used only when it is the door/window block. Its floor,
        // wall and roof quotations hold the door, window and opening data.
        View doorWindowChild = viewHolder.linear_layout.getChildAt(viewHolder.linear_layout.getChildCount() - 6);
        BaoJiaRoomView doorWindowView = doorWindowChild instanceof BaoJiaRoomView && "门/窗/垭口".equals(((BaoJiaRoomView) doorWindowChild).getTitle()) ? (BaoJiaRoomView) doorWindowChild : null;
        if (doorWindowView != null && (doorWindowView.getDoorInfo() != null || doorWindowView.getWindowInfo() != null || doorWindowView.getYakouInfo() != null)) {
            baoJiaModel.doorInfo = doorWindowView.getFloorBaojia();
            baoJiaModel.windowInfo = doorWindowView.getWallBaojia();
            baoJiaModel.yakouInfo = doorWindowView.getRoofBaojia();
            baoJiaModel.totalPrice = baoJiaModel.totalPrice + doorWindowView.getRoomPrice();
        }

        if (viewHolder.layout_other_item.getChildCount() > 0) {
            // Row 0 is the header, so items start at 1; id, name, type and isCount come from the
            // name cell's tag, while price and number come from the edited fields. Empty fields
            // count as 0; e.g. price 120 and number 3.5 add 420 to otherTotalPrice.
            for (int i = 1; i < viewHolder.layout_other_item.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) viewHolder.layout_other_item.getChildAt(i);
                JiaBaoJiaItemBean bean = new JiaBaoJiaItemBean();
                bean.id = ((JiaBaoJiaItemBean) linearLayout.getChildAt(0).getTag(R.id.tag_data)).id;
                bean.name = ((JiaBaoJiaItemBean) linearLayout.getChildAt(0).getTag(R.id.tag_data)).name;
                bean.cItemType = ((JiaBaoJiaItemBean) linearLayout.getChildAt(0).getTag(R.id.tag_data)).cItemType;
                bean.isCount = ((JiaBaoJiaItemBean) linearLayout.getChildAt(0).getTag(R.id.tag_data)).isCount;
                String priceStr = ((EditText) linearLayout.getChildAt(1)).getText().toString();
                if (TextUtils.isEmpty(priceStr)) {
                    bean.price = 0;
                } else {
                    bean.price = Utils.parseNumber(priceStr);
                }
                String numStr = ((EditText) linearLayout.getChildAt(2)).getText().toString();
                if (TextUtils.isEmpty(numStr)) {
                    bean.num = "0";
                } else {
                    bean.num = numStr;
                }

                double d = TextUtils.isEmpty(bean.num) ? 0 : Utils.parseNumber(bean.num);
                baoJiaModel.otherTotalPrice = baoJiaModel.otherTotalPrice + (bean.price * d);
                if (baoJiaModel.other == null) baoJiaModel.other = new ArrayList<JiaBaoJiaItemBean>();
                baoJiaModel.other.add(bean);
            }
        }
        // Extra items join the grand total only after the rooms and the door/window block.
        baoJiaModel.totalPrice = baoJiaModel.totalPrice + baoJiaModel.otherTotalPrice;
        // 0 marks the local copy as not yet confirmed, so getBaoJiaInfo will show it instead of
        // fetching.
        baoJiaModel.isEditSynch = 0;

        // 保存信息
        String baojiaStr = new Gson().toJson(baoJiaModel);
        // Saved before the upload so the edits are kept when the request fails.
        SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseBean._id, baojiaStr);

        JiaSaveBaoJiaRequest request = new JiaSaveBaoJiaRequest();
        request.setHouseId(houseBean._id);
        request.setReport(baojiaStr);
        LogUtil.trace("===============================================================");
        LogUtil.trace("baojiaStr = " + baojiaStr);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String retCode, String request) {
                super.onNormal(rest, retCode, request);
                // On success the stored copy is rewritten with isEditSynch 1, so later opens fetch
                // from the server.
                baoJiaModel.isEditSynch = 1;
                String baojiaStr = com.alibaba.fastjson.JSONObject.toJSONString(baoJiaModel);
                SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseBean._id, baojiaStr);
                // The broadcast goes out only for the first quotation of this house.
                if (!houseBean.hasQuotationR) {
                    houseBean.hasQuotationR = true;
                    // 发送广播，通知房屋报价状态已更新
                    Intent intent = new Intent("action_update_house");
                    intent.putExtra("hasQuotationR", houseBean.hasQuotationR ? 1 : 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
                next();
            }

            @Override
            public void onNoNet() {
                // Lost network and errors still move on; the local copy keeps isEditSynch 0.
                super.onNoNet();
                next();
            }

            @Override
            public void onError(String retCode, String retMsg) {
                super.onError(retCode, retMsg);
                next();
            }
        };
    }
    // 跳转
    private void next() {
        // Opens the quotation info screen for this house and closes this one.
        IntentUtil.getInstance().toJiaBaoJiaInfoActivity(activity, houseBean);
        finish();
    }

    /**
     * Carries one result of getLocalReportData to the UI thread: a room model for child i + 1, or,
     * through the second constructor, the door, window and opening positions for that child.
     */
    class SetRoomDataRunnable implements Runnable {
        int i;
        JiaBaoJiaRoomBean baoJiaRoomModel;
        JiaBaoJiaPositionBean doorInfo;
        JiaBaoJiaPositionBean windowInfo;
        JiaBaoJiaPositionBean yakouInfo;

        public SetRoomDataRunnable(int i, JiaBaoJiaRoomBean baoJiaRoomModel) {
            this.i = i;
            this.baoJiaRoomModel = baoJiaRoomModel;
        }

        public SetRoomDataRunnable(int i, JiaBaoJiaPositionBean doorInfo, JiaBaoJiaPositionBean windowInfo, JiaBaoJiaPositionBean yakouInfo) {
            this.i = i;
            this.doorInfo = doorInfo;
            this.windowInfo = windowInfo;
            this.yakouInfo = yakouInfo;
        }

        @Override
        public void run() {
            View view = viewHolder.linear_layout.getChildAt(i + 1);
            // A child at the target index that is not a room view is left untouched.
            if (view instanceof BaoJiaRoomView) {
                BaoJiaRoomView baoJiaRoomView = (BaoJiaRoomView) view;
                // baoJiaRoomModel is null only when the door/window constructor was used, which
                // picks the branch.
                if (baoJiaRoomModel != null) {
                    baoJiaRoomView.setData(baoJiaRoomModel);
                } else {
                    baoJiaRoomView.showDoorWindowData(doorInfo, windowInfo, yakouInfo);
                }
                // Each targeted view gets the template list, which is null if the template request
                // failed.
                baoJiaRoomView.setBaoJiaTemplate(baoJiaTemplateModelList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 returns the quotation templates picked for the dialog; only the first is
        // applied, to the dialog created by the most recent click.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: // 添加自定义添加其它模板
                    ArrayList<JiaBaoJiaTemplateBean.Quotation> selectedList = (ArrayList<JiaBaoJiaTemplateBean.Quotation>) data.getSerializableExtra("bean_extra");
                    addOtherBaoJiaDialog.setData(selectedList.get(0));
                    break;
            }
        }
    }

    /**
     * Handles the area-list result on its looper: builds the room views on success and shows the
     * error text as a toast on failure.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case GET_AREA_LIST_WHAT:
                    showRoomInfo();
                    break;
                case FAIL_WHAT:
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
            }
        }
    }
}
