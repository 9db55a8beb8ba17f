/*
 * Callback with a single method that receives the clicked view.
 */
package cn.valririo.listener;

import android.view.View;

public interface OnHomeItemPopListener {
    void onPopClick(View view);
}
