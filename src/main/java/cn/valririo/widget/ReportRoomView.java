/*
 * Android compound view for one room's entry, or a house's door, window and yaKou entry, with a
 * title, three material rows (floor, wall, roof), an other-items row and a free-text requirement
 * box. Callers first pass the catalogue JSON and settings through setInitData or
 * setInitDoorWindow, then show saved choices with setData or setDoorWindowData. The catalogue is
 * parsed from JSON on first lookup and cached in roomMaterialRoadWorkModels. Tapping a material
 * text opens a picker filtered by space and position type; the picked model becomes that row's
 * checked material and fills the row's labels. Tapping a row's add label starts an editor or
 * selection activity, and the getters read back the checked models and the selected labels.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaHouseDoorWindowBean;
import cn.valririo.bean.JiaRoomIndividualNeedItemBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.bean.ReportMaterialModel;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.ReportRoomModel;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.GSONUtil;

import com.donkingliang.labels.LabelsView;
import com.google.gson.reflect.TypeToken;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The checked* fields hold the catalogue model currently chosen for each row. The picker handler,
 * showData and setInitDoorWindow set them. The add-label handlers read them, and the getters
 * return them.
 */
public class ReportRoomView extends LinearLayout implements View.OnClickListener {
    private Context context;
    TextView txtRoomName;
    TextView txtFloorTitle, txtFloor, txtWallTitle, txtWall, txtRoofTitle, txtRoof;
    LabelsView layoutFloorItem, layoutWallItem, layoutRoofItem, layoutOtherItem;
    EditText editZdxq;
    LinearLayout layoutZdxq, layoutFloorTitle, layoutWallTitle, layoutRoofTitle, layoutOtherTitle;
    /**
     * One picker shared by the three material texts. The TextView given to show() is handed back
     * to the result handler, which reads the candidate models from that view's tag.
     */
    private CustomTextPicker customTextPicker;

    /**
     * Passed to the item-selection activity when the other-items add label is tapped, and returned
     * by getRoomIndex.
     */
    private int roomIndex;
    private JiaAreaBean roomAreaModel;
    /**
     * Space type that getContent and showData use to filter catalogue entries. Only setInitData
     * sets it, so without that call it stays 0. Door/window lookups use a fixed space type of 3
     * instead.
     */
    private int materialSpaceType;
    private List<JiaRoomIndividualNeedItemBean> roomIndividualNeedItemModelList;
    /**
     * Catalogue JSON, turned into roomMaterialRoadWorkModels only when a lookup first needs it.
     */
    private String materialRoadWorkJsonStr;
    private ReportRoomModel roomModel;
    /**
     * Saved door, window and yaKou choices, matched by name against the catalogue in
     * showDoorWindowData.
     */
    private ReportMaterialModel doorMeaterial, windowMeaterial, yaKouMeaterial;
    //所有工序（地面）
    private List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> floorMeaterialRoadWork;
    //所有工序（墙面）
    private List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> wallMeaterialRoadWork;
    //所有工序（顶面）
    private List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> roofMeaterialRoadWork;
    //所有工序（其他）
    private List<ReportNeedModel> otherMeaterialRoadWork;
    //选择的地面工序和施工工艺
    private JiaRoomMaterialRoadWorkBean checkedFloorMeaterial;
    //选择的墙面工序和施工工艺
    private JiaRoomMaterialRoadWorkBean checkedWallMeaterial;
    //选择的顶面工序和施工工艺
    private JiaRoomMaterialRoadWorkBean checkedRoofMeaterial;
    //门窗
    private JiaHouseDoorWindowBean jiaHouseDoorWindowBean;
    /**
     * Catalogue models for the door, window and yaKou rows, set in setInitDoorWindow. Each is null
     * when its list is empty or no catalogue entry matches the fixed name.
     */
    private JiaRoomMaterialRoadWorkBean checkedDoorMeaterial, checkedWindowMeaterial, checkedYaKouMeaterial;
    //所有工序和工艺数据列表
    private List<JiaRoomMaterialRoadWorkBean> roomMaterialRoadWorkModels;

    /**
     * Both constructors build the same child layout. The attributes go only to the superclass.
     */
    public ReportRoomView(Context context) {
        super(context);
        initView(context);
    }

    public ReportRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Lookups must all finish before initListener runs at the end, because the listeners use the
     * fields filled here.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflated with attachToRoot false and added as the only child below, so the root keeps
        // the layout params derived from this parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_report_room, this, false);
        txtRoomName = view.findViewById(R.id.txt_room_name);

