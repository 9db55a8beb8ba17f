/*
 * Lists the current routes of a distribution box, one row per route, showing an L-number label,
 * the route name and three specification strings. The caller's list is held by reference; addData
 * grows it and delectItem shrinks it, and each calls notifyDataSetChanged. A tap on any of a row's
 * five text views goes through MyClickLisntener to the single OnViewItemClickListener, which
 * receives the tapped view and the row index.
 */
package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.bean.JiaDistributionBoxBean;
import cn.valririo.listener.OnViewItemClickListener;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class DistributionBoxSettingAdapter extends BaseAdapter {
	
	Context context;
	
	List<JiaDistributionBoxBean.EletricCurrentRoutes> list;
	
	public DistributionBoxSettingAdapter(Context context, List<JiaDistributionBoxBean.EletricCurrentRoutes> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Creates the list when the adapter was built with null, so adding works either way.
	 */
	public void  addData(JiaDistributionBoxBean.EletricCurrentRoutes routes) {
		if(list==null)
			list = new ArrayList<>();
		list.add(routes);
		notifyDataSetChanged();
	}
	
	public  List<JiaDistributionBoxBean.EletricCurrentRoutes> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be shown before any route is added.
		return null== list?0:list.size();
	}

	@Override
	public JiaDistributionBoxBean.EletricCurrentRoutes getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Negative indexes are ignored. Any other index must be below the list size, because
	 * List.remove throws IndexOutOfBoundsException for larger ones.
	 */
	public void delectItem(int index){
		if (index>=0){
			list.remove(index);
			notifyDataSetChanged();
		}
	}
	
	
	OnViewItemClickListener<Integer> listener;
	
	public void setOnViewItemClickListener(OnViewItemClickListener<Integer> listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_distribution_box_setting, null);
			holder = new ViewHolder();
			holder.txt_loop_name = (TextView) convertView.findViewById(R.id.txt_loop_name);
			holder.txt_loop_position = (TextView) convertView.findViewById(R.id.txt_loop_position);
			holder.txt_item_1 = (TextView) convertView.findViewById(R.id.txt_item_1);
			holder.txt_item_2 = (TextView) convertView.findViewById(R.id.txt_item_2);
			holder.txt_item_3 = (TextView) convertView.findViewById(R.id.txt_item_3);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		JiaDistributionBoxBean.EletricCurrentRoutes routes = list.get(position);
		// Labels are 1-based: position 0 shows "L1" and position 4 shows "L5".
		holder.txt_loop_name.setText("L"+(position+1));
		holder.txt_loop_position.setText(routes.name);
		holder.txt_item_1.setText(routes.voltage_spec);
		holder.txt_item_2.setText(routes.pipe_spec);
		holder.txt_item_3.setText(routes.wire_spec);
		// New listeners are attached on every bind, so a recycled row reports the position it was
		// last bound to, not the one it was created for.
		holder.txt_loop_name.setOnClickListener(new MyClickLisntener(holder.txt_loop_name, position));
		holder.txt_loop_position.setOnClickListener(new MyClickLisntener(holder.txt_loop_position, position));
		holder.txt_item_1.setOnClickListener(new MyClickLisntener(holder.txt_item_1, position));
		holder.txt_item_2.setOnClickListener(new MyClickLisntener(holder.txt_item_2, position));
		holder.txt_item_3.setOnClickListener(new MyClickLisntener(holder.txt_item_3, position));
		return convertView;
	}
	
	class ViewHolder {
		TextView txt_loop_name;
		TextView txt_loop_position;
		TextView txt_item_1;
		TextView txt_item_2;
		TextView txt_item_3;
	}
	
	
	class MyClickLisntener implements View.OnClickListener {
		View view;
		int index;
		
		public MyClickLisntener(View view, int index) {
			this.view = view;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// Taps are dropped while no listener is set. The index passed on is the row position
			// captured when the row was bound.
			if(listener!=null)
				listener.onClick(v,index);
		}
	}
}
