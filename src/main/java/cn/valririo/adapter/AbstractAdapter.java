package cn.valririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.common.ViewUtils;
import cn.valririo.widget.BaseAdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are inflated from getItemViewLayout and bound through a
 * BaseAdapterViewHolder.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> mData;

	public AbstractAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public AbstractAdapter(Context context, List<T> mData) {
		this.context = context;
		this.mData = mData;
	}

	protected abstract int getItemViewLayout(int viewType);

	protected abstract BaseAdapterViewHolder<T> getItemViewHolder(int viewType);

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterViewHolder<T> holder;
		if (convertView == null) {
			int viewType = getItemViewType(position);
			convertView = LayoutInflater.from(context).inflate(getItemViewLayout(viewType), parent, false);
			holder = getItemViewHolder(viewType);
			ViewUtils.getInstance().viewInject(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (BaseAdapterViewHolder<T>) convertView.getTag();
		}
		holder.setData(getItem(position), position);
		return convertView;
	}
}
