/*
 * Fetches the quotation templates and builds one table per category in code, listing each
 * quotation's name, unit price and unit, with a row to add more. For each category, showData
 * appends three children to layout_item: a title, a header row, and a vertical list of item rows
 * ending in the add row. editPrice depends on exactly that layout. Tapping a name asks for
 * confirmation, deletes the item on the server, removes it from the model and rebuilds the whole
 * table. Tapping a price opens an edit dialog, saves the value on the server and patches that one
 * cell.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.dialog.EditUnitPriceDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaDelCustomItemRequest;
import cn.valririo.request.JiaEditUnitPriceRequest;
import cn.valririo.request.JiaGetBaoJiaTemplateRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.List;

/*
* 我的报价模板
* */
public class JiaSetBaoJiaTemplateActivity extends BaseTitleActivity{

    ActivityViewHolder viewHolder=new ActivityViewHolder();
    /**
     * Categories from the last fetch, each with its quotations. Deletes and price edits change
     * this list in place, so a rebuild shows them.
     */
    private List<JiaBaoJiaTemplateBean> baoJiaTemplateModelList;
    /**
     * Row height, grid line width and inner padding, converted once from 40, 1 and 5 dp to pixels
     * in initViewDisplayHead.
     */
    private int itemHeight;
    private int itemLine;
    private int itemPadding;

