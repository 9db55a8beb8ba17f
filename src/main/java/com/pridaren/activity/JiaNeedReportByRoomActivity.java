/*
 * Builds the per-room demand report screen for one house and saves what the user picks. Startup
 * reads the house bean from the intent and fetches the area list through MJSdk. MyHandler receives
 * the result and builds one ReportRoomView per room, plus a door/window view, inside layout_room.
 * Saved choices are then restored from local storage, or from the server when the cached copy was
 * marked as synced. Submitting rebuilds the whole ReportInfoModel from the views, caches it with
 * isEditSynch 0, sends it, and moves on to the quotation screen. Results from two child screens
 * either rebuild the rooms or add extra items to one room.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.JiaHouseDoorWindowBean;
import cn.valririo.bean.JiaRoomElementBean;
import cn.valririo.bean.JiaRoomIndividualNeedItemBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.bean.ReportMaterialModel;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetNeedReportRequest;
import cn.valririo.request.JiaSaveNeedReportRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.ReportRoomView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求报价单，按单间划分
 */
public class JiaNeedReportByRoomActivity extends BaseTitleActivity {

    /**
     * Message codes for MyHandler: area list loaded, and area list failed with a toast text in the
     * "message" extra.
     */
    public final int GET_AREA_LIST_WHAT = 0X50;
    public final int FAIL_WHAT = 0X51;

    /**
     * MyHandler answers this code by calling saveData.
     */
    public final int GET_UUID_WHAT = 0X6F;

	/**
	 * The reset in onActivityResult keeps two children of layout_room, and room views are always
	 * inserted before the last one. So index 0 and the last index hold fixed children, and rooms
	 * sit between them.
	 */
	private ActivityViewHolder viewHolder = new ActivityViewHolder();

    /**
     * Created in initViewDisplayHead with no Looper argument, so it is bound to the thread that
     * runs that method. Messages posted from the MJSdk callback are handled there.
     */
    private MyHandler mHandler;

    private MJHouseBean houseBean;

    /**
     * Filled from the "areaList" field of the area-list result. showRoomInfo reads it again on a
     * rebuild from onActivityResult without refetching.
     */
    private List<JiaAreaBean> areaList;
    /**
     * Parsed from the whole result object. When it is null, no door/window view is added.
     */
    private JiaHouseDoorWindowBean doorWindowBean;
    /**
     * Raw JSON stored under "MaterialRoadWork" and passed to every ReportRoomView. It is reread
     * before each rebuild.
     */
    private String materialRoadWorkJsonStr;

    /**
     * Keyed by the layout_room child index of a room view. A new pick for the same index replaces
     * the earlier list, and showData adds every entry to its view again.
     */
    private Map<Integer, List<ReportNeedModel>> otherNeedListMap; // 其它item

