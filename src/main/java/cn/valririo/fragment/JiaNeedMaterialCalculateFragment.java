/*
 * Shows, per room, the main materials of one house and their demand quantities in an expandable
 * list. On start it either loads a saved quantity list from the server or fetches the demand
 * report, caches it, and asks MJSdk to calculate quantities from it. SDK callbacks post messages
 * to MyHandler, which redraws the list and saves the adapter's data back to the server. Tapping a
 * child looks up that material's specifications and shows them in a picker. A chosen specification
 * is recalculated for that single item through setOnlyItem, and groupIndex and childIndex carry
 * the tapped position through these steps.
 */
package cn.valririo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.NeedMaterialCalculateAdapter;
import cn.valririo.bean.JiaNeedMaterialCalculateBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetDemandQuantityRequest;
import cn.valririo.request.JiaGetNeedReportRequest;
import cn.valririo.request.JiaSaveDemandQuantityRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.CustomTextPicker;

import com.alibaba.fastjson.JSONObject;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查看需求算量主材列表
 */
@SuppressLint("ValidFragment")
public class JiaNeedMaterialCalculateFragment extends BaseFragment {

    private LinearLayout layout_nodata;
    private ExpandableListView expandable_list_view;
    private NeedMaterialCalculateAdapter adapter;
    private MJHouseBean houseBean;
    private List<JiaNeedMaterialCalculateBean> jiaNeedMaterialCalculateBeanList;
    private TextView txt_go_need;
    private CustomTextPicker customTextPicker;
    /**
     * Group position of the last tapped child, read later by the picker handler and by
     * setOnlyItem's callback to find the item to update.
     */
    private int groupIndex;
    /**
     * Message codes that the SDK callbacks post to MyHandler; FAIL_WHAT also carries a "message"
     * string in its data bundle.
     */
    public final int GET_SPECIFICATION_WHAT = 112;
    public final int GET_MATERIAL_CHILD_WHAT = 111;
    public final int GET_MATERIAL_WHAT = 110;
    public final int FAIL_WHAT = 21;
    /**
     * Created in onActivityCreated, so handleMessage runs on that thread's looper; every SDK
     * callback routes its list and adapter work through it.
     */
    MyHandler mHandler;
    /**
     * Filled by getMaterialData from the tapped material's query result and read by
     * showSpecification; it keeps its old value when a query fails.
     */
    private ArrayList<String> specifications;
    private String selectMaterialId;
    /**
     * Set only when the demand report request succeeds; while it is null, getLocalData skips the
     * calculation and just calls showData.
     */
    private ReportInfoModel reportInfoModel;
    /**
     * Child position of the last tapped item, paired with groupIndex.
     */
    private int childIndex;

    /** The one the system re-creates the fragment with; houseBean comes back from its arguments. */
    public JiaNeedMaterialCalculateFragment() {
        super();
    }

    /**
     * Stores the bean in the arguments under "bean_extra" as well as in the field, because
     * onActivityCreated reads it back from the arguments.
     */
    public JiaNeedMaterialCalculateFragment(MJHouseBean mjHouseBean) {
        super();
        houseBean = mjHouseBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("bean_extra", mjHouseBean);
        setArguments(arguments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from the arguments rather than relying on the field, so a fragment that was
        // re-created still gets its house.
        houseBean = (MJHouseBean) getArguments().getSerializable("bean_extra");
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        expandable_list_view = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        txt_go_need = (TextView) view.findViewById(R.id.txt_go_need);
        adapter = new NeedMaterialCalculateAdapter(activity);
        expandable_list_view.setAdapter(adapter);

        // The content passed to the handler is the chosen specification; the item is found again
        // through the stored groupIndex and childIndex and then recalculated with that
        // specification.
        customTextPicker = new CustomTextPicker(activity, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textView, String content) {
                String roomName = adapter.getGroup(groupIndex).roomName;
                int roomSeqNo = adapter.getGroup(groupIndex).roomSeqNo;
                JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem item = adapter.getChild(groupIndex, childIndex);
                setOnlyItem(roomName, roomSeqNo, item.materialId, item.materialName, content);
            }
        });
        customTextPicker.setIsLoop(false);