        txtFloorTitle = view.findViewById(R.id.txt_floor_title);
        txtFloor = view.findViewById(R.id.txt_floor);
        layoutFloorItem = view.findViewById(R.id.layout_floor_item);

        txtWallTitle = view.findViewById(R.id.txt_wall_title);
        txtWall = view.findViewById(R.id.txt_wall);
        layoutWallItem = view.findViewById(R.id.layout_wall_item);

        txtRoofTitle = view.findViewById(R.id.txt_roof_title);
        txtRoof = view.findViewById(R.id.txt_roof);
        layoutRoofItem = view.findViewById(R.id.layout_roof_item);

        layoutOtherItem = view.findViewById(R.id.layout_other_item);
        editZdxq = view.findViewById(R.id.edit_zdxq);
        layoutZdxq = view.findViewById(R.id.layout_zdxq);

        layoutFloorTitle = view.findViewById(R.id.layout_floor_title);
        layoutWallTitle = view.findViewById(R.id.layout_wall_title);
        layoutRoofTitle = view.findViewById(R.id.layout_roof_title);
        layoutOtherTitle = view.findViewById(R.id.layout_other_title);
        addView(view);

        // The lists start empty rather than null. showData and addOtherItem later replace
        // otherMeaterialRoadWork.
        floorMeaterialRoadWork = new ArrayList<>();
        wallMeaterialRoadWork = new ArrayList<>();
        roofMeaterialRoadWork = new ArrayList<>();
        otherMeaterialRoadWork = new ArrayList<>();

        // Runs when the user confirms a name. The TextView is the one passed to show(), and
        // getContent set its tag to the candidate models, in the same order as the names shown.
        customTextPicker = new CustomTextPicker(context, new CustomTextPicker.ResultHandler() {
            @Override
            public void handle(TextView textView, String content) {
                textView.setText(content);
                // The cast holds because getContent always stores a
                // List<JiaRoomMaterialRoadWorkBean> in the tag before the picker opens.
                List<JiaRoomMaterialRoadWorkBean> materialRoadWorkModelList = (List<JiaRoomMaterialRoadWorkBean>) textView.getTag();
                JiaRoomMaterialRoadWorkBean roomMaterialRoadWorkModel = null;
                // The first model whose name equals the picked text wins. Its positionType picks
                // which checked field is replaced and which row is cleared, so labels from the
                // previous material do not stay. A positionType outside 1 to 3 stores nothing.
                for (JiaRoomMaterialRoadWorkBean model : materialRoadWorkModelList) {
                    if (TextUtils.equals(model.name, content)) {
                        roomMaterialRoadWorkModel = model;
                        switch (roomMaterialRoadWorkModel.positionType) {
                            case 1://地面
                                checkedFloorMeaterial = model;
                                layoutFloorItem.clearLabel(true);
                                break;
                            case 2://墙面
                                checkedWallMeaterial = model;
                                layoutWallItem.clearLabel(true);
                                break;
                            case 3://顶面
                                checkedRoofMeaterial = model;
                                layoutRoofItem.clearLabel(true);
                                break;
                        }
                        // This break leaves the for loop; the breaks inside the switch only leave
                        // the switch.
                        break;
                    }
                }

                if (roomMaterialRoadWorkModel != null) {
                    //判断items是否有值
                    List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> itemList = roomMaterialRoadWorkModel.ext == null ? null : roomMaterialRoadWorkModel.ext.basicDecoration;
                    // With process items, all of them are shown and preselected. For example,
                    // three items give selected = {0, 1, 2} once showDecoration fills the array,
                    // whose initial zeros are only slots.
                    if (itemList != null && itemList.size() > 0) {
                        int[] selected = new int[itemList.size()];
                        showDecoration(roomMaterialRoadWorkModel.positionType, itemList, selected);
                    } else {
                        // Without process items no labels are set; the row is only made visible.
                        switch (roomMaterialRoadWorkModel.positionType) {
                            case 1://地面
                                layoutFloorItem.setVisibility(VISIBLE);
                                break;
                            case 2://墙面
                                layoutWallItem.setVisibility(VISIBLE);
                                break;
                            case 3://顶面
                                layoutRoofItem.setVisibility(VISIBLE);
                                break;
                        }
                    }
                }
            }
        });
        customTextPicker.setIsLoop(false);

