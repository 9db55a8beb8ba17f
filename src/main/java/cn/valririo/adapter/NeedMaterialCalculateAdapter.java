/*
 * Shows the materials needed for each room in an expandable list, where each group is a room name
 * and each child is a material with its amount and specification. setData swaps in the caller's
 * list and refreshes, and getData returns that same list, so callers can read or change what is
 * shown. It reuses the group and child layouts of the material calculation list and hides the
 * parts this data does not fill. Unlike that list, children here are selectable, so the expandable
 * list can report child clicks.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaNeedMaterialCalculateBean;
import cn.valririo.common.Utils;
import cn.valririo.listener.OnViewItemClickListener;

import com.pridaren.R;

import java.util.List;

public class NeedMaterialCalculateAdapter extends BaseExpandableListAdapter {
    Context context;
    List<JiaNeedMaterialCalculateBean> materialCalculateList;
    OnViewItemClickListener<Integer> listener;
    public NeedMaterialCalculateAdapter(Context context){
        this.context=context;
    }
    public void setData(List<JiaNeedMaterialCalculateBean> materialCalculateList){
        this.materialCalculateList=materialCalculateList;
        notifyDataSetChanged();
    }
    /**
     * Returns the live list rather than a copy, so edits made through it appear only after
     * notifyDataSetChanged is called.
     */
    public List<JiaNeedMaterialCalculateBean> getData() {
        return materialCalculateList;
    }
    @Override
    public int getGroupCount() {
        return materialCalculateList==null?0:materialCalculateList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when no data is set or when the room's material list is null, so that room
        // expands to nothing.
        return materialCalculateList==null?0:
                materialCalculateList.get(groupPosition).materials==null?0:
                        materialCalculateList.get(groupPosition).materials.size();
    }

    /**
     * The return type is narrowed from Object to the bean type, so callers need no cast.
     */
    @Override
    public JiaNeedMaterialCalculateBean getGroup(int groupPosition) {
        return materialCalculateList==null?null:materialCalculateList.get(groupPosition);
    }

    @Override
    public JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem getChild(int groupPosition, int childPosition) {
        return materialCalculateList==null?null:
                materialCalculateList.get(groupPosition).materials==null?null:
                        materialCalculateList.get(groupPosition).materials.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so they are unique only within one room.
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
        // The divider is hidden above the first room only, and it is set again on each bind
        // because the row may be recycled.
        if(groupPosition==0){
            holderGroup.viewDivider.setVisibility(View.GONE);
        }else{
            holderGroup.viewDivider.setVisibility(View.VISIBLE);
        }
        JiaNeedMaterialCalculateBean materialCalculate=materialCalculateList.get(groupPosition);
        // The shared group layout has an icon slot that this list does not fill, so the icon is
        // hidden on every bind.
        holderGroup.imgIcon.setVisibility(View.GONE);
        holderGroup.txtGroupTile.setText(materialCalculate.roomName);
        // Passing zero for all four positions removes any drawables beside the title, leaving only
        // the room name.
        holderGroup.txtGroupTile.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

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
        JiaNeedMaterialCalculateBean.NeedMaterialCalculateItem materialCalculateChild=materialCalculateList.get(groupPosition).materials.get(childPosition);
        // The shared child layout has an area field that this list does not use, so it is hidden
        // on each bind.
        holderChild.txtRoomArea.setVisibility(View.GONE);
        holderChild.txtRoomName.setText(materialCalculateChild.materialName);
        // The amount goes through Utils.getTwoDecimal, and then the unit is appended with no space
        // between them.
        holderChild.txtRoomSize.setText("数量："+Utils.getTwoDecimal(materialCalculateChild.amount)+materialCalculateChild.unit);
        holderChild.txtRoomStandard.setText("规格：" + materialCalculateChild.specification );
        // Puts an arrow drawable at the end of the specification line, and it is set on each bind
        // so recycled rows show it too.
        holderChild.txtRoomStandard.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.arrow_bottom_samll,0);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver child click events for these material
        // rows.
        return true;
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
