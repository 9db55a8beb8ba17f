/*
 * Builds a quotation panel for one room, with section tables for floor, wall, ceiling and other
 * needs, or for door, window and yakou. Callers first pass the room area, space type, a JSON list
 * of standard material structures and an edit flag through setInitData or setInitDoorWindowData.
 * They then call setData or showDoorWindowData, which look up the structure for each surface and
 * add one row per item. In edit mode the user toggles rows and types prices and quantities, and
 * optional templates can prefill prices. The getFloorBaojia family then reads the rows back into
 * beans and updates the per-section totals that getRoomPrice adds up. In read-only mode, tapping
 * the room name fetches descriptions of the displayed items and shows them in a dialog.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaPositionBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.JiaMaterialDescBean;
import cn.valririo.bean.JiaRoomMaterialRoadWorkBean;
import cn.valririo.common.Utils;
import cn.valririo.dialog.InfoDialog;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetBasicMaterialDescRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class BaoJiaRoomView extends LinearLayout {
    private Context context;
    private JiaBaoJiaRoomBean roomModel;
    private JiaAreaBean roomAreaModel;
    /**
     * Passed as the space type for floor, wall and ceiling lookups in
     * getMaterialRoadWorkModelList; the door, window and yakou lookups pass 3 instead.
     */
    private int materialSpaceType;//面积类型
    /**
     * Parsed only once, on the first lookup, into roomMaterialRoadWorkModels; an empty or null
     * string leaves no structures, so no section gets rows.
     */
    private String materialRoadWorkJsonStr;//组结构信息
    /**
     * Created only in read-only mode by the two init methods. Filled with the id of each row
     * added, then sent as one request when the room name is tapped.
     */
    private List<String> materialRoadWorkIds;
    /**
     * Row height, cell gap and icon-to-text gap, in pixels, computed once in initView from 40, 1
     * and 5 through Utils.dip2px.
     */
    private int itemHeight;
    private int itemLine;
    private int drawablePadding;//文字和图片间距
    /**
     * The four section totals are reset and rebuilt only by their getter (getFloorBaojia,
     * getWallBaojia, getRoofBaojia, getOtherNeedBaojia), so getRoomPrice is current only after all
     * four have run.
     */
    private double floorPrice;//地面总价
    private double wallPrice;//墙面总价
    private double roofPrice;//天花总价
    private double otherPrice;//其他需求总价
    /**
     * Set by showDoorWindowData; a non-null value also makes the matching getter report the fixed
     * name instead of the text view's text.
     */
    private JiaBaoJiaPositionBean doorInfo;//房门信息
    private JiaBaoJiaPositionBean windowInfo;//窗户信息
    private JiaBaoJiaPositionBean yakouInfo;//垭口信息

    /**
     * Lazily parsed cache of the structure JSON; once set, it is never rebuilt, even if a later
     * init call passes a different string.
     */
    private List<JiaRoomMaterialRoadWorkBean> roomMaterialRoadWorkModels;//房间标准组结构
    private InfoDialog infoDialog;

    /**
     * Chooses between editable rows, which are tagged, clickable and toggleable, and read-only
     * rows, which are disabled and collected for the info dialog.
     */
    private boolean isEdit;//是否可编辑

    public BaoJiaRoomView(Context context) {
        super(context);
        initView(context);
    }

    public BaoJiaRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated without attaching and then added, so it becomes this view's only
     * child; the findViewById calls that follow fill the fields declared at the end of the class.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_baojia_room, this, false);
        txtRoomName = (TextView) view.findViewById(R.id.txt_room_name);
        txtRoomPrice = (TextView) view.findViewById(R.id.txt_room_price);
        txtFloorTitle = (TextView) view.findViewById(R.id.txt_floor_title);
        txtFloor = (TextView) view.findViewById(R.id.txt_floor);
        txtFloorSize = (TextView) view.findViewById(R.id.txt_floor_size);
        txtWallTitle = (TextView) view.findViewById(R.id.txt_wall_title);
        txtWall = (TextView) view.findViewById(R.id.txt_wall);
        txtWallSize = (TextView) view.findViewById(R.id.txt_wall_size);
        txtRoofTitle = (TextView) view.findViewById(R.id.txt_roof_title);
        txtRoof = (TextView) view.findViewById(R.id.txt_roof);
        txtRoofSize = (TextView) view.findViewById(R.id.txt_roof_size);
        layoutFloorTitle = (LinearLayout) view.findViewById(R.id.layout_floor_title);
        layoutWallTitle = (LinearLayout) view.findViewById(R.id.layout_wall_title);
        layoutRoofTitle = (LinearLayout) view.findViewById(R.id.layout_roof_title);
        layoutFloorItem = (LinearLayout) view.findViewById(R.id.layout_floor_item);
        layoutWallItem = (LinearLayout) view.findViewById(R.id.layout_wall_item);
        layoutRoofItem = (LinearLayout) view.findViewById(R.id.layout_roof_item);
        layoutOtherTitle = (LinearLayout) view.findViewById(R.id.layout_other_title);
        layoutOtherItem = (LinearLayout) view.findViewById(R.id.layout_other_item);

        addView(view);

        itemHeight = Utils.dip2px(context, 40);
        itemLine = Utils.dip2px(context, 1);
        drawablePadding = Utils.dip2px(context, 5);

        // Must come after the lookups above, because the listener is set on txtRoomName.
        initListener();
    }

    //设置标题
    public void setTitle(String roomTitle) {
        txtRoomName.setText(roomTitle);
    }

    /**
     * 设置基础数据
     *
     * @param roomAreaModel           房间面积
     * @param materialSpaceType       面积类型
     * @param materialRoadWorkJsonStr 组结构
     * @param isEdit                  是否可编辑
     */
    public void setInitData(JiaAreaBean roomAreaModel, int materialSpaceType, String materialRoadWorkJsonStr, boolean isEdit) {
        // Must run before showData, which returns early while roomAreaModel is null, and before
        // any rows are built in read-only mode, because the read-only branch appends to
        // materialRoadWorkIds created here.
        this.roomAreaModel = roomAreaModel;
        this.materialSpaceType = materialSpaceType;
        this.materialRoadWorkJsonStr = materialRoadWorkJsonStr;
        this.isEdit = isEdit;
        txtRoomName.setText(roomAreaModel.name);

        if (!isEdit) {//只读模式
            // The prompt icon marks the name as tappable; only in read-only mode does
            // initListener's click handler fetch the item descriptions.
            txtRoomName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_prompt, 0);
            txtRoomName.setCompoundDrawablePadding(drawablePadding);
            materialRoadWorkIds = new ArrayList<>();
        }
    }

    /**
     * 设置门窗洞基础数据
     */
    public void setInitDoorWindowData(String materialRoadWorkJsonStr, boolean isEdit) {
        // The door, window and yakou counterpart of setInitData. It takes no area, and it must
        // come before showDoorWindowData in read-only mode for the same materialRoadWorkIds
        // reason.
        this.materialRoadWorkJsonStr = materialRoadWorkJsonStr;
        this.isEdit = isEdit;

        if (!isEdit) {//只读模式
            materialRoadWorkIds = new ArrayList<>();
        }
    }

    /**
     * 用于显示门窗洞信息
     *
     * @param doorInfo   房间门
     * @param windowInfo 房间窗
     * @param yakouInfo  房间垭口
     */
    public void showDoorWindowData(JiaBaoJiaPositionBean doorInfo, JiaBaoJiaPositionBean windowInfo, JiaBaoJiaPositionBean yakouInfo) {
        this.doorInfo = doorInfo;
        this.windowInfo = windowInfo;
        this.yakouInfo = yakouInfo;

        // Starts with every section hidden; only a section whose item has both a non-null bean and
        // a matching structure is shown again. A room with only a window therefore shows just the
        // wall section, relabelled.
        layoutFloorItem.setVisibility(View.GONE);
        layoutFloorTitle.setVisibility(View.GONE);
        layoutWallItem.setVisibility(View.GONE);
        layoutWallTitle.setVisibility(View.GONE);
        layoutRoofItem.setVisibility(View.GONE);
        layoutRoofTitle.setVisibility(View.GONE);
        layoutOtherItem.setVisibility(View.GONE);
        layoutOtherTitle.setVisibility(View.GONE);

        if (doorInfo != null) {
            // Door, window and yakou all use position type 8 with space type 3; the door reuses
            // the floor section, the window the wall section and the yakou the ceiling section.
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(8, "房门", 3);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutFloorItem.setVisibility(View.VISIBLE);
                layoutFloorTitle.setVisibility(View.VISIBLE);
                txtFloorTitle.setText("房门");
                // The tag on txtFloor is what getFloorBaojia checks, so setting it here makes the
                // door be read back through the floor getter.
                txtFloor.setTag(doorInfo.id);

                addBaojiaItem(layoutFloorItem, materialRoadWorkModel.ext.basicDecoration, doorInfo);
            }
        }

        if (windowInfo != null) {
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(8, "窗户", 3);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutWallItem.setVisibility(View.VISIBLE);
                layoutWallTitle.setVisibility(View.VISIBLE);
                txtWallTitle.setText("窗户");
                txtWall.setTag(windowInfo.id);

                addBaojiaItem(layoutWallItem, materialRoadWorkModel.ext.basicDecoration, windowInfo);
            }
        }

        if (yakouInfo != null) {
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(8, "垭口", 3);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutRoofItem.setVisibility(View.VISIBLE);
                layoutRoofTitle.setVisibility(View.VISIBLE);
                txtRoofTitle.setText("垭口");
                txtRoof.setTag(yakouInfo.id);

                addBaojiaItem(layoutRoofItem, materialRoadWorkModel.ext.basicDecoration, yakouInfo);
            }
        }

    }

    /**
     * The room bean supplies the saved surfaces and other needs; it is also the dialog title
     * source in showInfoDialog.
     */
    public void setData(JiaBaoJiaRoomBean roomModel) {
        this.roomModel = roomModel;

        this.showData();
    }

    //设置房间总价
    public void setPrice(double roomPrice) {
        // Formats the caller's number with two as the digit argument and appends the yuan unit; it
        // does not use the totals computed here.
        txtRoomPrice.setText(Utils.getNumberFormatByPrice(roomPrice, 2) + "元");
    }

    //设置报价模板
    public void setBaoJiaTemplate(List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList) {
        // A null or empty template list leaves every price field untouched. Otherwise each of the
        // four sections is scanned the same way.
        if (baoJiaTemplateModelList == null || baoJiaTemplateModelList.size() == 0) {
            return;
        }

        this.showBaoJiaTemplate(layoutFloorItem, baoJiaTemplateModelList);
        this.showBaoJiaTemplate(layoutWallItem, baoJiaTemplateModelList);
        this.showBaoJiaTemplate(layoutRoofItem, baoJiaTemplateModelList);
        this.showBaoJiaTemplate(layoutOtherItem, baoJiaTemplateModelList);
    }

    //显示报价模板
    private void showBaoJiaTemplate(LinearLayout linearLayout, List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList) {
        // Child 0 is the header row added before any data rows, so scanning starts at 1; in each
        // row, child 0 is the name view and child 1 is the price field, as built by addItemView.
        for (int i = 1; i < linearLayout.getChildCount(); i++) {
            LinearLayout layoutContent = (LinearLayout) linearLayout.getChildAt(i);
            EditText editPrice = (EditText) layoutContent.getChildAt(1);
            Object tag = ((TextView) layoutContent.getChildAt(0)).getTag(R.id.tag_data);

            // Tags exist only on rows built in edit mode, so in read-only mode the first row stops
            // the scan and templates change nothing.
            if (tag == null) {
                break;
            }

            String id = "";
            //注入的数据都是标准的数据类型
            if (tag instanceof JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) {
                JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item = (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) tag;
                id = item.id;

            } else if (tag instanceof JiaBaoJiaItemBean) {
                id = ((JiaBaoJiaItemBean) tag).id;
            }

            boolean isBreak = false;
            // The first template, and the first quotation within it, whose id equals the row id
            // wins; isBreak carries that match out of the outer loop. Example: row "a1", templates
            // [T1{b2}, T2{a1 at 30}], gives T2's price.
            for (JiaBaoJiaTemplateBean baoJiaTemplateModel : baoJiaTemplateModelList) {//取出报价模板

                for (JiaBaoJiaTemplateBean.Quotation quotation : baoJiaTemplateModel.quotations) {//取出项目
                    // The write is posted to the UI thread of the context, which must be an
                    // Activity. Only the price is set; quantity and enabled state keep their
                    // values.
                    if (TextUtils.equals(id, quotation.id)) {
                        isBreak = true;
                        ((Activity) context).runOnUiThread(new SetTemplatePriceRunnable(editPrice, quotation));

                        break;
                    }
                }

                if (isBreak) {
                    break;
                }
            }
        }
    }

    /**
     * Holds the target field and quotation so the price text can be set later on the UI thread.
     */
    class SetTemplatePriceRunnable implements Runnable {
        EditText editPrice;
        JiaBaoJiaTemplateBean.Quotation quotation;

        public SetTemplatePriceRunnable(EditText editPrice, JiaBaoJiaTemplateBean.Quotation quotation) {
            this.editPrice = editPrice;
            this.quotation = quotation;
        }

        @Override
        public void run() {
            editPrice.setText(String.valueOf(Utils.getTwoDecimal(quotation.price)));
        }
    }

    //显示数据
    public void showData() {
        // Needs both setInitData and setData; whichever of them runs last with the other already
        // done draws the rows. Rows are appended to the section layouts without removing earlier
        // ones.
        if (roomModel == null || roomAreaModel == null) {
            return;
        }

        // An empty area shows 0.0; a non-numeric string makes Double.parseDouble throw.
        txtFloorSize.setText((TextUtils.isEmpty(roomAreaModel.area) ? 0.0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.area))) + "㎡");

        if (roomModel.floorArray != null && roomModel.floorArray.size() > 0) {
            // Only the first saved entry of each surface array is used, and it must match a
            // structure by material name, position type 1 to 3 and the room's space type, or the
            // section stays hidden.
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(1, roomModel.floorArray.get(0).materialName, materialSpaceType);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutFloorItem.setVisibility(View.VISIBLE);
                txtFloor.setText(roomModel.floorArray.get(0).materialName);
                txtFloor.setTag(roomModel.floorArray.get(0).id);

                addBaojiaItem(layoutFloorItem, materialRoadWorkModel.ext.basicDecoration, roomModel.floorArray.get(0));
            }
        }

        // The wall size comes from wallfaceArea, while both the floor and ceiling sizes use area.
        txtWallSize.setText((TextUtils.isEmpty(roomAreaModel.wallfaceArea) ? 0.0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.wallfaceArea))) + "㎡");

        if (roomModel.wallArray != null && roomModel.wallArray.size() > 0) {
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(2, roomModel.wallArray.get(0).materialName, materialSpaceType);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutWallItem.setVisibility(View.VISIBLE);
                txtWall.setText(roomModel.wallArray.get(0).materialName);
                txtWall.setTag(roomModel.wallArray.get(0).id);

                addBaojiaItem(layoutWallItem, materialRoadWorkModel.ext.basicDecoration, roomModel.wallArray.get(0));
            }
        }

        txtRoofSize.setText((TextUtils.isEmpty(roomAreaModel.area) ? 0.0 : Utils.getTwoDecimal(Double.parseDouble(roomAreaModel.area))) + "㎡");

        if (roomModel.roofArray != null && roomModel.roofArray.size() > 0) {
            JiaRoomMaterialRoadWorkBean materialRoadWorkModel = this.getMaterialRoadWorkModelList(3, roomModel.roofArray.get(0).materialName, materialSpaceType);//获取组结构

            if (materialRoadWorkModel != null && materialRoadWorkModel.ext != null && materialRoadWorkModel.ext.basicDecoration != null) {
                layoutRoofItem.setVisibility(View.VISIBLE);
                txtRoof.setText(roomModel.roofArray.get(0).materialName);
                txtRoof.setTag(roomModel.roofArray.get(0).id);

                addBaojiaItem(layoutRoofItem, materialRoadWorkModel.ext.basicDecoration, roomModel.roofArray.get(0));
            }
        }

        // Other needs need no structure lookup; their rows come straight from the saved beans.
        if (roomModel.otherNeedArray != null && roomModel.otherNeedArray.size() > 0) {
            layoutOtherItem.setVisibility(View.VISIBLE);

            addOtherNeedBaojiaItem(layoutOtherItem, roomModel.otherNeedArray);
        }
    }

    //添加报价项目
    private void addBaojiaItem(LinearLayout layoutItem, List<JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration> basicDecorationList, JiaBaoJiaPositionBean baoJiaPositionModel) {
        //标题栏
        LinearLayout layoutTitle = new LinearLayout(context);
        // The title row has three cells weighted 1.5, 1 and 1, the same weights as each data row
        // from addItemView, so the columns line up; the middle cell's side margins leave itemLine
        // gaps.
        layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView1 = new TextView(context);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        textView1.setGravity(Gravity.CENTER);
        textView1.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView1.setText("工程名称");
        layoutTitle.addView(textView1);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        titleTextParams.leftMargin = itemLine;
        titleTextParams.rightMargin = itemLine;
        textView2.setLayoutParams(titleTextParams);
        textView2.setGravity(Gravity.CENTER);
        textView2.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView2.setText("单价(元)");
        layoutTitle.addView(textView2);

        TextView textView4 = new TextView(context);
        textView4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        textView4.setGravity(Gravity.CENTER);
        textView4.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView4.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
        layoutTitle.addView(textView4);

        layoutItem.addView(layoutTitle);

        //数据栏
        for (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item : basicDecorationList) {
            // Each row's name, price and quantity views sit at children 0, 1 and 2, the order that
            // showBaoJiaTemplate and getBaojiaData rely on.
            LinearLayout layoutContent = addItemView(item.name);

            TextView txtName = (TextView) layoutContent.getChildAt(0);
            EditText etPrice = (EditText) layoutContent.getChildAt(1);
            EditText etNumber = (EditText) layoutContent.getChildAt(2);

            //加载数据
            boolean isEnabled = false;
            // A structure item starts enabled only if the saved position has an item with the same
            // id whose isCount is true. Example: a saved item with id "x", price 12.5, num "4" and
            // isCount true fills both fields and enables the row; an item not saved stays blank
            // and disabled.
            if (baoJiaPositionModel != null && baoJiaPositionModel.basicMaterialArray != null) {
                for (JiaBaoJiaItemBean model : baoJiaPositionModel.basicMaterialArray) {
                    if (TextUtils.equals(model.id, item.id)) {
                        // A saved price of exactly 0 shows as an empty field, so the hint appears
                        // instead.
                        etPrice.setText(model.price == 0 ? "" : String.valueOf(Utils.getTwoDecimal(model.price)));
                        etNumber.setText(TextUtils.isEmpty(model.num) ? "" : model.num);
                        if (model.isCount) {
                            isEnabled = true;
                        }
                        break;
                    }
                }
            }

            if (isEdit) {
                txtName.setCompoundDrawablePadding(drawablePadding);//设置图片和文字间距

                etPrice.setHint("设置单价");
                etNumber.setHint("设置数量");

                //储存数据
                txtName.setTag(R.id.tag_data, item);
                // The tags let the click handler and getBaojiaData reach the row's state and
                // sibling views from the name view alone; tag_data holds the structure item, which
                // getBaojiaData turns into a new bean.
                txtName.setTag(R.id.tag_is_enabled, isEnabled);
                txtName.setTag(R.id.tag_view_name, txtName);
                txtName.setTag(R.id.tag_view_price, etPrice);
                txtName.setTag(R.id.tag_view_number, etNumber);

                // Each tap flips the stored flag and restyles the row; the flag, not the views'
                // enabled state, decides whether the row counts toward the total.
                txtName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isEnabled = (boolean) v.getTag(R.id.tag_is_enabled);//是否启用

                        v.setTag(R.id.tag_is_enabled, !isEnabled);
                        BaoJiaRoomView.this.setItemEnabled(!isEnabled, (TextView) v.getTag(R.id.tag_view_name), (EditText) v.getTag(R.id.tag_view_price), (EditText) v.getTag(R.id.tag_view_number));
                    }
                });

                etPrice.setEnabled(true);
                etNumber.setEnabled(true);

            } else {
                etPrice.setEnabled(false);
                etNumber.setEnabled(false);

                // Read-only rows are never tagged; only their ids are kept, for the description
                // request.
                materialRoadWorkIds.add(item.id);
            }

            // Applies the starting style; in read-only mode this only changes the look, since the
            // fields were disabled just above.
            BaoJiaRoomView.this.setItemEnabled(isEnabled, txtName, etPrice, etNumber);

            layoutItem.addView(layoutContent);
        }
    }

    //添加其他需求报价项目
    private void addOtherNeedBaojiaItem(LinearLayout layoutItem, List<JiaBaoJiaItemBean> otherNeedArray) {
        // The caller checks size first, so only a null list returns early; an empty list would
        // still add the header row.
        if (otherNeedArray == null) {
            return;
        }

        //标题栏
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView1 = new TextView(context);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        textView1.setGravity(Gravity.CENTER);
        textView1.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView1.setText("工程名称");
        layoutTitle.addView(textView1);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        titleTextParams.leftMargin = itemLine;
        titleTextParams.rightMargin = itemLine;
        textView2.setLayoutParams(titleTextParams);
        textView2.setGravity(Gravity.CENTER);
        textView2.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView2.setText("单价(元)");
        layoutTitle.addView(textView2);

        TextView textView4 = new TextView(context);
        textView4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        textView4.setGravity(Gravity.CENTER);
        textView4.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
        textView4.setText(Html.fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
        layoutTitle.addView(textView4);

        layoutItem.addView(layoutTitle);

        //数据栏
        for (JiaBaoJiaItemBean model : otherNeedArray) {
            // Unlike structure rows, these rows take their name, price, quantity and enabled flag
            // from the saved bean itself.
            LinearLayout layoutContent = addItemView(model.name);

            TextView txtName = (TextView) layoutContent.getChildAt(0);
            EditText etPrice = (EditText) layoutContent.getChildAt(1);
            EditText etNumber = (EditText) layoutContent.getChildAt(2);

            //加载数据
            etPrice.setText(model.price == 0 ? "" : String.valueOf(Utils.getTwoDecimal(model.price)));
            etNumber.setText(TextUtils.isEmpty(model.num) ? "" : model.num);

            boolean isEnabled = model.isCount;
            if (isEdit) {
                txtName.setCompoundDrawablePadding(drawablePadding);//设置图片和文字间距

                etPrice.setHint("设置单价");
                etNumber.setHint("设置数量");

                //储存数据
                txtName.setTag(R.id.tag_data, model);
                txtName.setTag(R.id.tag_is_enabled, isEnabled);
                txtName.setTag(R.id.tag_view_name, txtName);
                txtName.setTag(R.id.tag_view_price, etPrice);
                txtName.setTag(R.id.tag_view_number, etNumber);

                txtName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isEnabled = (boolean) v.getTag(R.id.tag_is_enabled);//是否启用

                        v.setTag(R.id.tag_is_enabled, !isEnabled);
                        BaoJiaRoomView.this.setItemEnabled(!isEnabled, (TextView) v.getTag(R.id.tag_view_name), (EditText) v.getTag(R.id.tag_view_price), (EditText) v.getTag(R.id.tag_view_number));
                    }
                });

                etPrice.setEnabled(true);
                etNumber.setEnabled(true);

            } else {
                etPrice.setEnabled(false);
                etNumber.setEnabled(false);

                // Other-need rows add their bean id to the same list as structure rows, so one tap
                // describes both kinds.
                materialRoadWorkIds.add(model.id);
            }

            BaoJiaRoomView.this.setItemEnabled(isEnabled, txtName, etPrice, etNumber);

            layoutItem.addView(layoutContent);
        }
    }

    //创建一行报价项视图（名称、单价、数量）
    private LinearLayout addItemView(String name) {
        // Builds one data row: a name cell weighted 1.5 and two single-line numeric fields
        // weighted 1. The top margin of itemLine separates consecutive rows.
        LinearLayout layoutContent = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        contentParams.topMargin = itemLine;
        layoutContent.setLayoutParams(contentParams);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);

        TextView txtName = new TextView(context);
        txtName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        txtName.setGravity(Gravity.CENTER);
        txtName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        txtName.setText(name);
        txtName.setPadding(drawablePadding, 0, 0, 0);
        layoutContent.addView(txtName);

        EditText etPrice = new EditText(context);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        priceParams.leftMargin = itemLine;
        priceParams.rightMargin = itemLine;
        etPrice.setLayoutParams(priceParams);
        etPrice.setGravity(Gravity.CENTER);
        etPrice.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        // Signed decimal input lets values such as "-" or "." be typed; getBaojiaData and
        // Utils.parseNumber handle them when reading back.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPrice.setSingleLine(true);
        layoutContent.addView(etPrice);

        EditText etNumber = new EditText(context);
        etNumber.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        etNumber.setGravity(Gravity.CENTER);
        etNumber.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        etNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNumber.setSingleLine(true);
        layoutContent.addView(etNumber);

        return layoutContent;
    }

    //设置选项禁用
    private void setItemEnabled(boolean isEnabled, TextView txtName, EditText etPrice, EditText etNumber) {
        // Disabled rows are struck through and greyed, and in edit mode they show the add icon and
        // lock both fields; enabled rows show the remove icon and unlock them. setFlags replaces
        // the paint's whole flag set instead of adding to it.
        if (!isEnabled) {
            txtName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            txtName.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
            etPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            etPrice.setTextColor(context.getResources().getColor(R.color.jia_grey_0));
            etNumber.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            etNumber.setTextColor(context.getResources().getColor(R.color.jia_grey_0));

            if (isEdit) {
                txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_addition, 0, 0, 0);
                etPrice.setEnabled(false);
                etNumber.setEnabled(false);
            }

        } else {
            txtName.getPaint().setFlags(0);
            txtName.setTextColor(context.getResources().getColor(R.color.common_font_normal));
            etPrice.getPaint().setFlags(0);
            etPrice.setTextColor(context.getResources().getColor(R.color.common_font_normal));
            etNumber.getPaint().setFlags(0);
            etNumber.setTextColor(context.getResources().getColor(R.color.common_font_normal));

            if (isEdit) {
                txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_offline, 0, 0, 0);
                etPrice.setEnabled(true);
                etNumber.setEnabled(true);
            }
        }
    }

    private void initListener() {
        // Only read-only mode reacts; in edit mode taps on the room name do nothing here.
        txtRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    getInfoData();
                }
            }
        });
    }

    /**
     * 获取信息数据
     */
    private void getInfoData() {
        // With no collected ids, for example in edit mode or before any rows were built, no
        // request is made.
        if (materialRoadWorkIds == null || materialRoadWorkIds.size() == 0) {
            return;
        }

        JiaGetBasicMaterialDescRequest request = new JiaGetBasicMaterialDescRequest();
        request.setIds(materialRoadWorkIds);
        // The context must be a BaseActivity for this cast; the response handling happens in the
        // onNormal override.
        new JiaBaseAsyncHttpTask((BaseActivity) context, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // The raw response JSON is parsed with fastjson as an array of description beans;
                // a null result shows no dialog.
                List<JiaMaterialDescBean> descList = JSONObject.parseArray(responseJson, JiaMaterialDescBean.class);
                if (descList != null) {
                    StringBuffer sb = new StringBuffer();
                    for (JiaMaterialDescBean desc : descList) {
                        // Each entry becomes an indented line "name - projectName：", then its
                        // description, then a blank line, in response order.
                        sb.append("    " + desc.name + " - " + desc.projectName + "：\n" + desc.projectDesc + "\n\n");
                    }
                    showInfoDialog(sb.toString());
                }
            }
        };

    }

    private void showInfoDialog(String content) {
        // One dialog is created lazily and reused for later taps.
        if (infoDialog == null) {
            infoDialog = new InfoDialog(context);
        }

        // roomModel is set only by setData, so a view used only through showDoorWindowData uses
        // the shown title instead.
        infoDialog.show(roomModel != null ? roomModel.name : txtRoomName.getText().toString(), content);
    }

    public String getTitle() {
        return txtRoomName.getText().toString();
    }

    public JiaAreaBean getRoomArea() {
        return roomAreaModel;
    }

    /**
     * Resets floorPrice, then rebuilds it from the rows. A missing or empty tag on txtFloor means
     * the section was never filled, so it returns null and the total stays 0.
     */
    public JiaBaoJiaPositionBean getFloorBaojia() {
        JiaBaoJiaPositionBean baoJiaPositionModel = null;
        floorPrice = 0;

        if (txtFloor.getTag() != null && !TextUtils.isEmpty((String) txtFloor.getTag())) {
            baoJiaPositionModel = new JiaBaoJiaPositionBean();
            baoJiaPositionModel.basicMaterialArray = this.getBaojiaData(layoutFloorItem);

            // When the floor section holds the door, the fixed door name is reported, because
            // txtFloor's text was never set in that mode.
            if (doorInfo != null) {
                baoJiaPositionModel.materialName = "房门";
            } else {
                baoJiaPositionModel.materialName = txtFloor.getText().toString();
            }

            baoJiaPositionModel.id = (String) txtFloor.getTag();
        }

        return baoJiaPositionModel;
    }

    /**
     * Same as getFloorBaojia for the wall section, which holds the window in door-and-window mode.
     */
    public JiaBaoJiaPositionBean getWallBaojia() {
        JiaBaoJiaPositionBean baoJiaPositionModel = null;
        wallPrice = 0;

        if (txtWall.getTag() != null && !TextUtils.isEmpty((String) txtWall.getTag())) {
            baoJiaPositionModel = new JiaBaoJiaPositionBean();
            baoJiaPositionModel.basicMaterialArray = this.getBaojiaData(layoutWallItem);

            if (windowInfo != null) {
                baoJiaPositionModel.materialName = "窗户";
            } else {
                baoJiaPositionModel.materialName = txtWall.getText().toString();
            }

            baoJiaPositionModel.id = (String) txtWall.getTag();
        }

        return baoJiaPositionModel;
    }

    /**
     * Same as getFloorBaojia for the ceiling section, which holds the yakou in door-and-window
     * mode.
     */
    public JiaBaoJiaPositionBean getRoofBaojia() {
        JiaBaoJiaPositionBean baoJiaPositionModel = null;
        roofPrice = 0;

        if (txtRoof.getTag() != null && !TextUtils.isEmpty((String) txtRoof.getTag())) {
            baoJiaPositionModel = new JiaBaoJiaPositionBean();
            baoJiaPositionModel.basicMaterialArray = this.getBaojiaData(layoutRoofItem);

            if (yakouInfo != null) {
                baoJiaPositionModel.materialName = "垭口";
            } else {
                baoJiaPositionModel.materialName = txtRoof.getText().toString();
            }

            baoJiaPositionModel.id = (String) txtRoof.getTag();
        }

        return baoJiaPositionModel;
    }

    /**
     * Needs no tag check; with no other-need rows it returns an empty list and otherPrice stays 0.
     */
    public List<JiaBaoJiaItemBean> getOtherNeedBaojia() {
        otherPrice = 0;

        return this.getBaojiaData(layoutOtherItem);
    }

    //取出报价数据
    private List<JiaBaoJiaItemBean> getBaojiaData(LinearLayout layoutItem) {
        List<JiaBaoJiaItemBean> baojiaModelList = new ArrayList<>();

        // Relies on the tags set on edit-mode rows; the first untagged row ends the scan.
        for (int i = 1; i < layoutItem.getChildCount(); i++) {//去掉头部
            if (!(layoutItem.getChildAt(i) instanceof LinearLayout)) {
                continue;
            }

            TextView txtName = (TextView) ((LinearLayout) layoutItem.getChildAt(i)).getChildAt(0);

            EditText editPrice = (EditText) txtName.getTag(R.id.tag_view_price);
            EditText editNumber = (EditText) txtName.getTag(R.id.tag_view_number);
            boolean isEnabled = (boolean) txtName.getTag(R.id.tag_is_enabled);//是否启用
            Object tag = txtName.getTag(R.id.tag_data);

            if (tag == null) {
                break;
            }

            JiaBaoJiaItemBean baojiaModel = null;
            //注入的数据都是标准的数据类型
            if (tag instanceof JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) {
                JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration item = (JiaRoomMaterialRoadWorkBean.Ext.BasicDecoration) tag;

                // Structure rows produce a new bean from the tagged item's id and type, with the
                // name read from the row.
                baojiaModel = new JiaBaoJiaItemBean();
                baojiaModel.id = item.id;
                baojiaModel.cItemType = item.cItemType;
                baojiaModel.name = txtName.getText().toString();
                baojiaModel.price = Utils.parseNumber(editPrice.getText().toString().isEmpty() ? "0" : editPrice.getText().toString().trim());
                // Empty fields are saved as price 0 and num "0", so every row is returned even if
                // left blank.
                baojiaModel.num = editNumber.getText().toString().trim().isEmpty() ? "0" : editNumber.getText().toString().trim();
                baojiaModel.isCount = isEnabled;

            } else if (tag instanceof JiaBaoJiaItemBean) {
                // Other-need rows write into the tagged bean itself, so the caller's
                // otherNeedArray entries are changed too.
                baojiaModel = (JiaBaoJiaItemBean) tag;
                baojiaModel.price = Utils.parseNumber(editPrice.getText().toString().isEmpty() ? "0" : editPrice.getText().toString().trim());
                baojiaModel.num = editNumber.getText().toString().trim().isEmpty() ? "0" : editNumber.getText().toString().trim();
                baojiaModel.isCount = isEnabled;
            }

            if (baojiaModel == null) {
                break;
            }

            // Both fields came from the text boxes; a value such as "-" or "." passes the empty
            // check and is read as 0, because the input type allows signed decimals.
            double num = Utils.parseNumber(baojiaModel.num);

            // Only enabled rows add price × quantity to their section total, picked by which
            // layout was passed. Example: an enabled row with 12.5 and "4" adds 50.0; a disabled
            // row adds 0 but is still returned with isCount false.
            if (isEnabled) {
                if (layoutItem == layoutFloorItem) {
                    floorPrice += baojiaModel.price * num;
                } else if (layoutItem == layoutWallItem) {
                    wallPrice += baojiaModel.price * num;
                } else if (layoutItem == layoutRoofItem) {
                    roofPrice += baojiaModel.price * num;
                } else if (layoutItem == layoutOtherItem) {
                    otherPrice += baojiaModel.price * num;
                }
            }

            baojiaModelList.add(baojiaModel);
        }

        return baojiaModelList;
    }

    public int getMaterialSaceType() {
        return materialSpaceType;
    }

    //获取组结构
    private JiaRoomMaterialRoadWorkBean getMaterialRoadWorkModelList(int positionType, String materialName, int spaceType) {
        // Parses the structure JSON on the first lookup only; later lookups reuse the cached list.
        if (roomMaterialRoadWorkModels == null && !TextUtils.isEmpty(materialRoadWorkJsonStr)) {
            roomMaterialRoadWorkModels = GSONUtil.fromJson(materialRoadWorkJsonStr, new TypeToken<List<JiaRoomMaterialRoadWorkBean>>() {
            }.getType());
        }

        if (roomMaterialRoadWorkModels == null || roomMaterialRoadWorkModels.size() <= 0) {
            return null;
        }

        // Returns the first structure matching all three keys; if the name, position type or space
        // type differs, the result is null and the caller skips the section.
        for (JiaRoomMaterialRoadWorkBean item : roomMaterialRoadWorkModels) {
            if (TextUtils.equals(item.name, materialName) && item.spaceType == spaceType && item.positionType == positionType) {
                return item;
            }
        }

        return null;
    }

    /**********字段定义***************************************************************************/
    LinearLayout layoutFloorTitle;
    LinearLayout layoutWallTitle;
    LinearLayout layoutRoofTitle;
    LinearLayout layoutFloorItem;
    LinearLayout layoutWallItem;
    LinearLayout layoutRoofItem;

    LinearLayout layoutOtherTitle;//其他项
    LinearLayout layoutOtherItem;

    TextView txtRoomName;
    TextView txtRoomPrice;
    TextView txtFloorTitle;
    TextView txtFloor;
    TextView txtFloorSize;
    TextView txtWallTitle;
    TextView txtWall;
    TextView txtWallSize;
    TextView txtRoofTitle;
    TextView txtRoof;
    TextView txtRoofSize;

    /**
     * Sums the totals left by the last calls to the four section getters, not the text shown by
     * setPrice.
     */
    public double getRoomPrice() {
        return floorPrice + wallPrice + roofPrice + otherPrice;
    }

    /**
     * Returns the bean as passed to showDoorWindowData; the values edited in the rows come back
     * only through the section getters.
     */
    public JiaBaoJiaPositionBean getDoorInfo() {
        return doorInfo;
    }

    public JiaBaoJiaPositionBean getWindowInfo() {
        return windowInfo;
    }

    public JiaBaoJiaPositionBean getYakouInfo() {
        return yakouInfo;
    }
}
