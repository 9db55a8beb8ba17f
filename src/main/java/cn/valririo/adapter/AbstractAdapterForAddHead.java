/*
 * Adds to AbstractAdapter a count of header rows, listHeadSize, which increase, add and clearSize
 * change and which getItemBean subtracts when it maps a list position to a data item.
 */
package cn.valririo.adapter;

import android.content.Context;

import java.util.List;

/**
 * 增加头部Item，默认1个Header
 */
public abstract class AbstractAdapterForAddHead<T> extends AbstractAdapter<T> {
    public int listHeadSize = 0;

    public AbstractAdapterForAddHead(Context context) {
        super(context);

    }

    public AbstractAdapterForAddHead(Context context, List<T> mData) {
        super(context, mData);

    } 

    public void increase() {
        add(1);

    } 

    public void add(int size) {
        listHeadSize = listHeadSize + size;
    }

    public void clearSize() {
        listHeadSize = 0;
    }

    /**
     * Positions of 0 or below map to item 0. Other positions skip one extra row besides
     * listHeadSize, so with listHeadSize 2, position 4 reads item 1.
     */
    public T getItemBean(int position) {
        if (position <= 0) {
            return getItem(0);
        } else {
            return super.getItem(position - 1 - listHeadSize);
        }
    }

}