    /**
     * Loaded by getNeedReport, replaced by the server copy in getNetNeedReport, and refilled from
     * the views in saveData. isEditSynch is set to 0 on a local save and to 1 after a successful
     * save to or load from the server.
     */
    private ReportInfoModel reportInfoModel; // 本地缓存模版

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_need_report_by_room_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Submitting always rebuilds and sends the full report from the current state of the
        // views.
        viewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("确认施工项目");
        materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
        // The house must be present in the intent. Its _id keys the area request, the local cache
        // entry and both server requests.
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        mHandler = new MyHandler();
        otherNeedListMap = new HashMap<>();
        // Rooms are built only after the area list arrives, so until then layout_room holds just
        // its fixed children.
        getAreaList();
    }

    /** 获取面积清单接口 */
    private void getAreaList() {
        // The callback parses errorCode and errorMessage and only posts Messages, leaving all view
        // work to MyHandler. On code 0, areaList is parsed by Gson from the "areaList" string and
        // doorWindowBean by fastjson from the whole result. Codes -1201, -1001 and -1000 show
        // nothing; any other code posts FAIL_WHAT. For example, code 7 with message "x" gives
        // "获取面积清单失败，x", and an empty message drops the comma part. A JSONException is only
        // printed.
        MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String str) {
                LogUtil.trace("getAreaListWithHouseId onEvent= " + str);
                try {
                    JSONObject jobj = new JSONObject(str);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        JSONObject result = jobj.optJSONObject("result");
                        String areaJsonStr = result.optString("areaList");

                        areaList = new Gson().fromJson(areaJsonStr, new TypeToken<List<JiaAreaBean>>() {
                        }.getType());

                        doorWindowBean = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), JiaHouseDoorWindowBean.class);

                        msg.what = GET_AREA_LIST_WHAT;
                        mHandler.sendMessage(msg);

                    } else if (code == -1201 || code == -1001 || code == -1000) {
                        // 这些错误码不提示

                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "获取面积清单失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示房间信息
     */
    private void showRoomInfo() {
        // toArray gives a new array, so Utils.sort works on that copy and areaList keeps its
        // order. The "总计" entry is skipped below because it is not a room.
        JiaAreaBean[] areaModels = areaList.toArray(new JiaAreaBean[0]);
        Utils.sort(activity, areaModels);
        for (JiaAreaBean room : areaModels) {
            if (room.name.equals("总计")) {
                continue;
            }
            List<JiaRoomIndividualNeedItemBean> tempList = new ArrayList<>();
            int materialSpaceType; // 1 普通空间，2 厨卫空间
            // Names containing "厨房", "卫生间", "主卫" or "次卫" give type 2; for example, "主卫1" gives 2,
            // while "客厅" gives 1.
            if (room.name.indexOf("厨房") > -1 || room.name.indexOf("卫生间") > -1 || room.name.indexOf("主卫") > -1 || room.name.indexOf("次卫") > -1) {
                materialSpaceType = 2;
            } else {
                materialSpaceType = 1;
            }
            ReportRoomView roomView = new ReportRoomView(activity);
            roomView.setTitle(room.name);
            // The first argument is the index this view is about to take. With the two fixed
            // children present, the first room gets 2 - 1 = 1 and is inserted at 1, which pushes
            // the last fixed child down.
            roomView.setInitData(viewHolder.layout_room.getChildCount() - 1, room, materialSpaceType, tempList, materialRoadWorkJsonStr);

            viewHolder.layout_room.addView(roomView, viewHolder.layout_room.getChildCount() - 1);
        }

        // Added after the last room, so the door/window view ends up at getChildCount() - 2, where
        // showData and saveData look for it.
        if (doorWindowBean != null) {
            ReportRoomView doorWindowView = new ReportRoomView(activity);
            doorWindowView.setTitle("门/窗/垭口");
            doorWindowView.setInitDoorWindow(doorWindowBean, materialRoadWorkJsonStr);
            viewHolder.layout_room.addView(doorWindowView, viewHolder.layout_room.getChildCount() - 1);
        }

        // The cache must be read before the branch below, which checks its isEditSynch.
        getNeedReport();
        // The cache is shown when the house has no demand report yet, or when isEditSynch is
        // anything but 1 or -1. For example, hasDemandR true with isEditSynch 0, a local save not
        // yet confirmed, shows the cache; with isEditSynch 1 the server copy is fetched instead.
        if (!houseBean.hasDemandR || (reportInfoModel.isEditSynch != 1 && reportInfoModel.isEditSynch != -1)) {
            showData();
        } else { // 需求报价单同步到了服务器，需要再获取一边数据
            getNetNeedReport();
        }
    }

    /**
     * 获取本地的需求报价单
     */
    private void getNeedReport() {
        // The cached report lives under "reportInfo_" plus the house id. A missing or empty entry,
        // or a parse that gives null, leaves a fresh ReportInfoModel, so later code does not get
        // null from here.
        String reportInfoStr = SPNeedReportUtil.getInstance(activity).getSP("reportInfo_" + houseBean._id);
        if (!TextUtils.isEmpty(reportInfoStr)) {
            reportInfoModel = JSON.parseObject(reportInfoStr, ReportInfoModel.class);
        }

        if (reportInfoModel == null) {
            reportInfoModel = new ReportInfoModel();
        }
    }

    /**
     * 从网络获取最新的需求报价单数据
     */
    private void getNetNeedReport() {
        // On success the server JSON replaces the model, is marked isEditSynch 1 and is written
        // back to the cache. On error or no network the current model is shown unchanged, so each
        // of the three outcomes ends in showData.
        JiaGetNeedReportRequest request = new JiaGetNeedReportRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                reportInfoModel = com.alibaba.fastjson.JSONObject.parseObject(responseJson, ReportInfoModel.class);
                reportInfoModel.isEditSynch = 1;
                String reportInfoStr = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, reportInfoStr);

                showData();
            }

            @Override
            public void onError(String retCode, String errorInfo) {
                super.onError(retCode, errorInfo);

                showData();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                showData();
            }
        };
    }

    /**
     * 展示数据
     */
    private void showData() {
        // Each saved room is matched by roomSeqNo to the view whose area seqNo has the same string
        // form. The inner loop covers indexes 1 to getChildCount() - 3, the range between the
        // first fixed child and the door/window view. A saved room with no matching view is passed
        // over.
        if (reportInfoModel != null && reportInfoModel.roomArray != null) {
            for (int i = 0; i < reportInfoModel.roomArray.size(); i++) {
                for (int j = 1; j < viewHolder.layout_room.getChildCount() - 2; j++) {
                    ReportRoomModel roomModel = reportInfoModel.roomArray.get(i);
                    ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(j);
                    LogUtil.trace("roomView.getTitle() = " + roomView.getTitle());
                    if (TextUtils.equals(roomModel.roomSeqNo, String.valueOf(roomView.getRoomArea().seqNo))) {
                        roomView.setData(roomModel);
                        break;
                    }
                }
            }
        }

        if (reportInfoModel != null) {
            // The door/window view sits at getChildCount() - 2, just before the last fixed child.
            ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(viewHolder.layout_room.getChildCount() - 2);
            roomView.setDoorWindowData(reportInfoModel.doorInfo, reportInfoModel.windowInfo, reportInfoModel.yakouInfo);
        }

        // Extra items picked earlier on the template screen are added again here, so they reappear
        // after a rebuild.
        if (otherNeedListMap != null && otherNeedListMap.size() > 0) {
            for (Integer index : otherNeedListMap.keySet()) {
                ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(index);
                roomView.addOtherItem(otherNeedListMap.get(index));
            }
        }

        // The scroll back to the top is posted with a 100 ms delay instead of running inside this
        // call.
        viewHolder.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.scrollView.smoothScrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * The report is rebuilt from the views instead of patching the cached model. Each room view
     * between the fixed children becomes a ReportRoomModel with its area figures and a room
     * element id. It also gets at most one checked material each for floor, wall and roof, and
     * each material carries its checked road-work items. The door/window view then fills doorInfo,
     * windowInfo and yakouInfo. The model is cached with isEditSynch 0 before the request, so the
     * edits stay on the device even if the upload does not succeed.
     */
    private void saveData() {
        reportInfoModel.houseElementId = "d47793cc0b1615038af62482ee6a9e6e";
        reportInfoModel.houseId = houseBean._id;
        reportInfoModel.uid = AccountManager.getInstance().getUserId();
        List<ReportRoomModel> roomArry = new ArrayList<>();
        // Element list stored under "RoomElement". If it parses to null, matching is skipped and
        // the default id below is used.
        String roomElementModelJsonStr = SPUtil.getInstance(activity).getSP("RoomElement");
        List<JiaRoomElementBean> roomElementModelList = new Gson().fromJson(roomElementModelJsonStr, new TypeToken<List<JiaRoomElementBean>>() {
        }.getType());
        // Same index range as showData: the room views from 1 to getChildCount() - 3, excluding
        // the door/window view.
        for (int i = 1; i < viewHolder.layout_room.getChildCount() - 2; i++) {
            ReportRoomView roomView = (ReportRoomView) viewHolder.layout_room.getChildAt(i);
            ReportRoomModel roomModel = new ReportRoomModel();
            roomModel.name = roomView.getTitle();
            // Written from the area's seqNo so that showData can match this room back to its view
            // on the next load.
            roomModel.roomSeqNo = String.valueOf(roomView.getRoomArea().seqNo);
            roomModel.reqName = roomView.getTitle();
            roomModel.reqDesc = roomView.getDescContent();
            roomModel.roomArea = String.valueOf(roomView.getRoomArea().area);
            roomModel.roomFloorRound = String.valueOf(roomView.getRoomArea().floorRound);
            roomModel.roomCeillingArea = String.valueOf(roomView.getRoomArea().area);
            roomModel.roomCeillingRound = String.valueOf(roomView.getRoomArea().ceillingRound);
            roomModel.roomWallfaceArea = String.valueOf(roomView.getRoomArea().wallfaceArea);

            if (roomElementModelList != null) {
                for (JiaRoomElementBean roomElementModel : roomElementModelList) {
                    // The first element whose type occurs in the room name wins. For example, a
                    // room named "主卫1" takes the id of an element with type "主卫", and later
                    // elements are not checked.
                    if (roomModel.name.indexOf(roomElementModel.type) > -1) {
                        roomModel.roomElementId = roomElementModel.elementId;
                        break;
                    }
                }
            }

            // floorArray is always set: it is empty when no floor material is checked, otherwise
            // it has one entry. positionType 1 marks floor items, and the wall and roof blocks
            // below use 2 and 3. spaceType is the kitchen/bath classification the view got in
            // setInitData.
            List<ReportMaterialModel> floorArray = new ArrayList<>();
            ReportMaterialModel floorReportMaterial = new ReportMaterialModel();
            JiaRoomMaterialRoadWorkBean floorRoomMaterial = roomView.getCheckedFloorMaterial();
            if (floorRoomMaterial != null) {
                floorReportMaterial.id = floorRoomMaterial.id;
                floorReportMaterial.materialName = floorRoomMaterial.name;
                floorReportMaterial.positionType = 1;
                floorReportMaterial.spaceType = roomView.getMaterialSaceType();
                floorReportMaterial.materialElementId = floorRoomMaterial.elementId;
                List<ReportNeedModel> floorBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = roomView.getCheckedFloorRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                    ReportNeedModel basicMaterial = new ReportNeedModel();
                    basicMaterial.id = item.id;
                    basicMaterial.name = item.name;
                    basicMaterial.positionType = 1;
                    basicMaterial.units = item.units;
                    basicMaterial.auxiliaryIds = item.auxiliaryIds;
                    basicMaterial.cItemType = item.cItemType;
                    floorBasicMaterialArray.add(basicMaterial);
                }
                floorReportMaterial.basicMaterialArray = floorBasicMaterialArray;
                floorArray.add(floorReportMaterial);
            }
            roomModel.floorArray = floorArray;

            // Same build as the floor block, with positionType 2 and the view's checked wall
            // material and road work.
            List<ReportMaterialModel> wallArray = new ArrayList<>();
            ReportMaterialModel wallReportMaterial = new ReportMaterialModel();
            JiaRoomMaterialRoadWorkBean wallRoomMaterial = roomView.getCheckedWallMaterial();
            if (wallRoomMaterial != null) {
                wallReportMaterial.id = wallRoomMaterial.id;
                wallReportMaterial.materialName = wallRoomMaterial.name;
                wallReportMaterial.positionType = 2;
                wallReportMaterial.spaceType = roomView.getMaterialSaceType();
                wallReportMaterial.materialElementId = wallRoomMaterial.elementId;
                List<ReportNeedModel> wallBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = roomView.getCheckedWallRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                    ReportNeedModel basicMaterial = new ReportNeedModel();
                    basicMaterial.id = item.id;
                    basicMaterial.name = item.name;
                    basicMaterial.positionType = 2;
                    basicMaterial.units = item.units;
                    basicMaterial.auxiliaryIds = item.auxiliaryIds;
                    basicMaterial.cItemType = item.cItemType;
                    wallBasicMaterialArray.add(basicMaterial);
                }
                wallReportMaterial.basicMaterialArray = wallBasicMaterialArray;
                wallArray.add(wallReportMaterial);
            }
            roomModel.wallArray = wallArray;

            // Same build again, with positionType 3 and the view's checked roof material and road
            // work.
            List<ReportMaterialModel> roofArray = new ArrayList<>();
            ReportMaterialModel roofReportMaterial = new ReportMaterialModel();
            JiaRoomMaterialRoadWorkBean roofRoomMaterial = roomView.getCheckedRoofMaterial();
            if (roofRoomMaterial != null) {
                roofReportMaterial.id = roofRoomMaterial.id;
                roofReportMaterial.materialName = roofRoomMaterial.name;
                roofReportMaterial.positionType = 3;
                roofReportMaterial.spaceType = roomView.getMaterialSaceType();
                roofReportMaterial.materialElementId = roofRoomMaterial.elementId;
                List<ReportNeedModel> roofBasicMaterialArray = new ArrayList<>();
                List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = roomView.getCheckedRoofRoadWork();
                for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                    ReportNeedModel basicMaterial = new ReportNeedModel();
                    basicMaterial.id = item.id;
                    basicMaterial.name = item.name;
                    basicMaterial.positionType = 3;
                    basicMaterial.units = item.units;
                    basicMaterial.auxiliaryIds = item.auxiliaryIds;
                    basicMaterial.cItemType = item.cItemType;
                    roofBasicMaterialArray.add(basicMaterial);
                }
                roofReportMaterial.basicMaterialArray = roofBasicMaterialArray;
                roofArray.add(roofReportMaterial);
            }
            roomModel.roofArray = roofArray;

            List<ReportNeedModel> otherBasicMaterialArray = new ArrayList<>();
            // The items are copied into a new list, so the model holds its own list.
            List<ReportNeedModel> otherRoadWorkList = roomView.getCheckedOtherRoadWork();
            for (ReportNeedModel item : otherRoadWorkList) {
                otherBasicMaterialArray.add(item);
            }

            roomModel.otherNeedArray = otherBasicMaterialArray;

            // 房间元素，未匹配时使用默认id
            if (TextUtils.isEmpty(roomModel.roomElementId)) {
                roomModel.roomElementId = "d1b78062684a75a23babebb240165004";
            }

            roomArry.add(roomModel);
        }

        reportInfoModel.roomArray = roomArry;

        // Door items come from getCheckedFloorRoadWork, window items from getCheckedWallRoadWork
        // and yakou items from getCheckedRoofRoadWork. All three use positionType 8 and spaceType
        // 3.
        ReportRoomView doorWindowView = (ReportRoomView) viewHolder.layout_room.getChildAt(viewHolder.layout_room.getChildCount() - 2);
        JiaRoomMaterialRoadWorkBean doorRoomMaterial = doorWindowView.getCheckedDoorMeaterial();
        // When nothing is checked, doorInfo, windowInfo or yakouInfo is cleared from the model.
        reportInfoModel.doorInfo = null;
        if (doorRoomMaterial != null) {
            ReportMaterialModel doorReportMaterial = new ReportMaterialModel();
            doorReportMaterial.id = doorRoomMaterial.id;
            doorReportMaterial.materialName = doorRoomMaterial.name;
            doorReportMaterial.positionType = 8;
            doorReportMaterial.spaceType = 3;
            doorReportMaterial.materialElementId = doorRoomMaterial.elementId;
            List<ReportNeedModel> doorBasicMaterialArray = new ArrayList<>();
            List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = doorWindowView.getCheckedFloorRoadWork();
            for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                ReportNeedModel basicMaterial = new ReportNeedModel();
                basicMaterial.id = item.id;
                basicMaterial.name = item.name;
                basicMaterial.positionType = 8;
                basicMaterial.units = item.units;
                basicMaterial.auxiliaryIds = item.auxiliaryIds;
                basicMaterial.cItemType = item.cItemType;
                doorBasicMaterialArray.add(basicMaterial);
            }
            doorReportMaterial.basicMaterialArray = doorBasicMaterialArray;
            reportInfoModel.doorInfo = doorReportMaterial;
        }

        JiaRoomMaterialRoadWorkBean windowRoomMaterial = doorWindowView.getCheckedWindowMeaterial();
        reportInfoModel.windowInfo = null;
        if (windowRoomMaterial != null) {
            ReportMaterialModel windowReportMaterial = new ReportMaterialModel();
            windowReportMaterial.id = windowRoomMaterial.id;
            windowReportMaterial.materialName = windowRoomMaterial.name;
            windowReportMaterial.positionType = 8;
            windowReportMaterial.spaceType = 3;
            windowReportMaterial.materialElementId = windowRoomMaterial.elementId;
            List<ReportNeedModel> windowBasicMaterialArray = new ArrayList<>();
            List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = doorWindowView.getCheckedWallRoadWork();
            for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                ReportNeedModel basicMaterial = new ReportNeedModel();
                basicMaterial.id = item.id;
                basicMaterial.name = item.name;
                basicMaterial.positionType = 8;
                basicMaterial.units = item.units;
                basicMaterial.auxiliaryIds = item.auxiliaryIds;
                basicMaterial.cItemType = item.cItemType;
                windowBasicMaterialArray.add(basicMaterial);
            }
            windowReportMaterial.basicMaterialArray = windowBasicMaterialArray;
            reportInfoModel.windowInfo = windowReportMaterial;
        }

        JiaRoomMaterialRoadWorkBean yakouRoomMaterial = doorWindowView.getCheckedYaKouMeaterial();
        reportInfoModel.yakouInfo = null;
        if (yakouRoomMaterial != null) {
            ReportMaterialModel yakouReportMaterial = new ReportMaterialModel();
            yakouReportMaterial.id = yakouRoomMaterial.id;
            yakouReportMaterial.materialName = yakouRoomMaterial.name;
            yakouReportMaterial.positionType = 8;
            yakouReportMaterial.spaceType = 3;
            yakouReportMaterial.materialElementId = yakouRoomMaterial.elementId;
            List<ReportNeedModel> yakouBasicMaterialArray = new ArrayList<>();
            List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> elements = doorWindowView.getCheckedRoofRoadWork();
            for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : elements) {
                ReportNeedModel basicMaterial = new ReportNeedModel();
                basicMaterial.id = item.id;
                basicMaterial.name = item.name;
                basicMaterial.positionType = 8;
                basicMaterial.units = item.units;
                basicMaterial.auxiliaryIds = item.auxiliaryIds;
                basicMaterial.cItemType = item.cItemType;
                yakouBasicMaterialArray.add(basicMaterial);
            }
            yakouReportMaterial.basicMaterialArray = yakouBasicMaterialArray;
            reportInfoModel.yakouInfo = yakouReportMaterial;
        }
        // 0 marks this copy as not yet confirmed by the server, so showRoomInfo will prefer the
        // cache over a server fetch on the next load.
        reportInfoModel.isEditSynch = 0;

        // Written by Gson here and by fastjson after success. Both go under the same key and are
        // read back by fastjson in getNeedReport.
        String reportInfoStr = new Gson().toJson(reportInfoModel);
        SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, reportInfoStr);

        JiaSaveNeedReportRequest request = new JiaSaveNeedReportRequest();
        request.setHouseId(houseBean._id);
        request.setReport(reportInfoStr);

        LogUtil.trace("===============================================================");
        LogUtil.trace("reportInfoStr = " + reportInfoStr);

        new JiaBaseAsyncHttpTask(activity, request) {

            // An empty onStart with no super call replaces whatever the base task does when it
            // starts.
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // On success the cache is marked synced and the house flags become hasDemandR true
                // and hasQuotationR false. A local "action_update_house" broadcast then carries
                // them as the ints 1 and 0.
                reportInfoModel.isEditSynch = 1;

                String reportInfoStr = com.alibaba.fastjson.JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseBean._id, reportInfoStr);

                houseBean.hasDemandR = true;
                houseBean.hasQuotationR = false;
                // 发广播
                Intent intent = new Intent("action_update_house");
                intent.putExtra("hasDemandR", houseBean.hasDemandR ? 1 : 0);
                intent.putExtra("hasQuotationR", houseBean.hasQuotationR ? 1 : 0);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

        };

        // The quotation screen opens and this activity finishes right after the task is created,
        // without waiting for its result.
        IntentUtil.getInstance().toJiaBaoJiaActivity(activity, houseBean, true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each requestCode branch works on layout_room
        // directly.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Removing index 1 again and again clears every view between the two fixed
                    // children, including the door/window view, until only those two remain.
                    while (viewHolder.layout_room.getChildCount() > 2) {
                        viewHolder.layout_room.removeViewAt(1);
                    }
                    // Clearing it means the rebuild's getNeedReport loads the model from the
                    // cache, or starts a fresh one when the cache is empty. The rebuild reuses the
                    // areaList already loaded.
                    reportInfoModel = null;
                    materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
                    showRoomInfo();
                    break;
                case 2:
                    // Each selected quotation becomes an other-need item with positionType 6 and
                    // only id, name and units copied.
                    ArrayList<JiaBaoJiaTemplateBean.Quotation> selectedData = (ArrayList<JiaBaoJiaTemplateBean.Quotation>) data.getSerializableExtra("bean_extra");
                    List<ReportNeedModel> otherNeedList = new ArrayList<>();
                    for (JiaBaoJiaTemplateBean.Quotation item : selectedData) {
                        ReportNeedModel basicMaterial = new ReportNeedModel();
                        basicMaterial.id = item.id;
                        basicMaterial.name = item.name;
                        basicMaterial.positionType = 6;
                        basicMaterial.units = item.units;
                        otherNeedList.add(basicMaterial);
                    }
                    // The target room's child index defaults to 1, the first room view, when the
                    // extra is absent.
                    int roomIndex = data.getIntExtra("int_extra", 1);
                    // Stored by index so that showData can add this list again after a rebuild.
                    otherNeedListMap.put(roomIndex, otherNeedList);

                    View view = viewHolder.layout_room.getChildAt(roomIndex);
                    // The instanceof check skips an index that holds a fixed child or no view.
                    if (view instanceof ReportRoomView) {
                        ((ReportRoomView) view).addOtherItem(otherNeedList);
                    }
            }
        }
    }

	/**
	 * Runs on the thread that created it. GET_AREA_LIST_WHAT builds the rooms and FAIL_WHAT shows
	 * the "message" text as a toast.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case GET_AREA_LIST_WHAT:
                    showRoomInfo();
                    break;
                case FAIL_WHAT:
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
                case GET_UUID_WHAT:
                    saveData();
                    break;
                default:
                    break;
			}
		}
	}

	/**
	 * layout_room holds the fixed children, the room views and the door/window view; scrollView is
	 * scrolled back to the top after data is shown.
	 */
	class ActivityViewHolder extends TitleViewHolder {
        TextView txt_first_step;
        TextView txt_two_step;
        TextView txt_complete;
        Button btn_submit;
        LinearLayout layout_room;
        ScrollView scrollView;
	}
}
