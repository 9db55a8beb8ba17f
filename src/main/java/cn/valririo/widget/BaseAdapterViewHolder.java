package cn.valririo.widget;

import cn.valririo.common.UnMixable;

/**
 * Row holder for AbstractAdapter: its view fields are bound by id name from the row layout.
 */
public abstract class BaseAdapterViewHolder<T> implements UnMixable {

	/**
	 * Called for each row with its data and position.
	 */
	public abstract void setData(T data, int position);
}
