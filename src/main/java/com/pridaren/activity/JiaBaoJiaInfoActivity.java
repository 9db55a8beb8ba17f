/*
 * Builds the read-only quotation summary for one house: address, total area and price, one section
 * per room, a combined door/window/opening section, and a table of other items. Quotation JSON is
 * fetched by house id and cached under "baojiaInfo_" plus that id. When there is no network, or
 * the request errors or fails, the cached copy is shown instead. Room and door/window views also
 * receive the material list cached under "MaterialRoadWork" by the construction-template screen.
 * Two buttons lead to the room-by-room report or the editable quotation screen, and either one
 * closes this summary.
 */
package com.pridaren.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.JiaBaoJiaItemBean;
import cn.valririo.bean.JiaBaoJiaRoomBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetBaoJiaRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.BaoJiaRoomView;

import com.alibaba.fastjson.JSONObject;
import com.pridaren.R;

public class JiaBaoJiaInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    MJHouseBean houseBean;

    /**
     * Row height of the other-items table, 40dp converted to pixels.
     */
    int itemHeight;
    /**
     * 1dp gap between cells and rows of the other-items table, drawn by margins that let the
     * background show through.
     */
    int itemLine;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_baojia_info_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("生成报价单");
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
        itemHeight = Utils.dip2px(activity, 40);
        itemLine = Utils.dip2px(activity, 1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.txt_first_step.setOnClickListener(this);
        viewHolder.txt_two_step.setOnClickListener(this);
        // Loading starts here, after the listeners are set, so houseBean from initViewDisplayHead
        // is already available.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons finish this screen after starting the next one, so the summary is not
            // left on the back stack.
            case R.id.txt_first_step:
                IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
                finish();
                break;
            case R.id.txt_two_step:
                IntentUtil.getInstance().toJiaBaoJiaActivity(activity, houseBean, false);
                finish();
                break;
        }
    }

    /**
     * Chooses the source of the quotation. Offline goes straight to the cache. Online requests by
     * house id; onError, onFailure and onNoNet all fall back to the cache.
     */
    private void getData() {
        if (!Utils.isNetWorkAvailable(activity)) {
            getLocaData();
        } else {
            JiaGetBaoJiaRequest request = new JiaGetBaoJiaRequest();
            request.setHouseId(houseBean._id);
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onNormal(JiaBaseResponse jiaBaseResponse, String errorCode, String responseJson) {
                    super.onNormal(jiaBaseResponse, errorCode, responseJson);
                    // Cached before parsing, so a later offline visit shows the most recent server
                    // copy.
                    SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseBean._id, responseJson);
                    JiaBaoJiaBean response = JSONObject.parseObject(responseJson, JiaBaoJiaBean.class);
                    showData(response);
                }

                @Override
                public void onError(String errorCode, String errorInfo) {
                    super.onError(errorCode, errorInfo);
                    getLocaData();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    getLocaData();
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    getLocaData();
                }
            };
        }
    }

    /**
     * Reads the cached quotation. If nothing is cached, the resulting bean is handled by
     * showData's null check.
     */
    private void getLocaData() {
        String baojiaJsonStr = SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_" + houseBean._id);
        JiaBaoJiaBean response = JSONObject.parseObject(baojiaJsonStr, JiaBaoJiaBean.class);
        showData(response);
    }

    private void showData(JiaBaoJiaBean bean) {
        // A null bean leaves every view untouched.
        if (bean != null) {
            viewHolder.txt_address.setText(houseBean.village);
            if (!TextUtils.isEmpty(houseBean.buildingNo)) {
                // Building number is appended directly to the village name when present; otherwise
                // only the village shows.
                viewHolder.txt_address.setText(houseBean.village + houseBean.buildingNo);
            }
            viewHolder.txt_total_size.setText("面积：" + Utils.getTwoDecimal(bean.totalSize) + "㎡");
            viewHolder.txt_total_price.setText("总报价：" + Utils.getNumberFormatByPrice(bean.totalPrice, 2) + "元");

            String materialRoadWorkJsonStr = SPUtil.getInstance(activity).getSP("MaterialRoadWork");
            JiaBaoJiaRoomBean[] dataList = null;
            if (bean.roomArray != null && bean.roomArray.size() > 0) {
                // Rooms are copied to an array so Utils.sort can reorder them; the display order
                // follows that sort.
                dataList = bean.roomArray.toArray(new JiaBaoJiaRoomBean[0]);
                Utils.sort(activity, dataList);
                for (int i = 0; i < dataList.length; i++) {
                    JiaBaoJiaRoomBean model = dataList[i];
                    int spaceType = 1;
                    // Names containing kitchen or bathroom words get space type 2; every other
                    // room gets 1.
                    if (model.name.indexOf("厨房") > -1 || model.name.indexOf("卫生间") > -1 || model.name.indexOf("主卫") > -1 || model.name.indexOf("次卫") > -1) {
                        spaceType = 2;
                    }
                    BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                    JiaAreaBean newRoom = new JiaAreaBean();
                    newRoom.name = model.name;
                    newRoom.area = model.roomArea;
                    newRoom.wallfaceArea = model.roomWallfaceArea;
                    baoJiaRoomView.setInitData(newRoom,spaceType,materialRoadWorkJsonStr,false);
                    baoJiaRoomView.setData(model);
                    baoJiaRoomView.setPrice(model.totalPrice);
                    // Offset by 2 to land after the first two children of linear_layout. For
                    // example, three rooms go to indices 2, 3 and 4.
                    viewHolder.linear_layout.addView(baoJiaRoomView, i + 2);
                }
            }
            if (bean.yakouInfo != null || bean.doorInfo != null || bean.windowInfo != null) {
                BaoJiaRoomView baoJiaRoomView = new BaoJiaRoomView(activity);
                baoJiaRoomView.setTitle("门/窗/垭口");
                baoJiaRoomView.setInitDoorWindowData(materialRoadWorkJsonStr,false);
                baoJiaRoomView.showDoorWindowData(bean.doorInfo,bean.windowInfo,bean.yakouInfo);
                // Placed right after the rooms: with three rooms this is index 5, and with none it
                // is index 2.
                viewHolder.linear_layout.addView(baoJiaRoomView, (dataList == null ? 0 : dataList.length) + 2);
            }
            if (bean.other != null) {
                // Total is shown whenever the other list exists, even empty; rows are added only
                // when it has entries.
                viewHolder.txt_other_price.setText(Utils.getNumberFormatByPrice(bean.otherTotalPrice, 2) + "元");
                if (bean.other != null && bean.other.size() > 0) {
                    for (JiaBaoJiaItemBean baoJiaItemModel : bean.other) {
                        addOtherBaojiaItem(baoJiaItemModel);
                    }
                }
            }
        }
    }

    /**
     * 添加一行其他报价项，首次添加时先加表头
     */
    private void addOtherBaojiaItem(JiaBaoJiaItemBean baoJiaItemModel) {
        // The section starts hidden and is revealed by the first row added.
        if (viewHolder.layout_other.getVisibility() == View.GONE) {
            viewHolder.layout_other.setVisibility(View.VISIBLE);
        }
        // An empty container means this is the first row, so the header row is built once before
        // it.
        if (viewHolder.layout_other_item.getChildCount() == 0) {
            LinearLayout layoutTitle = new LinearLayout(activity);
            // Columns use weights 1.5 : 1 : 1 for name, unit price and quantity; data rows repeat
            // the same weights so the cells line up.
            layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight));
            layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView1 = new TextView(activity);
            textView1.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
            textView1.setGravity(Gravity.CENTER);
            textView1.setBackgroundColor(activity.getResources().getColor(
                    R.color.color_bg));
            textView1.setText("工程名称");
            layoutTitle.addView(textView1);

            TextView textView2 = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Margins on the middle cell create the vertical separator lines on both sides of it.
            params.leftMargin = itemLine;
            params.rightMargin = itemLine;
            textView2.setLayoutParams(params);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundColor(activity.getResources().getColor(
                    R.color.color_bg));
            textView2.setText("单价(元)");
            layoutTitle.addView(textView2);

            TextView textView3 = new TextView(activity);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            textView3.setGravity(Gravity.CENTER);
            textView3.setBackgroundColor(activity.getResources().getColor(
                    R.color.color_bg));
            textView3
                    .setText(Html
                            .fromHtml("数量<br /><small><small>(米、平米、项)</small></small>"));
            layoutTitle.addView(textView3);

            viewHolder.layout_other_item.addView(layoutTitle);
        }
        LinearLayout layoutContent = new LinearLayout(activity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight);
        // Top margin separates this row from the previous one by the same itemLine gap.
        contentParams.topMargin = itemLine;
        layoutContent.setLayoutParams(contentParams);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);

        TextView txtName = new TextView(activity);
        txtName.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        txtName.setGravity(Gravity.CENTER);
        txtName.setBackgroundColor(activity.getResources().getColor(
                R.color.jia_white));
        txtName.setText(baoJiaItemModel.name);
        layoutContent.addView(txtName);

        TextView txtPrice = new TextView(activity);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        priceParams.leftMargin = itemLine;
        priceParams.rightMargin = itemLine;
        txtPrice.setLayoutParams(priceParams);
        txtPrice.setText(String.valueOf(Utils
                .getTwoDecimal(baoJiaItemModel.price)));
        txtPrice.setGravity(Gravity.CENTER);
        txtPrice.setBackgroundColor(activity.getResources().getColor(
                R.color.jia_white));
        // Single-line price and quantity cells keep each row at the fixed itemHeight.
        txtPrice.setSingleLine(true);
        layoutContent.addView(txtPrice);

        TextView txtNumber = new TextView(activity);
        txtNumber.setText(baoJiaItemModel.num);
        txtNumber.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        txtNumber.setGravity(Gravity.CENTER);
        txtNumber.setBackgroundColor(activity.getResources().getColor(
                R.color.jia_white));
        txtNumber.setSingleLine(true);
        layoutContent.addView(txtNumber);

        viewHolder.layout_other_item.addView(layoutContent);
    }

    class ActivityViewHolder extends TitleViewHolder {
        public TextView txt_address;
        public TextView txt_total_size;
        public TextView txt_total_price;
        public LinearLayout linear_layout;
        public LinearLayout layout_other_item;
        public LinearLayout layout_other;
        public TextView txt_other_price;
        public TextView txt_complete;
        public TextView txt_first_step;
        public TextView txt_two_step;
    }
}
