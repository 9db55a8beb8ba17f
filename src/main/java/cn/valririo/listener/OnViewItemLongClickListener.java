/*
 * Same shape as the click listener: its method is also named onClick and takes the view and a T
 * item.
 */
package cn.valririo.listener;

import android.view.View;

public interface OnViewItemLongClickListener<T> {
    void onClick(View v, T data);
}