        // Listeners are attached last because they refer to the views looked up above.
        initListener();
    }

    /**
     * 门窗初始化
     *
     * @param jiaHouseDoorWindowBean
     * @param materialRoadWorkJsonStr
     */
    public void setInitDoorWindow(JiaHouseDoorWindowBean jiaHouseDoorWindowBean, String materialRoadWorkJsonStr) {
        // The JSON is stored even for a null bean, so later lookups can still parse it. With a
        // null bean, no row visibility changes and no door/window model is chosen.
        this.materialRoadWorkJsonStr = materialRoadWorkJsonStr;
        if (jiaHouseDoorWindowBean != null) {
            // A non-null bean puts the view in door/window mode. The add-label handlers check it
            // to open the editor for the door, window or yaKou model instead of the room
            // materials.
            this.jiaHouseDoorWindowBean = jiaHouseDoorWindowBean;

            // The requirement box, the material texts and every row title are hidden first. Each
            // title below reappears only when its list has entries, so a bean with three empty
            // lists shows no titles.
            layoutZdxq.setVisibility(GONE);
            txtFloor.setVisibility(GONE);
            txtWall.setVisibility(GONE);
            txtRoof.setVisibility(GONE);

            layoutFloorTitle.setVisibility(GONE);
            layoutWallTitle.setVisibility(GONE);
            layoutRoofTitle.setVisibility(GONE);
            layoutOtherTitle.setVisibility(GONE);

            JiaRoomMaterialRoadWorkBean materialRoadWorkModel;
            // The floor row is reused for doors. The lookup uses positionType 8, spaceType 3 and
            // the fixed name, not the room's materialSpaceType.
            if (jiaHouseDoorWindowBean.doorList != null && jiaHouseDoorWindowBean.doorList.size() > 0) {
                layoutFloorTitle.setVisibility(VISIBLE);
                txtFloorTitle.setText("房门");
                materialRoadWorkModel = getMaterialRoadWorkModelList(8, "房门", 3);
                layoutFloorItem.setVisibility(VISIBLE);
                // Labels are set only when the matched model has a process list; otherwise no
                // labels are set here.
                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutFloorItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }
                // The add label is inserted even when no model or item list was found; without a
                // model it does nothing.
                layoutFloorItem.insertAddLabel(true);
                // This may be null when no model matches; the add-label click handler then does
                // nothing.
                checkedDoorMeaterial = materialRoadWorkModel;
            }

            // The wall row is reused for windows, with the same lookup values as doors.
            if (jiaHouseDoorWindowBean.windowList != null && jiaHouseDoorWindowBean.windowList.size() > 0) {
                layoutWallTitle.setVisibility(VISIBLE);
                txtWallTitle.setText("窗户");
                materialRoadWorkModel = getMaterialRoadWorkModelList(8, "窗户", 3);
                layoutWallItem.setVisibility(VISIBLE);
                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutWallItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }
                layoutWallItem.insertAddLabel(true);
                checkedWindowMeaterial = materialRoadWorkModel;
            }

            // The roof row is reused for yaKou openings, with the same lookup values as doors.
            if (jiaHouseDoorWindowBean.yakouList != null && jiaHouseDoorWindowBean.yakouList.size() > 0) {
                layoutRoofTitle.setVisibility(VISIBLE);
                txtRoofTitle.setText("垭口");
                materialRoadWorkModel = getMaterialRoadWorkModelList(8, "垭口", 3);
                layoutRoofItem.setVisibility(VISIBLE);
                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutRoofItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }
                layoutRoofItem.insertAddLabel(true);
                checkedYaKouMeaterial = materialRoadWorkModel;
            }
        }
    }

    /**
     * 房间基础信息设置显示
     *
     * @param roomIndex
     * @param roomAreaModel
     * @param materialSpaceType
     * @param roomIndividualNeedItemModelList
     * @param materialRoadWorkJsonStr
     */
    public void setInitData(int roomIndex, JiaAreaBean roomAreaModel, int materialSpaceType, List<JiaRoomIndividualNeedItemBean> roomIndividualNeedItemModelList, String materialRoadWorkJsonStr) {
        // Call this before setData: showData and the picker filter the catalogue by
        // materialSpaceType stored here.
        this.roomIndex = roomIndex;
        this.roomAreaModel = roomAreaModel;
        this.materialSpaceType = materialSpaceType;
        this.roomIndividualNeedItemModelList = roomIndividualNeedItemModelList;
        this.materialRoadWorkJsonStr = materialRoadWorkJsonStr;

        //其他
        layoutOtherItem.setVisibility(VISIBLE);

        // Until showData or addOtherItem supplies items, the other-items row holds only its add
        // label. The material rows pass true to insertAddLabel; this row passes false.
        layoutOtherItem.insertAddLabel(false);
    }

    private void showInitData() {
    }

    /**
     * Call this after setInitDoorWindow, because the matching needs the checked door, window and
     * yaKou models that method sets.
     */
    public void setDoorWindowData(ReportMaterialModel doorMeaterial, ReportMaterialModel windowMeaterial, ReportMaterialModel yaKouMeaterial) {
        this.doorMeaterial = doorMeaterial;
        this.windowMeaterial = windowMeaterial;
        this.yaKouMeaterial = yaKouMeaterial;
        showDoorWindowData();
    }

    /**
     * For each of the three rows, selects the catalogue items whose names appear in the saved
     * material list. If the saved model, its list or the checked catalogue model (or its process
     * list) is null, that row's selection is left as it is.
     */
    public void showDoorWindowData() {
        //房门
        if (doorMeaterial != null && doorMeaterial.basicMaterialArray != null) {
            if (checkedDoorMeaterial != null && checkedDoorMeaterial.ext != null && checkedDoorMeaterial.ext.basicDecoration != null) {
                // Indices follow catalogue order. Catalogue names {A, B, C} with saved names {C,
                // A} give {0, 2}. Saved names not in the catalogue are ignored, and the inner
                // break adds each index at most once.
                List<Integer> selecteds = new ArrayList<>();
                for (int i = 0; i < checkedDoorMeaterial.ext.basicDecoration.size(); i++) {
                    JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item = checkedDoorMeaterial.ext.basicDecoration.get(i);
                    for (int j = 0; j < doorMeaterial.basicMaterialArray.size(); j++) {
                        ReportNeedModel model = doorMeaterial.basicMaterialArray.get(j);
                        if (TextUtils.equals(item.name, model.name)) {
                            selecteds.add(i);
                            break;
                        }
                    }
                }

                // Called even when nothing matched, with an empty list.
                layoutFloorItem.setSelects(selecteds);
            }
        }

        //窗户
        if (windowMeaterial != null && windowMeaterial.basicMaterialArray != null) {
            // Same name matching as for doors, applied to the window models and the wall row.
            if (checkedWindowMeaterial != null && checkedWindowMeaterial.ext != null && checkedWindowMeaterial.ext.basicDecoration != null) {
                List<Integer> selecteds = new ArrayList<>();

                for (int i = 0; i < checkedWindowMeaterial.ext.basicDecoration.size(); i++) {
                    JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item = checkedWindowMeaterial.ext.basicDecoration.get(i);
                    for (int j = 0; j < windowMeaterial.basicMaterialArray.size(); j++) {
                        ReportNeedModel model = windowMeaterial.basicMaterialArray.get(j);
                        if (TextUtils.equals(item.name, model.name)) {
                            selecteds.add(i);
                            break;
                        }
                    }
                }

                layoutWallItem.setSelects(selecteds);
            }
        }

        //垭口
        if (yaKouMeaterial != null && yaKouMeaterial.basicMaterialArray != null) {
            // Same name matching again for yaKou and the roof row.
            if (checkedYaKouMeaterial != null && checkedYaKouMeaterial.ext != null && checkedYaKouMeaterial.ext.basicDecoration != null) {
                List<Integer> selecteds = new ArrayList<>();
                for (int i = 0; i < checkedYaKouMeaterial.ext.basicDecoration.size(); i++) {
                    JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item = checkedYaKouMeaterial.ext.basicDecoration.get(i);
                    for (int j = 0; j < yaKouMeaterial.basicMaterialArray.size(); j++) {
                        ReportNeedModel model = yaKouMeaterial.basicMaterialArray.get(j);
                        // TextUtils.equals is symmetric and null-safe, so the swapped argument
                        // order matches the same pairs as above.
                        if (TextUtils.equals(model.name, item.name)) {
                            selecteds.add(i);
                            break;
                        }
                    }
                }
                layoutRoofItem.setSelects(selecteds);
            }
        }
    }

    /**
     * 房间选项卡数据设置显示
     *
     * @param roomModel
     */
    public void setData(ReportRoomModel roomModel) {
        // The model is kept so showData can be run again later, then rendered at once.
        this.roomModel = roomModel;
        showData();
    }

    /**
     * Does nothing for a null model. Only the first entry of each floor, wall and roof array is
     * read. A row whose array is null or empty keeps its current text, labels and checked model.
     */
    public void showData() {
        if (roomModel != null) {
            // A null or empty description clears the box instead of leaving older text.
            editZdxq.setText(TextUtils.isEmpty(roomModel.reqDesc) ? "" : roomModel.reqDesc);//房间描述
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel;
            if (roomModel.floorArray != null && roomModel.floorArray.size() > 0) {//地面
                txtFloor.setText(roomModel.floorArray.get(0).materialName);
                List<Integer> selecteds = new ArrayList<>();
                // Looks up the saved material by name within this room's space type and position
                // 1. A catalogue entry renamed or removed since saving gives null.
                materialRoadWorkModel = getMaterialRoadWorkModelList(1, roomModel.floorArray.get(0).materialName, materialSpaceType);

                // Selection needs both the catalogue process list and the saved process list. With
                // only the catalogue list, the second branch shows the labels but selects none.
                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null && roomModel.floorArray.get(0).basicMaterialArray != null) {
                    // When the two lists have the same size, an item is selected only if its name
                    // appears in the saved list.
                    if (materialRoadWorkModel.ext.basicDecoration.size() == roomModel.floorArray.get(0).basicMaterialArray.size()) {
                        // For example, catalogue {A, B} with saved {B, X} gives {1}.
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.floorArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.floorArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // This inner loop has no break, so an index is added once for each saved
                        // entry with that name. Catalogue {A, B, C} with saved {A, A} gives {0,
                        // 0}.
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.floorArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.floorArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                }
                            }
                        }
                    }

                    // Labels are set before setSelects so the indices computed above refer to this
                    // catalogue list.
                    layoutFloorItem.setVisibility(VISIBLE);
                    layoutFloorItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                    layoutFloorItem.setSelects(selecteds);
                } else if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutFloorItem.setVisibility(VISIBLE);
                    layoutFloorItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }

                // The row is shown even if no model was found, so the add label always shows.
                if (layoutFloorItem.getVisibility() != VISIBLE) {
                    layoutFloorItem.setVisibility(VISIBLE);
                }
                layoutFloorItem.insertAddLabel(true);
                // This may be null when the saved material name no longer matches the catalogue,
                // and the add-label click then does nothing.
                checkedFloorMeaterial = materialRoadWorkModel;
            }

            if (roomModel.wallArray != null && roomModel.wallArray.size() > 0) {//墙面
                // The wall row follows the same steps as the floor row, with positionType 2 and
                // the wall array.
                txtWall.setText(roomModel.wallArray.get(0).materialName);
                List<Integer> selecteds = new ArrayList<>();
                materialRoadWorkModel = getMaterialRoadWorkModelList(2, roomModel.wallArray.get(0).materialName, materialSpaceType);

                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null && roomModel.wallArray.get(0).basicMaterialArray != null) {
                    if (materialRoadWorkModel.ext.basicDecoration.size() == roomModel.wallArray.get(0).basicMaterialArray.size()) {
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.wallArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.wallArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.wallArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.wallArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                }
                            }
                        }
                    }

                    layoutWallItem.setVisibility(VISIBLE);
                    layoutWallItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                    layoutWallItem.setSelects(selecteds);
                } else if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutWallItem.setVisibility(VISIBLE);
                    layoutWallItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }

                if (layoutWallItem.getVisibility() != VISIBLE) {
                    layoutWallItem.setVisibility(VISIBLE);
                }
                layoutWallItem.insertAddLabel(true);
                // As with the floor row, this may be null, and then the wall add label does
                // nothing.
                checkedWallMeaterial = materialRoadWorkModel;
            }

            if (roomModel.roofArray != null && roomModel.roofArray.size() > 0) {//顶面
                // The roof row follows the same steps again, with positionType 3 and the roof
                // array.
                txtRoof.setText(roomModel.roofArray.get(0).materialName);
                List<Integer> selecteds = new ArrayList<>();
                materialRoadWorkModel = getMaterialRoadWorkModelList(3, roomModel.roofArray.get(0).materialName, materialSpaceType);

                if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null && roomModel.roofArray.get(0).basicMaterialArray != null) {
                    if (materialRoadWorkModel.ext.basicDecoration.size() == roomModel.roofArray.get(0).basicMaterialArray.size()) {
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.roofArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.roofArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < materialRoadWorkModel.ext.basicDecoration.size(); i++) {
                            for (int j = 0; j < roomModel.roofArray.get(0).basicMaterialArray.size(); j++) {
                                if (TextUtils.equals(roomModel.roofArray.get(0).basicMaterialArray.get(j).name, materialRoadWorkModel.ext.basicDecoration.get(i).name)) {
                                    selecteds.add(i);
                                }
                            }
                        }
                    }

                    layoutRoofItem.setVisibility(VISIBLE);
                    layoutRoofItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                    layoutRoofItem.setSelects(selecteds);
                } else if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                    layoutRoofItem.setVisibility(VISIBLE);
                    layoutRoofItem.setLabels(materialRoadWorkModel.ext.basicDecoration, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                            return data.name;
                        }
                    });
                }

                if (layoutRoofItem.getVisibility() != VISIBLE) {
                    layoutRoofItem.setVisibility(VISIBLE);
                }
                layoutRoofItem.insertAddLabel(true);
                checkedRoofMeaterial = materialRoadWorkModel;
            }

            // The other-items row is rebuilt from scratch: its child views are removed, the saved
            // list becomes otherMeaterialRoadWork, and every saved item starts selected.
            layoutOtherItem.setVisibility(VISIBLE);//其他
            layoutOtherItem.removeAllViews();
            // The list object itself is kept, not copied. The add-label handler copies whatever it
            // holds at tap time.
            otherMeaterialRoadWork = roomModel.otherNeedArray;
            if (otherMeaterialRoadWork != null && otherMeaterialRoadWork.size() > 0) {
                layoutOtherItem.setLabels(otherMeaterialRoadWork, new LabelsView.LabelTextProvider<ReportNeedModel>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, ReportNeedModel data) {
                        return data.name;
                    }
                });

                // Selects every index; for example, four items give {0, 1, 2, 3}.
                List<Integer> selecteds = new ArrayList<>();
                for (int i = 0; i < otherMeaterialRoadWork.size(); i++) {
                    selecteds.add(i);
                }
                layoutOtherItem.setSelects(selecteds);
            }
            // Added even with no saved items, so the user can still add some.
            layoutOtherItem.insertAddLabel(false);
        }
    }

    /**
     * 添加其他项
     *
     * @param otherList
     */
    public void addOtherItem(List<ReportNeedModel> otherList) {
        // Replaces the shown other items with the given list and selects all of them. A null or
        // empty list changes nothing, so this method cannot empty the row.
        if (otherList != null && otherList.size() > 0) {
            // Kept by reference. The next tap on the add label starts the selection from this
            // list.
            otherMeaterialRoadWork = otherList;
            layoutOtherItem.setLabels(otherMeaterialRoadWork, new LabelsView.LabelTextProvider<ReportNeedModel>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, ReportNeedModel data) {
                    return data.name;
                }
            });
            layoutOtherItem.insertAddLabel(false);

            List<Integer> selecteds = new ArrayList<>();
            for (int i = 0; i < otherMeaterialRoadWork.size(); i++) {
                selecteds.add(i);
            }
            layoutOtherItem.setSelects(selecteds);
        }
    }

    /**
     * Shows the items on the row for positionType 1, 2 or 3 and selects all of them; any other
     * type does nothing. selected needs at least itemList.size() slots, because slot i is set to
     * i; the picker handler sizes it exactly.
     */
    public void showDecoration(int positionType, List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> itemList, int[] selected) {
        switch (positionType) {
            case 1://地面
                layoutFloorItem.setVisibility(VISIBLE);
                layoutFloorItem.setLabels(itemList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                        return data.name;
                    }
                });

                for (int i = 0; i < itemList.size(); i++) {
                    selected[i] = i;
                }

                // Every slot is now its own index, so all labels are selected before the add label
                // is inserted.
                layoutFloorItem.setSelects(selected);
                layoutFloorItem.insertAddLabel(true);
                break;
            case 2://墙面
                layoutWallItem.setVisibility(VISIBLE);
                layoutWallItem.setLabels(itemList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                        return data.name;
                    }
                });

                for (int i = 0; i < itemList.size(); i++) {
                    selected[i] = i;
                }
                layoutWallItem.setSelects(selected);
                layoutWallItem.insertAddLabel(true);
                break;
            case 3://顶面
                layoutRoofItem.setVisibility(VISIBLE);
                layoutRoofItem.setLabels(itemList, new LabelsView.LabelTextProvider<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration data) {
                        return data.name;
                    }
                });

                for (int i = 0; i < itemList.size(); i++) {
                    selected[i] = i;
                }
                layoutRoofItem.setSelects(selected);
                layoutRoofItem.insertAddLabel(true);
                break;
        }
    }

    /**
     * Only the three material texts use this view's onClick. For the four label rows, the handlers
     * act only on position -1, the add label, and ignore taps on ordinary labels.
     */
    private void initListener() {
        txtFloor.setOnClickListener(this);
        txtRoof.setOnClickListener(this);
        txtWall.setOnClickListener(this);

        layoutFloorItem.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if (position == -1) {
                    if (jiaHouseDoorWindowBean == null) {
                        // Normal rooms open the editor with mode 2 and the room title, door/window
                        // rooms use mode 6 with a fixed name. Nothing opens while the checked
                        // model is not set.
                        if (checkedFloorMeaterial != null) {
                            // The cast requires the view to be hosted in an Activity. The room
                            // title from getTitle goes to the editor as its name.
                            IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedFloorMeaterial.id, getTitle(), checkedFloorMeaterial.positionType, 2, 1);
                        }
                    } else if (checkedDoorMeaterial != null) {//门窗
                        // Door/window mode passes the fixed door name rather than the room title.
                        IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedDoorMeaterial.id, "房门", checkedDoorMeaterial.positionType, 6, 1);
                    }
                }
            }
        });

        layoutWallItem.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if (position == -1) {
                    if (jiaHouseDoorWindowBean == null) {
                        if (checkedWallMeaterial != null) {
                            // Same as the floor row, using the checked wall model.
                            IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedWallMeaterial.id, getTitle(), checkedWallMeaterial.positionType, 2, 1);
                        }
                    } else if (checkedWindowMeaterial != null) {//门窗
                        // Door/window mode opens the editor for the window model with its fixed
                        // name.
                        IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedWindowMeaterial.id, "窗户", checkedWindowMeaterial.positionType, 6, 1);
                    }
                }
            }
        });

        layoutRoofItem.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if (position == -1) {
                    if (jiaHouseDoorWindowBean == null) {
                        if (checkedRoofMeaterial != null) {
                            // Same as the floor row, using the checked roof model.
                            IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedRoofMeaterial.id, getTitle(), checkedRoofMeaterial.positionType, 2, 1);
                        }
                    } else if (checkedYaKouMeaterial != null) {
                        // Door/window mode opens the editor for the yaKou model with its fixed
                        // name.
                        IntentUtil.getInstance().toEditNeedActivity((Activity) context, checkedYaKouMeaterial.id, "垭口", checkedYaKouMeaterial.positionType, 6, 1);
                    }
                }
            }
        });

        layoutOtherItem.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if (position == -1) {//添加其它项
                    // A new list holding the current items, or an empty one, is passed along with
                    // roomIndex, so the selection screen does not get this view's own list object.
                    ArrayList<ReportNeedModel> otherList = otherMeaterialRoadWork == null ? new ArrayList<ReportNeedModel>() : new ArrayList<>(otherMeaterialRoadWork);
                    IntentUtil.getInstance().toJiaSelectNeedItemActivity((Activity) context, roomIndex, false, otherList, 2);
                }
            }
        });
    }

    /**
     * 设置房间标题
     *
     * @param roomTitle
     */
    public void setTitle(String roomTitle) {
        // The add-label handlers for normal rooms pass this text to the editor, so set it before
        // the user can tap them.
        txtRoomName.setText(roomTitle);
    }

    /**
     * 获取房间标题
     *
     * @return
     */
    public String getTitle() {
        return txtRoomName.getText().toString();
    }

    /**
     * 获取描述内容
     *
     * @return
     */
    public String getDescContent() {
        // Returns the text as typed, which showData may have filled from reqDesc; empty when
        // nothing is entered.
        return editZdxq.getText().toString();
    }

    /**
     * 获取房间面积
     *
     * @return
     */
    public JiaAreaBean getRoomArea() {
        // Returns the model given to setInitData; null until that call.
        return roomAreaModel;
    }

    /**
     * 获取选择的地面工艺和工序列表
     *
     * @return
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedFloorRoadWork() {
        // Returns the data objects of the selected floor labels. A null result is turned into an
        // empty list, so callers can iterate without a check.
        return layoutFloorItem.getSelectLabelDatas() == null ? new ArrayList<>() : layoutFloorItem.getSelectLabelDatas();
    }

    /**
     * 获取选择的地面施工工序或施工工艺
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedFloorMaterial() {
        // Null until the user picks a floor material or showData finds the saved one in the
        // catalogue.
        return checkedFloorMeaterial;
    }

    /**
     * 获取选择的墙面工艺和工序列表
     *
     * @return
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedWallRoadWork() {
        // Selected wall label data; empty rather than null.
        return layoutWallItem.getSelectLabelDatas() == null ? new ArrayList<>() : layoutWallItem.getSelectLabelDatas();
    }

    /**
     * 获取选择的墙面施工工序或施工工艺
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedWallMaterial() {
        return checkedWallMeaterial;
    }

    /**
     * 获取选择的顶面工艺和工序列表
     *
     * @return
     */
    public List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> getCheckedRoofRoadWork() {
        // Selected roof label data; empty rather than null.
        return layoutRoofItem.getSelectLabelDatas() == null ? new ArrayList<>() : layoutRoofItem.getSelectLabelDatas();
    }

    /**
     * 获取选择的其他施工项目
     *
     * @return
     */
    public List<ReportNeedModel> getCheckedOtherRoadWork() {
        // Selected other items; with showData or addOtherItem this starts as the whole list, since
        // every item is preselected.
        return layoutOtherItem.getSelectLabelDatas() == null ? new ArrayList<>() : layoutOtherItem.getSelectLabelDatas();
    }

    /**
     * 获取选择的顶面施工工序或施工工艺
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedRoofMaterial() {
        return checkedRoofMeaterial;
    }

    /**
     * 门窗-获取门
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedDoorMeaterial() {
        // Set only by setInitDoorWindow; null for normal rooms, or when the door list is empty or
        // has no catalogue match.
        return checkedDoorMeaterial;
    }

    /**
     * 门窗-获取窗户
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedWindowMeaterial() {
        return checkedWindowMeaterial;
    }

    /**
     * 门窗-获取垭口
     *
     * @return
     */
    public JiaRoomMaterialRoadWorkBean getCheckedYaKouMeaterial() {
        return checkedYaKouMeaterial;
    }

    /**
     * 获取房间序号
     *
     * @return
     */
    public int getRoomIndex() {
        return roomIndex;
    }

    /**
     * 获取材料空间类型
     */
    public int getMaterialSaceType() {
        // 0 unless setInitData has run.
        return materialSpaceType;
    }

    @Override
    public void onClick(View v) {
        // Each material text opens the shared picker with the catalogue names for its position
        // type. When the catalogue has none for this space type, no picker appears.
        switch (v.getId()) {
            case R.id.txt_floor:
                // getContent also sets txtFloor's tag to the matching models, which the picker
                // handler reads after the choice.
                List<String> contentList = getContent(1, txtFloor);
                if (contentList != null && contentList.size() > 0) {
                    customTextPicker.setContent(contentList);
                    customTextPicker.setTitle("地面材料");
                    // The picker passes txtFloor back to the handler, which writes the picked name
                    // into it.
                    customTextPicker.show(txtFloor);
                }
                break;
            case R.id.txt_wall:
                contentList = getContent(2, txtWall);
                if (contentList != null && contentList.size() > 0) {
                    customTextPicker.setContent(contentList);
                    customTextPicker.setTitle("墙面材料");
                    customTextPicker.show(txtWall);
                }
                break;
            case R.id.txt_roof:
                contentList = getContent(3, txtRoof);
                if (contentList != null && contentList.size() > 0) {
                    customTextPicker.setContent(contentList);
                    customTextPicker.setTitle("顶面材料");
                    customTextPicker.show(txtRoof);
                }
                break;
        }
    }

    private List<String> getContent(int positionType, TextView textView) {
        // Names and models are collected in the same loop, so index i in both lists refers to one
        // catalogue entry.
        List<String> contentList = new ArrayList<>();
        List<JiaRoomMaterialRoadWorkBean> materialRoadWorkModelList = new ArrayList<>();

        // Parsed only while the cache is null. Once it is filled, a JSON string stored later by
        // setInitData or setInitDoorWindow is not read. A null or empty string leaves the cache
        // null, and the next call tries again.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            roomMaterialRoadWorkModels = GSONUtil.fromJson(materialRoadWorkJsonStr, new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
            }.getType());
        }

        if (roomMaterialRoadWorkModels != null && roomMaterialRoadWorkModels.size() > 0) {
            for (JiaRoomMaterialRoadWorkBean model : roomMaterialRoadWorkModels) {
                // For example, with materialSpaceType 2 and positionType 1, only entries with
                // spaceType 2 and positionType 1 are listed, in catalogue order.
                if (model.spaceType == materialSpaceType && model.positionType == positionType) {
                    contentList.add(model.name);
                    materialRoadWorkModelList.add(model);
                }
            }
        }

        // The tag is replaced even when nothing matched, so it always reflects the latest filter.
        textView.setTag(materialRoadWorkModelList);
        return contentList;
    }

    //按名称、空间类型和位置类型查找工序工艺
    private JiaRoomMaterialRoadWorkBean getMaterialRoadWorkModelList(int positionType, String materialName, int spaceType) {
        // Same lazy parse as getContent, sharing the same cache.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            roomMaterialRoadWorkModels = GSONUtil.fromJson(materialRoadWorkJsonStr, new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
            }.getType());
        }

        // Returns the first entry matching name, space type and position type. It returns null
        // when the catalogue is missing, empty or has no match, for example a name saved earlier
        // that the catalogue no longer lists.
        if (roomMaterialRoadWorkModels != null && roomMaterialRoadWorkModels.size() > 0) {
            for (JiaRoomMaterialRoadWorkBean model : roomMaterialRoadWorkModels) {
                if (TextUtils.equals(model.name, materialName) && model.spaceType == spaceType && model.positionType == positionType) {
                    return model;
                }
            }
        }
        return null;
    }

}
