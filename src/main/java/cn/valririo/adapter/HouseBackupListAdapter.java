/*
 * Shows saved house backups, one row per MJHouseBean, with the village and building number on one
 * line and the creation date on the next. getView inflates a row once and keeps its ViewHolder in
 * the view's tag. On each bind the holder also takes the bean and its house id, so the tag of a
 * row view leads to the backup it shows.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;

import com.pridaren.R;

import java.util.List;

public class HouseBackupListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MJHouseBean> mList;
	private BaseActivity activity;
	

	public HouseBackupListAdapter(BaseActivity activity,List<MJHouseBean> lst){ 
		this.activity = activity;
		mList = lst;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jia_housebackup_item, parent, false);
			
			viewHolder = new ViewHolder();
			// viewInject receives the activity rather than the row view; the fields are then set
			// by the findViewById lookups that follow.
			ViewUtils.getInstance().viewInject(activity,viewHolder);
			viewHolder.housebackup_name = (TextView) convertView.findViewById(R.id.housebackup_name);
			viewHolder.housebackup_time = (TextView) convertView.findViewById(R.id.housebackup_time);
			viewHolder.housebackup_restore = (TextView) convertView.findViewById(R.id.housebackup_restore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		
		// Binding is skipped when EmptyUtils reports the list empty; a recycled row then keeps its
		// earlier text.
		if (!EmptyUtils.isEmpty(mList)) {
			 
			MJHouseBean bean = mList.get(position);
			

			viewHolder.id = bean.getHouseId();
			// The village and building number are joined with a single space, and a null value
			// prints as "null".
			viewHolder.housebackup_name.setText(String.format("%s %s", bean.getVillage(), bean.getBuildingNo()));
			// The creation date is shown as it arrives, after a fixed date label, with no parsing
			// or reformatting.
			viewHolder.housebackup_time.setText(String.format("日期：%s",bean.getCreatedAt()));
			viewHolder.mHouseBean = bean;
		} 
		
		return convertView; 
	}

	class ViewHolder implements UnMixable{
		String id;
		MJHouseBean mHouseBean;
		LinearLayout housebackup_item;
		TextView housebackup_name;
		TextView housebackup_time;
		TextView housebackup_restore;
		
	}

}
