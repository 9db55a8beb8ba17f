/*
 * Click callback that gets both the parent view and the view that was clicked.
 */
package cn.valririo.listener;

import android.view.View;

public interface OnHomeItemListener {
    void onHomeItemClick(View parent, View view);
}