        // Must exist before getData runs, because every SDK callback started from there posts
        // through mHandler.
        mHandler = new MyHandler();
        initListener();
        getData();
    }

    private void getData() {
        // A true flag means the server already holds a saved quantity list, which is loaded
        // directly; otherwise quantities are calculated from the demand report.
        if(houseBean.hasDemandQuantityR){
            getNetData();
        }else{
            getNetNeedReport();
        }
    }

    private void getNetNeedReport() {
        JiaGetNeedReportRequest request = new JiaGetNeedReportRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String rawString) {
                super.onNormal(rest, msg, rawString);

                // The raw response is parsed, flagged with isEditSynch = 1 and cached under
                // "reportInfo_" plus the house id (house "h1" gives "reportInfo_h1"), and only
                // then turned into a calculation.
                reportInfoModel = JSONObject.parseObject(rawString, ReportInfoModel.class);
                reportInfoModel.isEditSynch = 1;
                String reportInfoStr = JSONObject.toJSONString(reportInfoModel);
                SPNeedReportUtil.getInstance(activity).setSP("reportInfo_"+houseBean._id, reportInfoStr);
                getLocalData();
            }

            @Override
            public void onError(String retCode, String retMsg) {
                // On error or with no network, getLocalData still runs; with reportInfoModel still
                // null it shows the no-data layout.
                super.onError(retCode, retMsg);
                getLocalData();
            }

            @Override
            public void onNoNet() {
                super.onNoNet();
                getLocalData();
            }
        };
    }

    private void initListener() {
        //返回需求上报
        txt_go_need.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
                activity.finish();
            }
        });
        expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups that showData expands cannot
                // be collapsed by a tap.
                return true;
            }
        });
        expandable_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Remembered here because the picker handler and setOnlyItem's callback run later
                // and need this position.
                groupIndex = groupPosition;
                childIndex = childPosition;

                // The field list is the same object that showData passed to the adapter, so these
                // indexes match the adapter's rows.
                selectMaterialId = jiaNeedMaterialCalculateBeanList.get(groupPosition).materials.get(childPosition).materialId;
                getMaterialData(selectMaterialId);
                return false;
            }
        });
    }

    private void getNetData() {
        JiaGetDemandQuantityRequest request = new JiaGetDemandQuantityRequest();
        request.setHouseId(houseBean._id);
        new JiaBaseAsyncHttpTask(activity, request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String rawString) {
                super.onNormal(rest, msg, rawString);
                // Only a successful response replaces the list and redraws it; on a failure the
                // screen is left as it is.
                jiaNeedMaterialCalculateBeanList = JSONObject.parseArray(rawString, JiaNeedMaterialCalculateBean.class);
                showData();
            }
        };
    }

    private void getLocalData() {
        if(reportInfoModel!=null&&reportInfoModel.roomArray!=null){
            JSONArray jsonArray = new JSONArray();
            try {
                // Each room becomes one group with at most three materials: the first floor, wall
                // and roof entries, each with an empty specification and amount 0 for the SDK to
                // fill in. For example, a room with floor and roof entries but no walls gives two
                // items, and a room with none of the three is left out.
                for (ReportRoomModel roomModel : reportInfoModel.roomArray){
                    org.json.JSONObject object = new org.json.JSONObject();
                    JSONArray jsonArray1 = new JSONArray();
                    if(roomModel.floorArray!=null&&roomModel.floorArray.size()>0){
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("materialName", roomModel.floorArray.get(0).materialName);
                        jsonObject.put("materialId", roomModel.floorArray.get(0).id);
                        jsonObject.put("specification", "");
                        jsonObject.put("amount", 0);
                        jsonArray1.put(jsonObject);
                    }

                    if(roomModel.wallArray!=null&&roomModel.wallArray.size()>0){
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("materialName", roomModel.wallArray.get(0).materialName);
                        jsonObject.put("materialId", roomModel.wallArray.get(0).id);
                        jsonObject.put("specification", "");
                        jsonObject.put("amount", 0);
                        jsonArray1.put(jsonObject);
                    }

                    if(roomModel.roofArray!=null&&roomModel.roofArray.size()>0){
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("materialName", roomModel.roofArray.get(0).materialName);
                        jsonObject.put("materialId", roomModel.roofArray.get(0).id);
                        jsonObject.put("specification", "");
                        jsonObject.put("amount", 0);
                        jsonArray1.put(jsonObject);
                    }

                    if(jsonArray1.length()>0){
                        object.put("roomSeqNo", roomModel.roomSeqNo);
                        object.put("roomName", roomModel.name);
                        object.put("materials", jsonArray1);
                        jsonArray.put(object);
                    }
                }

            } catch (JSONException e) {
                // If a put fails, the rooms added before the failure are still sent for
                // calculation.
                e.printStackTrace();
            }
            String jsonStr = jsonArray.toString();
            LogUtil.trace("jsonArray.toString() = " + jsonStr);
            MJSdk.getInstance().calculatePackageWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", jsonStr, new MJSdk.CallBackToAppListener() {
                @Override
                public void onEvent(String s) {
                    LogUtil.trace("calculatePackageWithHouseId onEvent= " + s);
                    try {
                        org.json.JSONObject jobj = new org.json.JSONObject(s);
                        int code = jobj.optInt("errorCode");
                        String message = jobj.optString("errorMessage");
                        Message msg = mHandler.obtainMessage();
                        // On success the calculations replace the list. Groups without materials
                        // are dropped, and so are items whose amount is 0 and whose specification
                        // is empty; an item with amount 0 but specification "600x600" stays.
                        if (code == 0) {
                            org.json.JSONObject result = jobj.optJSONObject("result");
                            String calculations = result.optString("calculations");
                            jiaNeedMaterialCalculateBeanList = JSONObject.parseArray(calculations, JiaNeedMaterialCalculateBean.class);
                            if (jiaNeedMaterialCalculateBeanList != null) {
                                for (Iterator<JiaNeedMaterialCalculateBean> it = jiaNeedMaterialCalculateBeanList.iterator(); it.hasNext(); ) {
                                    JiaNeedMaterialCalculateBean bean = it.next();
                                    if (bean.materials == null || bean.materials.size() == 0) {
                                        it.remove();
                                    } else {
                                        for (Iterator<JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem> itItem = bean.materials.iterator(); itItem.hasNext(); ) {
                                            JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem item = itItem.next();
                                            if (item.amount == 0 && TextUtils.isEmpty(item.specification)) {
                                                itItem.remove();
                                            }
                                        }
                                    }
                                }
                            }
                            msg.what = GET_MATERIAL_WHAT;
                        } else if (code == -1201) {
                            // For -1201 nothing is posted. For -1000 and -1001 msg.what stays 0,
                            // so MyHandler falls through to its default case and does nothing. Any
                            // other non-zero code shows a toast.
                            return;
                        } else if (code != -1000 && code != -1001) {
                            //失败
                            msg.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            bundle.putString("message", "获取需求算量结果失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                            msg.setData(bundle);
                        }

                        // A JSONException or any other exception inside this block is only
                        // printed, so the handler receives no message.
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // With no report the current list is shown, which is normally null here and so shows
            // the no-data layout.
            showData();
        }

    }

    //获取和更新列表
    private void setOnlyItem(String roomName, int roomSeqNo, String materialId, String materialName, String specification) {
        // Builds a request of one room with one material, carrying the chosen specification, so
        // the SDK recalculates only that item.
        JSONArray jsonArray = new JSONArray();
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("roomName", roomName);
            object.put("roomSeqNo", roomSeqNo);
            JSONArray jsonArray1 = new JSONArray();
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("materialName", materialName);

            jsonObject.put("materialId", materialId);
            jsonObject.put("specification", specification);
            jsonObject.put("amount", 0);
            jsonArray1.put(jsonObject);

            object.put("materials", jsonArray1);
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MJSdk.getInstance().calculatePackageWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", jsonArray.toString(), new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("calculatePackageWithHouseId onEvent= " + s);
                try {
                    org.json.JSONObject jobj = new org.json.JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    // Any non-zero code sends a message whose what is 0, which MyHandler ignores.
                    if (code == 0) {
                        msg.what = GET_MATERIAL_CHILD_WHAT;

                        org.json.JSONObject result = jobj.optJSONObject("result");
                        // Takes the first material of the first calculation, because the request
                        // contained exactly one room with one item.
                        org.json.JSONObject item = result.getJSONArray("calculations").getJSONObject(0).getJSONArray("materials").getJSONObject(0);

                        // Writes the result straight into the adapter's item; the
                        // GET_MATERIAL_CHILD_WHAT message then refreshes the view and saves the
                        // list.
                        adapter.getChild(groupIndex, childIndex).amount = item.optDouble("amount");
                        adapter.getChild(groupIndex, childIndex).specification = item.optString("specification");
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void saveData() {
        // Nothing is sent when there is no adapter or it holds no rows.
        if(adapter==null||adapter.getData()==null||adapter.getData().size()==0){
            return;
        }
        // The whole adapter list, including any per-item recalculations, is serialised and sent as
        // the report.
        String jiaNeedMaterialCalculateBeanJsonStr = JSONObject.toJSONString(adapter.getData());
        JiaSaveDemandQuantityRequest request = new JiaSaveDemandQuantityRequest();
        request.setHouseId(houseBean._id);
        request.setReport(jiaNeedMaterialCalculateBeanJsonStr);
        new JiaBaseAsyncHttpTask(activity, request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String rawString) {
                super.onNormal(rest, msg, rawString);
                // After the first successful save, the flag is set and an "action_update_house"
                // broadcast is sent with extra 1, so the next getData loads from the server
                // instead of recalculating.
                if (!houseBean.hasDemandQuantityR) {
                    houseBean.hasDemandQuantityR = true;
                    Intent intent = new Intent("action_update_house");
                    intent.putExtra("hasDemandQuantityR", houseBean.hasDemandQuantityR?1:0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        };

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.jia_need_material_calculate_fragment;
    }

    /**
     * 显示Expandable数据
     */
    private void showData() {
        // Only a null list shows the no-data layout; an empty list still shows the list view.
        if(jiaNeedMaterialCalculateBeanList==null){
            layout_nodata.setVisibility(View.VISIBLE);
            expandable_list_view.setVisibility(View.GONE);
        }else {
            layout_nodata.setVisibility(View.GONE);
            expandable_list_view.setVisibility(View.VISIBLE);
            adapter.setData(jiaNeedMaterialCalculateBeanList);
            // Every group is expanded, and together with the consumed group clicks this keeps
            // every child row visible.
            for (int i = 0; i < jiaNeedMaterialCalculateBeanList.size(); i++) {
                expandable_list_view.expandGroup(i);//展开group
            }
            // A null indicator removes the expand and collapse arrows.
            expandable_list_view.setGroupIndicator(null);

        }
    }


    /**
     * Handles the messages posted by the SDK callbacks: it shows the failure message, redraws and
     * saves after a full or single-item calculation, or opens the specification picker.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL_WHAT://失败
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
                case GET_MATERIAL_WHAT:
                    // The full calculation is shown first and then saved, so the server receives
                    // the filtered list.
                    showData();
                    saveData();
                    break;
                case GET_MATERIAL_CHILD_WHAT:
                    adapter.notifyDataSetChanged();
                    saveData();
                    break;
                case GET_SPECIFICATION_WHAT:
                    showSpecification();

                    break;
                default:
                    break;
            }
        }
    }

    private void showSpecification() {
        // When the last query gave no usable list, the picker is not opened.
        if(specifications!=null){
            customTextPicker.setContent(specifications);
            customTextPicker.setTitle("主材规格");
            customTextPicker.show(null);
        }

    }

    private void getMaterialData(String selectMaterialId) {
        // Queries the calculation data for one material; only the "specifications" of the first
        // returned material are used.
        MJSdk.getInstance().queryCalculateDataWithMaterialId(selectMaterialId, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("queryCalculateDataWithMaterialId onEvent= " + s);
                try {
                    org.json.JSONObject jobj = new org.json.JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = GET_SPECIFICATION_WHAT;
                        org.json.JSONObject result = jobj.optJSONObject("result");
                        JSONArray materials = result.getJSONArray("materials");
                        String specificationsStr = materials.getJSONObject(0).optString("specifications");

                        List<String> specificationsList = JSONObject.parseArray(specificationsStr, String.class);
                        // Copied into an ArrayList to match the field's type; a failed parse
                        // leaves the field null, so showSpecification does nothing.
                        specifications = specificationsList == null ? null : new ArrayList<String>(specificationsList);
                    }
                    // When the code is non-zero, what stays 0 and the message is ignored, so no
                    // picker appears.
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
