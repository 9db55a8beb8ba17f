/*
 * Shows one house's material-calculation records in a list whose groups stay expanded, and lets
 * the user add, open and delete records through MJSdk. Each SDK call parses its JSON reply in the
 * callback and stores any list in a field. getChildData fetches the house's records,
 * getMaterialData the catalogue, openView the calculation model and deleteData removes a record.
 * Each then posts a message whose what code MyHandler turns into UI work: the list, the add
 * dialog, a specification picker, a toast or a help screen. groupIndex and openedMaterial carry
 * the row the user acted on into the later callback or handler case, so they are set before the
 * SDK call that uses them.
 */
package cn.valririo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.MaterialCalculateAdapter;
import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.JiaAddMaterialDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.CustomTextPicker;

import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class JiaFreedomMaterialCalculateFragment extends BaseFragment {
    
    /**
     * Message what codes sent from the SDK callbacks to MyHandler, one per outcome it reacts to; a
     * message left at 0 matches no case and is ignored.
     */
    public final int FAIL_WHAT = 21;
    public final int GET_MATERIAL_WHAT = 110;
    public final int GET_MATERIAL_CHILD_WHAT = 111;
    public final int SHOW_MATERIAL_SPECIFICATION_WHAT = 112;
    public final int BACK_MATERIAL_SPECIFICATION_WHAT = 113;
    public final int DELETE_MATERIAL_SUCCEED_WHAT = 114;
    public final int OPEN_SOS_HELP_WHAT = 131;
    
    /**
     * Created in onActivityCreated, so handleMessage runs on that thread whatever thread the SDK
     * calls onEvent on; every view update below goes through it.
     */
    MyHandler mHandler;
    
    private ExpandableListView expandable_list_view;
    
    private MaterialCalculateAdapter adapter;
    /**
     * The house's own calculation records, replaced by each getChildData reply and read by the
     * click listeners and showData by position.
     */
    private List<JiaMaterialCalculate> materialCalculateList;
    /**
     * The material catalogue from getMaterialData, shown by the add dialog; its positions are
     * unrelated to materialCalculateList.
     */
    private List<JiaMaterialCalculate> materialList;
    /**
     * The record whose model openView last opened; showSpecification reads its specifications and
     * id.
     */
    private JiaMaterialCalculate openedMaterial;
    private MJHouseBean houseBean;
    
    /**
     * Position the user last acted on. Set by a long click, a row click or the add dialog, and
     * reset to -1 after a delete succeeds.
     */
    private int groupIndex;
    
    private ImageView add_material;
    private ImageView img_add_material_hint;
    
    /** The one the system re-creates the fragment with; houseBean comes back from its arguments. */
    public JiaFreedomMaterialCalculateFragment() {
    }

    /**
     * houseBean is set here and kept in the arguments, and every SDK call below reads houseBean._id.
     */
    public JiaFreedomMaterialCalculateFragment(MJHouseBean houseBean) {
        this.houseBean = houseBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("bean_extra", houseBean);
        setArguments(arguments);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading houseBean back from the arguments covers both constructors, since the
        // no-argument one leaves the field unset.
        houseBean = (MJHouseBean) getArguments().getSerializable("bean_extra");
        expandable_list_view = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        add_material = (ImageView) view.findViewById(R.id.add_material);
        img_add_material_hint = (ImageView) view.findViewById(R.id.img_add_material_hint);
        mHandler = new MyHandler();
        // The adapter starts empty; showData fills it once the first record list arrives.
        adapter = new MaterialCalculateAdapter(activity);
        expandable_list_view.setAdapter(adapter);
        
        initListener();
    }
    
    @Override
    public void onRefreshView() {
        super.onRefreshView();
        // getData only calls getChildData, so a refresh reloads the house's records and not the
        // catalogue.
        getData();
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.jia_freedom_material_calculate_fragment;
    }
    
    private void initListener() {
        adapter.setOnViewItemLongClickListener(new OnViewItemLongClickListener<Integer>() {
            
            @Override
            public void onClick(View view, Integer data) {
                // Only a long press on a group row asks to delete; its position is stored first so
                // the dialog text and the delete both use the same record.
                if (view.getId() == R.id.layout_group_item) {
                    groupIndex = data;
                    JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
                        @Override
                        public void execute() {
                            deleteData();
                        }
                    }, String.format("您确定要删除%s的计算记录吗", materialCalculateList.get(groupIndex).name), true);
                    dialog.createAndShowDialog(activity);
                }
            }
        });
        
        adapter.setOnViewItemClickListener(new OnViewItemClickListener<Integer>() {
            
            @Override
            public void onClick(View view, Integer data) {
                // The opened record is remembered so a later specification prompt (code -1100)
                // uses this row's specifications and id.
                groupIndex = data;
                openedMaterial = materialCalculateList.get(data);
                openView(openedMaterial._id);
            }
        });
        
        expandable_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups cannot be collapsed; with
                // expandGroup in showData every group stays open.
                return true;
            }
        });
        
        add_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button first fetches the catalogue; the dialog opens only when
                // GET_MATERIAL_WHAT reaches the handler.
                getMaterialData();
            }
        });
    }
    
    private void deleteData() {
        // Deletes the record at groupIndex from this house, passing the same "_id" and
        // "HOUSE_DESIGN" arguments the other house calls use.
        MJSdk.getInstance().delMaterialCalculateWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", materialCalculateList.get(groupIndex)._id, new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("delMaterialCalculateWithHouseId onEvent= " + s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = DELETE_MATERIAL_SUCCEED_WHAT;
                    } else if (code == -1201) {
                        // Returning here posts nothing, so no toast and no list change follow.
                        return;
                    } else if (code == -1001 || code == -1000) {
                        // login failed: nothing to show
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "删除主材数据失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    // For -1001 or -1000, msg.what is still 0 from obtainMessage, so the message
                    // reaches the handler and does nothing.
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    private void showAddMaterialDialog() {
        new JiaAddMaterialDialog(new CallBack<Integer>() {
            @Override
            public void execute(int index) {
                super.execute(index);
                // index is a position in materialList, so after this groupIndex points into the
                // catalogue, not into materialCalculateList.
                groupIndex = index;
                openedMaterial = materialList.get(index);
                openView(openedMaterial._id);
            }
        }, materialList).createAndShowDialog(activity);
    }
    
    private void getData() {
        getChildData();
    }
    
    /**
     * Passing "" as the material id asks for the material catalogue. The result replaces
     * materialList, which the add dialog then shows.
     */
    private void getMaterialData() {
        MJSdk.getInstance().queryCalculateDataWithMaterialId("", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("queryCalculateDataWithMaterialId onEvent= " + s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = GET_MATERIAL_WHAT;
                        // On success the catalogue is parsed with fastjson from the "materials"
                        // string inside "result".
                        JSONObject result = jobj.optJSONObject("result");
                        // Kept apart from the house records that getChildData fills.
                        materialList = com.alibaba.fastjson.JSONObject.parseArray(result.optString("materials"), JiaMaterialCalculate.class);
                    } else if (code == -1201) {
                        return;
                    } else if (code == -1001 || code == -1000) {
                        // login failed: nothing to show
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "读取主材数据失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    private void getChildData() {
        // The house's records come from the "calculate" array of the reply; the trailing "" stands
        // where openView passes a material id.
        MJSdk.getInstance().queryCalculateAmountWithHouseId(houseBean._id, "_id", "HOUSE_DESIGN", "", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String s) {
                LogUtil.trace("queryCalculateAmountWithHouseId onEvent= " + s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        msg.what = GET_MATERIAL_CHILD_WHAT;
                        JSONObject result = jobj.optJSONObject("result");
                        // The list field is replaced here on the callback's thread, and showData
                        // reads it later when the handler runs.
                        materialCalculateList = com.alibaba.fastjson.JSONObject.parseArray(result.optString("calculate"), JiaMaterialCalculate.class);
                    } else if (code == -1201) {
                        return;
                    } else if (code == -1001 || code == -1000) {
                        // login failed: nothing to show
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        // Uses the same failure text as the catalogue read, so the user sees one
                        // message for either failed read.
                        bundle.putString("message", "读取主材数据失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        });
        
    }
    
    private void showData() {
        // With no records the hint image replaces the list, and the method returns before the
        // adapter is touched, so it keeps its previous rows.
        if (materialCalculateList == null || materialCalculateList.size() == 0) {
            img_add_material_hint.setVisibility(View.VISIBLE);
            expandable_list_view.setVisibility(View.GONE);
            return;
        }
        img_add_material_hint.setVisibility(View.GONE);
        expandable_list_view.setVisibility(View.VISIBLE);
        adapter.setData(materialCalculateList);
        // Expands every group, for example groups 0, 1 and 2 for three records, because tapping
        // cannot expand them.
        for (int i = 0; i < materialCalculateList.size(); i++)
            expandable_list_view.expandGroup(i);
        // Removes the group arrow, since groups never collapse.
        expandable_list_view.setGroupIndicator(null);
    }
    
    private void openView(String materialId) {
        // Opens the calculation model for materialId on this activity; the reply code decides the
        // next step.
        MJSdk.getInstance().calculateMaterialAmountWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", materialId, true, new MJSdk.CallBackToAppListener() {
            
            @Override
            public void onEvent(String s) {
                LogUtil.trace("calculateMaterialAmountWithHouseId onEvent= " + s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");
                    Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        // success: nothing further to show
                    } else if (code == -1100) {
                        msg.what = SHOW_MATERIAL_SPECIFICATION_WHAT;
                    } else if (code == -1000) {
                        msg.what = BACK_MATERIAL_SPECIFICATION_WHAT;
                    } else if (code == -1200) {
                        msg.what = OPEN_SOS_HELP_WHAT;
                        Bundle bundle = new Bundle();
                        String sos_url = jobj.optJSONObject("result").optString("url");
                        bundle.putString("url", sos_url);
                        msg.setData(bundle);
                    } else if (code == -1201) {
                        return;
                    } else if (code == -1001) {
                        // login failed: nothing to show
                    } else {
                        msg.what = FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "打开计算模型失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    private CustomTextPicker customTextPicker;
    
    private void showSpecification() {
        // The picker is built on the SDK's activity field, not on this fragment's activity.
        Activity sdkActivity = MJSdk.getInstance().pSdkBaseActivity;
        customTextPicker = new CustomTextPicker(sdkActivity, true, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textView, String content) {
                // The choice goes back to the SDK with the id of the material openView was
                // called for.
                selectedSpecification(content, openedMaterial._id);
            }
        });
        // Turns off looping, so scrolling stops at the first and last specification.
        customTextPicker.setIsLoop(false);
        // The choices are the specifications of the record openView was called for, so
        // openedMaterial must be set before the -1100 reply.
        customTextPicker.setContent(openedMaterial.specifications);
        customTextPicker.setTitle("主材规格");
        customTextPicker.show(null);
    }
    
    private void selectedSpecification(String specification, String materialId) {
        // The null listener means no reply to the chosen specification is handled here.
        MJSdk.getInstance().calculateChooseSpecificationComplete(specification, materialId, null);
    }
    
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs the UI step for each outcome the callbacks posted; a what value with no case,
            // such as 0, falls through and does nothing.
            switch (msg.what) {
                case FAIL_WHAT:
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
                case GET_MATERIAL_WHAT:
                    showAddMaterialDialog();
                    break;
                case GET_MATERIAL_CHILD_WHAT:
                    showData();
                    break;
                case SHOW_MATERIAL_SPECIFICATION_WHAT:
                    showSpecification();
                    break;
                case BACK_MATERIAL_SPECIFICATION_WHAT:
                    // Reloading after -1000 makes the list show the records the SDK now holds for
                    // the house.
                    getChildData();
                    break;
                case DELETE_MATERIAL_SUCCEED_WHAT:
                    ToastUtil.showMessage("删除成功。");
                    // Removes the group at the stored position from the adapter, then clears
                    // groupIndex so a stale position is not reused.
                    adapter.deleteGroupData(groupIndex);
                    groupIndex = -1;
                    break;
                case OPEN_SOS_HELP_WHAT:
                    String sos_url = msg.getData().getString("url");
                    // Opens the help screen with the url taken from the -1200 reply.
                    IntentUtil.getInstance().toJiaSosHelpActivitys(activity, sos_url);
                    break;
            }
        }
    }
    
}
