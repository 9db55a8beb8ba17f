/*
 * Fills list rows with room measurements from JiaAreaBean entries. Each row shows a name and six
 * area or length values, and every row except the last also shows three heights. getView inflates
 * a row once and keeps its ViewHolder in the view's tag, so recycled rows reuse the TextViews
 * already looked up. getFloatString shortens each numeric string to two decimals before the unit
 * suffix is appended.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.JiaAreaBean;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;

import com.pridaren.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JiaAreaBean> mList;
	private BaseActivity activity;
	

	public AreaListAdapter(BaseActivity activity,List<JiaAreaBean> lst){ 
		this.activity = activity;
		// Holds the caller's list by reference without copying it; getCount, getItem and getView
		// all read it directly.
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
			convertView = mInflater.inflate(R.layout.jia_item_area, parent, false);
			
			viewHolder = new ViewHolder();
			// viewInject runs on the new holder first, and the explicit findViewById lookups that
			// follow then set each field from this row's view.
			ViewUtils.getInstance().viewInject(activity,viewHolder); 
			viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
			viewHolder.tv_6 = (TextView) convertView.findViewById(R.id.tv_6);
			viewHolder.tv_7 = (TextView) convertView.findViewById(R.id.tv_7);
			viewHolder.tv_8 = (TextView) convertView.findViewById(R.id.tv_8);
			viewHolder.tv_9 = (TextView) convertView.findViewById(R.id.tv_9);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.last_3items = (LinearLayout) convertView.findViewById(R.id.last_3items);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		
		if (!EmptyUtils.isEmpty(mList)) {
			 
			JiaAreaBean bean = mList.get(position);
			

			viewHolder.tv_name.setText(bean.name);
			
			// Every value goes through getFloatString, so a null field shows as "null" followed by
			// the unit, because the null is passed through unchanged.
			String txt = getFloatString(bean.area);
			viewHolder.tv_1.setText(txt+" m²");
			txt = getFloatString(bean.ceillingRound);
			viewHolder.tv_2.setText(txt+" m");
			txt = getFloatString(bean.floorRound);
			viewHolder.tv_3.setText(txt+" m");
			txt = getFloatString(bean.wallfaceArea);
			viewHolder.tv_4.setText(txt+" m²");
			txt = getFloatString(bean.windoorArea);
			viewHolder.tv_5.setText(txt+" m²");
			txt = getFloatString(bean.beamArea);
			viewHolder.tv_6.setText(txt+" m²");
			// Every row except the last shows the three height fields, and the last row hides
			// their container with GONE so it takes no space. Visibility is set in both branches
			// because a recycled view may come from either kind of row.
			if(position < mList.size()-1){
				viewHolder.last_3items.setVisibility(View.VISIBLE);
				txt = getFloatString(bean.ceillingHeight);
				viewHolder.tv_7.setText(txt+" m");
				txt = getFloatString(bean.floorHeight);
				viewHolder.tv_8.setText(txt+" m");
				txt = getFloatString(bean.skirtingHeight);
				viewHolder.tv_9.setText(txt+" m");
			}else{
				viewHolder.last_3items.setVisibility(View.GONE);
			}
			
		}
		
		
		 
		return convertView;

	}
	


	/**
	 * Returns the text unchanged when it is null, empty or the literal "null", or when nothing
	 * matches. Otherwise it returns the first run of digits, a dot and exactly two digits.
	 * "12.3456" gives "12.34", truncated rather than rounded; "7.5" and "5" stay as they are.
	 */
	public static String getFloatString(String text){
		if(text != null && !text.isEmpty() && !text.equals("null")){
			
			String regEx = "[0-9]*\\.[0-9]{2}";

			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			if(m.find()) {

				String ret = m.group();
				text = ret;
			}
		}
		return text;
	}
	
	
	
	class ViewHolder implements UnMixable{
		TextView tv_1;
		TextView tv_2 ;
		TextView tv_3;
		TextView tv_4;
		TextView tv_5;
		TextView tv_6;
		TextView tv_7;
		TextView tv_8;
		TextView tv_9;
		LinearLayout last_3items;
		TextView tv_distance;
		TextView tv_name;
		
	}

}
