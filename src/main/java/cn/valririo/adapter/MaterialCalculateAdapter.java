/*
 * Feeds an expandable list with material groups, and each group expands to show its per-room
 * amounts. Data comes in through setData, which swaps in the caller's list reference and
 * refreshes. deleteGroupData removes items from that same list, so the caller's list object
 * changes too. Group rows pass clicks and long clicks to optional listeners, with the group
 * position read from the row's tag. Child rows are display only, and until setData is called the
 * adapter reports zero groups.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaMaterialCalculate;
import cn.valririo.bean.JiaMaterialCalculateChild;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.listener.OnViewItemClickListener;
import cn.valririo.listener.OnViewItemLongClickListener;

import com.pridaren.R;

import java.util.List;

public class MaterialCalculateAdapter extends BaseExpandableListAdapter {
    Context context;
    List<JiaMaterialCalculate> materialCalculateList;
    OnViewItemClickListener<Integer> listener;
    OnViewItemLongClickListener<Integer> longClickListener;
    public MaterialCalculateAdapter(Context context){
        this.context=context;
    }
    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes show up after
     * the next notify.
     */
    public void setData(List<JiaMaterialCalculate> materialCalculateList){
        this.materialCalculateList=materialCalculateList;
        notifyDataSetChanged();
    }
    public void deleteGroupData(int groupPosition){
        // A position at or past the end, or any position while no data is set, is ignored without
        // a refresh.
        if(materialCalculateList!=null&&materialCalculateList.size()>groupPosition) {
            materialCalculateList.remove(groupPosition);
            notifyDataSetChanged();
        }
    }
    public void setOnViewItemClickListener(OnViewItemClickListener<Integer> listener){
        this.listener=listener;
    }
    public void setOnViewItemLongClickListener(OnViewItemLongClickListener<Integer> listener){
        this.longClickListener=listener;
    }
    @Override
    public int getGroupCount() {
        return materialCalculateList==null?0:materialCalculateList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when no data is set or when the group's amount list is null, so such a
        // group expands to nothing.
        return materialCalculateList==null?0:
                materialCalculateList.get(groupPosition).materialAmountList==null?0:
                        materialCalculateList.get(groupPosition).materialAmountList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return materialCalculateList==null?null:(Object)materialCalculateList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return materialCalculateList==null?null:
                materialCalculateList.get(groupPosition).materialAmountList==null?null:
                        materialCalculateList.get(groupPosition).materialAmountList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, and hasStableIds returning false tells the list
        // not to rely on ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holderGroup;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_material_calculate_group,null);
            holderGroup=new HolderGroup();
            holderGroup.viewDivider=convertView.findViewById(R.id.view_divider);
            holderGroup.imgIcon=(ImageView)convertView.findViewById(R.id.img_icon);
            holderGroup.txtGroupTile=(TextView)convertView.findViewById(R.id.txt_group_tile);
            holderGroup.layoutGroupItem=(RelativeLayout)convertView.findViewById(R.id.layout_group_item);
            convertView.setTag(holderGroup);
        }else{
            holderGroup=(HolderGroup)convertView.getTag();
        }
        // The divider is hidden only above the first group. The else branch is needed because a
        // recycled row may come from group 0 with its divider already hidden.
        if(groupPosition==0){
            holderGroup.viewDivider.setVisibility(View.GONE);
        }else{
            holderGroup.viewDivider.setVisibility(View.VISIBLE);
        }
        JiaMaterialCalculate materialCalculate=materialCalculateList.get(groupPosition);
        ViewUtils.getInstance().setContent(holderGroup.imgIcon,materialCalculate.icon);
        holderGroup.txtGroupTile.setText(materialCalculate.name);
        // The position is written to the view on every bind, so the shared handlers below read the
        // group this row now shows, not the one it showed when it was first inflated.
        holderGroup.layoutGroupItem.setTag(groupPosition);
        // New handler objects are set on each bind, and they read the listener fields only at
        // click time, so a listener set after binding still takes effect.
        holderGroup.layoutGroupItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onClick(v,(Integer) v.getTag());
                }
                // The long press is consumed when a long-click listener handles it, so no click follows.
                return longClickListener!=null;
            }
        });
        holderGroup.layoutGroupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(v,(Integer)v.getTag());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_material_calculate_child,null);
            holderChild=new HolderChild();
            holderChild.txtRoomName=(TextView)convertView.findViewById(R.id.txt_room_name);
            holderChild.txtRoomArea=(TextView)convertView.findViewById(R.id.txt_room_area);
            holderChild.txtRoomSize=(TextView)convertView.findViewById(R.id.txt_room_size);
            holderChild.txtRoomStandard=(TextView)convertView.findViewById(R.id.txt_room_standard);
            convertView.setTag(holderChild);
        }else{
            holderChild=(HolderChild)convertView.getTag();
        }
        JiaMaterialCalculateChild  materialCalculateChild=materialCalculateList.get(groupPosition).materialAmountList.get(childPosition);
        holderChild.txtRoomName.setText(materialCalculateChild.name);
        // The area goes through Utils.getTwoDecimal, and then the square-metre sign is appended.
        holderChild.txtRoomArea.setText(Utils.getTwoDecimal(materialCalculateChild.area)+"㎡");
        // The amount and the unit are joined with no space, so an amount of 12 with the unit "块"
        // shows as "数量：12块".
        holderChild.txtRoomSize.setText("数量："+materialCalculateChild.amount+materialCalculateChild.unit);
        // TextUtils.isEmpty covers both null and "", and in either case the row falls back to the
        // parent group's specification.
        if(TextUtils.isEmpty(materialCalculateChild.specification)) {
            holderChild.txtRoomStandard.setText("规格：" + materialCalculateList.get(groupPosition).specification);
        }else{
            holderChild.txtRoomStandard.setText("规格：" + materialCalculateChild.specification);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows unselectable, so the expandable list does not report
        // child clicks for them.
        return false;
    }
    /**
     * Holds the group row views found once at inflate time, and it is kept in the row's tag for
     * reuse.
     */
    class HolderGroup{
        View viewDivider;
        RelativeLayout layoutGroupItem;
        ImageView imgIcon;
        TextView txtGroupTile;
    }
    /**
     * Holds the child row views found once at inflate time, and it is kept in the row's tag for
     * reuse.
     */
    class HolderChild{
        TextView txtRoomName;
        TextView txtRoomArea;
        TextView txtRoomSize;
        TextView txtRoomStandard;
    }
}
