/*
 * Builds a materials table card: a header with a material name and two column titles, then one row
 * per item showing its spec beside its count with unit. initView inflates the layout and works out
 * row sizes from the screen, so it must run before setItemData, which appends rows to the inflated
 * layout_item container. The setters change only texts, or the visibility of the name header.
 */
package cn.valririo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaHydroelectricDetailedItem;
import cn.valririo.common.Utils;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;

import java.util.List;

public class ItemHydroelectricDetailedList extends LinearLayout {
  
    private Context context;
    private LinearLayout layout_materials_item;
    private LinearLayout layout_materials_name;
    private LinearLayout layout_item;
    private TextView txt_materials_name;
    private TextView txt_item_name_title;
    private TextView txt_item_number_title;
    
 
    private List<JiaHydroelectricDetailedItem> itemData;
    
    /**
     * Row width, row height and the 1dp gap between rows and between cells, all in pixels and
     * computed once in initView.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemLine;

    public ItemHydroelectricDetailedList(Context context) {
        super(context);
        
        this.context = context;
        initView();
    }
    
    /**
     * Inflating with a null parent drops the root's layout_ attributes from the XML, and the view
     * is then added with this LinearLayout's default params.
     */
    public void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.item_hydroelectric_detailed_list, null);
        
        layout_materials_name = (LinearLayout) view.findViewById(R.id.layout_materials_name);
        layout_materials_item = (LinearLayout) view.findViewById(R.id.layout_materials_item);
        layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
        
        txt_materials_name = (TextView) view.findViewById(R.id.txt_materials_name);
        txt_item_name_title = (TextView) view.findViewById(R.id.txt_item_name_title);
        txt_item_number_title = (TextView) view.findViewById(R.id.txt_item_number_title);
        
        // Screen width minus 20dp: at 1080px and density 3 this gives 1080 - 60 = 1020px. The cast
        // needs the context to be a BaseActivity.
        itemWidth = Utils.initScreenSize((BaseActivity)context).widthPixels - Utils.dip2px(context, 20);
        itemHeight = Utils.dip2px(context, 40);
        itemLine = Utils.dip2px(context, 1);
         
        // The width is set before the view is attached, so the first layout pass already uses it.
        layout_materials_item.getLayoutParams().width = itemWidth;
        
        addView(view);
        
    }
    
    public void setMaterialsName(String name) {
        txt_materials_name.setText(name);
    }
    
    public void setMaterialsVisibility(int visibility) {
        layout_materials_name.setVisibility(visibility);
    }
    
    public void setItemNameTitle(String titleName) {
        txt_item_name_title.setText(titleName);
        
    }
    
    public void setItemNumberTitle(String titleNumber){
        txt_item_number_title.setText(titleNumber);
    }
    
    /**
     * Adds one row per element after any rows already present; an empty list adds nothing.
     */
    public void setItemData(List<JiaHydroelectricDetailedItem> itemData) {
        this.itemData = itemData;
        
        for(JiaHydroelectricDetailedItem item : itemData) {
            layout_item.addView(addItemView(item));
        }
    }
    
    private LinearLayout addItemView(JiaHydroelectricDetailedItem item) {
        LinearLayout layoutContent = new LinearLayout(context);
        
        // 布局
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
        // The top margin leaves a 1dp gap above each row that the white cells don't paint, so it
        // reads as a separator line.
        contentParams.topMargin = itemLine;
        layoutContent.setLayoutParams(contentParams);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);
        // Two children of weight 1 and zero width split the row equally: at 1020px with a 3px gap,
        // each gets (1020 - 3) / 2, about 508px.
        layoutContent.setWeightSum(2);
        
        // 规格
        TextView txtName = new TextView(context);
        
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        txtName.setLayoutParams(txtParams);
        txtName.setGravity(Gravity.CENTER);
        txtName.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        txtName.setText(item.spec);
        
        layoutContent.addView(txtName);
        
        // 数量
        TextView txtNumber = new TextView(context);
        
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // This gap between the two cells is drawn the same way as the row separator.
        numberParams.leftMargin = itemLine;
        txtNumber.setLayoutParams(numberParams);
        
        // The count goes through Utils.getTwoDecimal and the unit follows after one space.
        // setSingleLine keeps the value on one line.
        txtNumber.setText(String.valueOf(Utils.getTwoDecimal(item.count)) + " " + item.unit);
        txtNumber.setGravity(Gravity.CENTER);
        txtNumber.setBackgroundColor(context.getResources().getColor(R.color.jia_white));
        txtNumber.setSingleLine(true);
        layoutContent.addView(txtNumber);
        
        return layoutContent;
        
    }

  
}
