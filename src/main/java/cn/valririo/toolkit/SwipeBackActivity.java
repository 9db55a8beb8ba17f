package cn.valririo.toolkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * This is a base activity for screens that can be dismissed by swiping right. Swiping is enabled
 * by default.
 */
public class SwipeBackActivity extends BaseActivity {

	/** 控制是否可以向右滑动 */
	private boolean isSwipeBackEnable = true;

	/** 控制是否可以向右滑动 */
	public void setSwipeBackEnable(boolean isSwipeBackEnable) {
		this.isSwipeBackEnable = isSwipeBackEnable;
	}

	/**
	 * This field is not read in the code shown here.
	 */
	private float x = 0;

	/**
	 * The SDK checks pick exactly one flag set for each API level: 14 and 15, then 16 to 18, then
	 * 19 and up. Below 14 nothing is hidden.
	 */
	protected void hideNavigation(Activity activity) {
		if(Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
            hideNavigation14(activity);
        }

        if(Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
            hideNavigation16(activity);
        }

        if(Build.VERSION.SDK_INT >= 19) {
            hideNavigation19(activity);
        }
	}

	/**
	 * Only the hide-navigation flag exists at API 14. The bar comes back on the next user touch.
	 */
	@TargetApi(14)
    private void hideNavigation14(Activity activity) {
        activity.getWindow().getDecorView()
                // Hide nav bar
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

	@TargetApi(16)
    private void hideNavigation16(Activity activity) {
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Set the content to appear under the system bars so that content
                        // doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * The immersive flag keeps the bars hidden while the user interacts; without it, any touch
     * would bring them back.
     */
    @TargetApi(19)
    private void hideNavigation19(Activity activity) {
        // Set the IMMERSIVE flag. Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

	/** 移到界面最右端时调用 */
	protected void onSwipeBack() {
		finish();
	}
}
