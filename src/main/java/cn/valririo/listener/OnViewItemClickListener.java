/*
 * Click callback that passes the clicked view together with its item of type T.
 */
package cn.valririo.listener;

import android.view.View;

public interface OnViewItemClickListener<T> {
    void onClick(View v, T data);
}