    @Override
    protected int getLayoutResId() {

        return R.layout.jia_set_baojia_template_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {

        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {

        viewHolder.mjsdk_head_title.setText("设置我的报价模板");

        itemHeight = Utils.dip2px(activity,40f);
        itemLine = Utils.dip2px(activity,1f);
        itemPadding = Utils.dip2px(activity,5f);

        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.img_custom_procedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入自定义施工项流程
                IntentUtil.getInstance().toJiaCustomProcedureActivitys(activity);
            }
        });
    }

    private void getData()
    {
        JiaGetBaoJiaTemplateRequest request = new JiaGetBaoJiaTemplateRequest();

        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // Gson needs the TypeToken to keep the List element type. showData then builds the
                // table from this list.
                baoJiaTemplateModelList = new Gson().fromJson(responseJson, new TypeToken<List<JiaBaoJiaTemplateBean>>(){}.getType());
                showData();
            }
        };
    }

    /**
     * Appends to layout_item without clearing it, so each rebuild removes all views first. Without
     * that, categories would appear twice and the child index in editPrice would point at the
     * wrong list.
     */
    private void showData() {

        // Category counter. It is stored in each row's tags and is the index editPrice uses to
        // find the category's list.
        int i=0;
        for (JiaBaoJiaTemplateBean baoJiaTemplateModel:baoJiaTemplateModelList) {

            LogUtil.trace("i = "+i);

            //标题 title
            TextView txtType=new TextView(activity);
            txtType.setPadding(0,itemPadding,0,0);
            txtType.setText(baoJiaTemplateModel.type);
            txtType.setTextSize(14);
            txtType.setGravity(Gravity.CENTER_VERTICAL);
            txtType.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
            viewHolder.layout_item.addView(txtType);

            //标题 items
            LinearLayout layout_temp=new LinearLayout(activity);
            layout_temp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            layout_temp.setOrientation(LinearLayout.HORIZONTAL);
            // The container is filled with the line colour and padded by itemLine, while the cells
            // carry the background colour. The gaps therefore show as grid lines around the header
            // cells.
            layout_temp.setBackgroundColor(activity.getResources().getColor(R.color.color_line));
            layout_temp.setPadding(itemLine,itemLine, itemLine, 0);

            TextView textView1=new TextView(activity);
            // Header weights of 2:1:1 match the weights of the item rows below, which keeps the
            // columns aligned.
            textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
            textView1.setGravity(Gravity.CENTER);
            textView1.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView1.setText("工程名称");

            layout_temp.addView(textView1);

            TextView textView2=new TextView(activity);
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Side margins on the middle cell expose the line colour as the two vertical dividers.
            params2.leftMargin=itemLine;
            params2.rightMargin=itemLine;
            textView2.setLayoutParams(params2);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView2.setText("单价(元)");

            layout_temp.addView(textView2);

            TextView textView3=new TextView(activity);
            textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            textView3.setGravity(Gravity.CENTER);
            textView3.setBackgroundColor(activity.getResources().getColor(R.color.color_bg));
            textView3.setText("单位");

            layout_temp.addView(textView3);
            viewHolder.layout_item.addView(layout_temp);

            //item 的列表
            LinearLayout layout=new LinearLayout(activity);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(activity.getResources().getColor(R.color.color_line));
            // No top padding here, because each item row adds its own itemLine top margin. That
            // gives a single line between the header and the first row.
            layout.setPadding(itemLine,0, itemLine, itemLine);
            viewHolder.layout_item.addView(layout);

            // Position within the category's quotations. editPrice reads it back to find both the
            // row view and the model entry.
            int j=0;
            for (JiaBaoJiaTemplateBean.Quotation quotation:baoJiaTemplateModel.quotations) {
                LinearLayout layout_item=new LinearLayout(activity);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                params.topMargin=itemLine;
                layout_item.setLayoutParams(params);
                layout_item.setOrientation(LinearLayout.HORIZONTAL);

                TextView txtName=new TextView(activity);
                txtName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
                txtName.setPadding(itemPadding,0,itemPadding,0);
                txtName.setCompoundDrawablePadding(itemPadding);
                txtName.setTextSize(13);
                txtName.setGravity(Gravity.CENTER);
                txtName.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
                txtName.setText(quotation.name);
                txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baojia_item_offline, 0, 0, 0);
                // Position tags travel with the view so the click handler knows which quotation
                // and category it belongs to. They stay accurate because every delete rebuilds all
                // rows with fresh indexes.
                txtName.setTag(R.id.tag_key_data,quotation);
                txtName.setTag(R.id.tag_key_parent_position,i);
                txtName.setTag(R.id.tag_key_position,j);
                txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i= (int) view.getTag(R.id.tag_key_parent_position);
                        int j= (int) view.getTag(R.id.tag_key_position);
                        //删除
                        deleteDataDialog((JiaBaoJiaTemplateBean.Quotation)view.getTag(R.id.tag_key_data),
                                j,i);
                    }
                });
                layout_item.addView(txtName);

                TextView txtPrice=new TextView(activity);
                // This untagged value is stored separately from the keyed tags set below, so those
                // do not replace it.
                txtPrice.setTag(quotation.id);
                LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params3.leftMargin=itemLine;
                params3.rightMargin=itemLine;
                txtPrice.setLayoutParams(params3);
                txtPrice.setPadding(itemPadding,0,itemPadding,0);
                txtPrice.setCompoundDrawablePadding(itemPadding);
                txtPrice.setTextSize(13);
                txtPrice.setGravity(Gravity.CENTER);
                txtPrice.setBackgroundColor(getResources().getColor(R.color.jia_white));
                txtPrice.setHint("设置单价");
                // Shown rounded to two decimals. The hint appears only when this text is empty.
                txtPrice.setText(String.valueOf(Utils.getTwoDecimal(quotation.price)));
                txtPrice.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, R.drawable.ic_edit_unit_price, 0);
                txtPrice.setTag(R.id.tag_key_data,quotation);
                txtPrice.setTag(R.id.tag_key_parent_position,i);
                txtPrice.setTag(R.id.tag_key_position,j);
                txtPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i= (int) view.getTag(R.id.tag_key_parent_position);
                        int j= (int) view.getTag(R.id.tag_key_position);
                        //修改单价
                        editPriceDialog((JiaBaoJiaTemplateBean.Quotation)view.getTag(R.id.tag_key_data),
                                j,i);
                    }
                });
                layout_item.addView(txtPrice);

                TextView textView=new TextView(activity);
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                textView.setTextSize(13);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
                textView.setText(quotation.units);
                layout_item.addView(textView);

                layout.addView(layout_item);
                j++;
            }
            //添加文字
            TextView textAddBJ=new TextView(activity);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            params.topMargin=itemLine;
            textAddBJ.setLayoutParams(params);
            textAddBJ.setGravity(Gravity.CENTER);
            textAddBJ.setBackgroundColor(activity.getResources().getColor(R.color.jia_white));
            textAddBJ.setTextColor(activity.getResources().getColor(R.color.jia_mainbackgroud_color));
            textAddBJ.setText("+ 增加施工项");
            // The add row is the list's last child, after all item rows, so item positions still
            // start at 0.
            layout.addView(textAddBJ);
            //添加点击
            textAddBJ.setTag(baoJiaTemplateModel);
            textAddBJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JiaBaoJiaTemplateBean bean= (JiaBaoJiaTemplateBean) view.getTag();
                    // When typeNum is 2 the add screen gets false as its fifth argument; every
                    // other category gets true. The trailing 1 matches the case handled in
                    // onActivityResult.
                    if(bean.typeNum==2)
                    {
                        IntentUtil.getInstance().toJiaAddBaoJiaTemplateActivity(
                                activity,bean.typeNum,0,"",false,1);
                    }
                    else
                    {
                        IntentUtil.getInstance().toJiaAddBaoJiaTemplateActivity(
                                activity,bean.typeNum,0,"",true,1);
                    }
                }
            });
            i++;
        }
    }

    private void deleteDataDialog(final JiaBaoJiaTemplateBean.Quotation quotation, final int position, final int parentPosition) {

        // deleteData runs only from this dialog's callback, so no request is sent until the dialog
        // invokes it.
        new JiaBaseDialog(new CallBack() {
            @Override
            public void execute() {
                deleteData(quotation,position,parentPosition);
            }
        },"您确定要删除 "+quotation.name+" 施工项吗？",true)
                .createAndShowDialog(activity);
    }

    /**
     * 删除报价单项
     */
    private void deleteData(final JiaBaoJiaTemplateBean.Quotation quotation, final int position, final int parentPosition) {

        JiaDelCustomItemRequest request=new JiaDelCustomItemRequest();
        request.setCustomItemId(quotation.id);
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                ToastUtil.showMessage("删除成功。");
                // Removes the quotation by object rather than by index, then rebuilds the table,
                // because every later row's stored position would now be one too high.
                baoJiaTemplateModelList.get(parentPosition).quotations.remove(quotation);
                viewHolder.layout_item.removeAllViews();
                showData();
            }
        };
    }

    /**
     * 修改价格
     */
    private void editPriceDialog(final JiaBaoJiaTemplateBean.Quotation quotation, final int position, final int parentPosition) {

        // The dialog starts from the current price as text and hands back the entered string,
        // which goes into the request as it is.
        new EditUnitPriceDialog(new CallBack<String>() {
            @Override
            public void execute(String s) {
                editPrice(quotation,position,parentPosition,s);
            }
        }, String.valueOf(quotation.price))
                .createAndShowDialog(activity);
    }

    /**
     * 修改价格
     */
    private void editPrice(final JiaBaoJiaTemplateBean.Quotation quotation, final int position, final int parentPosition, final String price) {

        JiaEditUnitPriceRequest request=new JiaEditUnitPriceRequest();
        request.setId(quotation.id);
        request.setPrice(price);
        new JiaBaseAsyncHttpTask(activity,request){
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                ToastUtil.showMessage("修改成功。");
                //更新数据
                baoJiaTemplateModelList.get(parentPosition)
                        .quotations.get(position).price=Utils.parseNumber(price);
                //更新界面数据，每个分类占三个子视图，第三个是列表
                LinearLayout layout_temp1= (LinearLayout) viewHolder.layout_item.getChildAt(parentPosition*3+2);
                LinearLayout layout_temp2= (LinearLayout) layout_temp1.getChildAt(position);
                // The row index equals the quotation's position. Child 1 of a row is the price
                // cell between the name and the unit. It shows the string as entered, while the
                // model holds Utils.parseNumber of it.
                TextView priceView= (TextView) layout_temp2.getChildAt(1);
                priceView.setText(price);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK)//刷新界面
        {
            switch (requestCode)
            {
                case 1:
                    //添加了施工项 重新获取
                    viewHolder.layout_item.removeAllViews();
                    getData();

                    break;
            }
        }
    }

    class ActivityViewHolder extends TitleViewHolder {

        /**
         * Holds only the per-category triples that showData builds. Any other child added here
         * would shift the indexes editPrice computes.
         */
        LinearLayout layout_item;
        ImageView img_custom_procedure;//自定义施工项

    }
}
