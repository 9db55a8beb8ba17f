package cn.valririo.toolkit;

import android.view.KeyEvent;

import cn.valririo.common.Utils;

/**
 * Title screen where BACK does not close the screen: pressing it twice in a row exits the app.
 */
public abstract class BaseBack2ExitActivity extends BaseTitleActivity {

	/**
	 * Empty hook for subclasses.
	 */
	protected void isToken() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes BACK down before views or onBackPressed see it, so this screen never closes on
		// BACK.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Utils.back2Exit();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
