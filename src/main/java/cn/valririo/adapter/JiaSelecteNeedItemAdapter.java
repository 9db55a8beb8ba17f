/*
 * Drives an expandable list with one group per template bean, each showing its quotations followed
 * by one trailing "add" row. setData supplies the groups and refreshes the list. A map of chosen
 * quotations keyed by id is read by getChildView to draw check marks and is changed in place when
 * an item row is tapped. In single-select mode a tap replaces the whole selection, otherwise it
 * toggles that quotation. Tapping the trailing row reports the group's typeNum to the registered
 * listener.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaBaoJiaTemplateBean;
import cn.valririo.bean.JiaBaoJiaTemplateBean.Quotation;
import cn.valririo.listener.OnViewItemClickListener;

import com.pridaren.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaSelecteNeedItemAdapter extends BaseExpandableListAdapter {
    
    Context context;
    
    List<JiaBaoJiaTemplateBean> list;
    
    /**
     * Keys are Quotation ids; the map object is shared with whoever passed it to setSelected or
     * got it from getSelecteData, so taps change their map directly.
     */
    Map<String, Quotation> selecteData;
    
    OnViewItemClickListener<Integer> listener;
    
    boolean isSingleSelected;
    
    public JiaSelecteNeedItemAdapter(Context context,boolean isSingleSelected) {
        this.context = context;
        this.isSingleSelected=isSingleSelected;
        // Starts empty so the containsKey check in getChildView works before setSelected is ever
        // called.
        selecteData=new HashMap<String, Quotation>();
    }
    
    public void setOnViewItemClickListener(OnViewItemClickListener<Integer> listener)
    {
        this.listener=listener;
    }
    
    /**
     * Stored as given and no refresh is triggered, so check marks change on the next redraw; a
     * null map would make getChildView throw at its first item row.
     */
    public void setSelected(Map<String, Quotation> selecteData)
    {
        this.selecteData=selecteData;
    }
    
    public void setData(List<JiaBaoJiaTemplateBean> list)
    {
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list==null?0:list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child more than there are quotations, for the trailing add row: 3 quotations give
        // positions 0–2 as items and 3 as the add row; a null list, group or quotations list gives
        // 0.
        return list==null?0:(list.get(groupPosition)!=null&&list.get(groupPosition).quotations!=null)?list.get(groupPosition).quotations.size()+1:0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list==null?null:list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the quotation at childPosition, or null when the list, the group or its
        // quotations are null.
        return list==null?null:(list.get(groupPosition)!=null&&list.get(groupPosition).quotations!=null)?list.get(groupPosition).quotations.get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so rows can't be tracked by id
        // across refreshes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // A new group view is inflated on every call, ignoring convertView, and its title is the
        // group's type.
        View view=LayoutInflater.from(context).inflate(R.layout.jia_select_need_item_group, null);
        TextView textView=(TextView)view.findViewById(R.id.txt_title);
        textView.setText(list.get(groupPosition).type);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder=null;
        if(convertView==null)
        {
            convertView=LayoutInflater.from(context).inflate(R.layout.jia_select_need_item_child, null);
            viewHolder=new ChildViewHolder();
            viewHolder.layoutItem=(LinearLayout)convertView.findViewById(R.id.layout_item);
            viewHolder.viewLayoutItemLine=convertView.findViewById(R.id.view_layout_item_line);
            viewHolder.imgSelected=(ImageView)convertView.findViewById(R.id.img_selected);
            viewHolder.txtName=(TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.txtUnit=(TextView)convertView.findViewById(R.id.txt_unit);
            viewHolder.txtAddNeed=(TextView)convertView.findViewById(R.id.txt_add_need);
            viewHolder.viewAddNeedLine=convertView.findViewById(R.id.view_add_need_line);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ChildViewHolder)convertView.getTag();
        }
        // Position equal to the quotation count is the add row; a recycled view may have shown
        // either kind, so both branches set the visibility of all four views.
        if(childPosition==list.get(groupPosition).quotations.size())
        {
            viewHolder.txtAddNeed.setVisibility(View.VISIBLE);
            viewHolder.viewAddNeedLine.setVisibility(View.VISIBLE);
            viewHolder.layoutItem.setVisibility(View.GONE);
            viewHolder.viewLayoutItemLine.setVisibility(View.GONE);
            // The group's typeNum rides on the view's tag and is read back and cast to Integer in
            // the click handler.
            viewHolder.txtAddNeed.setTag(list.get(groupPosition).typeNum);
            viewHolder.txtAddNeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        listener.onClick(v, (Integer)v.getTag());
                    }
                }
            });
        }else
        {
            viewHolder.txtAddNeed.setVisibility(View.GONE);
            viewHolder.viewAddNeedLine.setVisibility(View.GONE);
            viewHolder.layoutItem.setVisibility(View.VISIBLE);
            viewHolder.viewLayoutItemLine.setVisibility(View.VISIBLE);
            Quotation data=list.get(groupPosition).quotations.get(childPosition);
            viewHolder.txtName.setText(data.name);
            viewHolder.txtUnit.setText(data.price+"/"+data.units);
            // The check image depends only on whether this quotation's id is a key in the
            // selection map.
            if(selecteData.containsKey(data.id))
            {
                viewHolder.imgSelected.setImageResource(R.drawable.jia_img_checked);
            }else
            {
                viewHolder.imgSelected.setImageResource(R.drawable.jia_image_nocheck);
            }
            // The click handler reads the quotation from the tag, so a recycled row acts on the
            // data it was last bound to.
            viewHolder.layoutItem.setTag(data);
            viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Quotation data=(Quotation)v.getTag();
                    // In single mode, tapping the already chosen item leaves it chosen, since the
                    // map is cleared and the same entry put back.
                    if(isSingleSelected)
                    {
                        selecteData.clear();
                        selecteData.put(data.id, data);
                    }else
                    {
                        if(selecteData.containsKey(data.id))
                        {
                            selecteData.remove(data.id);
                        }else
                        {
                            selecteData.put(data.id, data);
                        }
                    }
                    // Redraws all rows so every check image reflects the changed map.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
    
    class ChildViewHolder
    {
        LinearLayout layoutItem;
        View viewLayoutItemLine;
        ImageView imgSelected;
        TextView txtName;
        TextView txtUnit;
        TextView txtAddNeed;
        View viewAddNeedLine;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    public Map<String, Quotation> getSelecteData()
    {
        // Returns the live map, not a copy.
        return selecteData;
    }

}
