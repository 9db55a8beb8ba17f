/*
 * Callback for a back-navigation click; it receives the clicked view.
 */
package cn.valririo.common;

import android.view.View;

public interface NavClickListener {
	void onBackClick(View view);
}
