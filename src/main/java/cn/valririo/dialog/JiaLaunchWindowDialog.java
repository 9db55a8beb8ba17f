/*
 * Shows a launch popup whose image acts as a play button next to a close icon, and reports which
 * was tapped through one callback: execute() with no arguments for the image, execute(1) for
 * close. setImage scales a bitmap loaded from a local path to four fifths of the screen width,
 * keeping its aspect ratio, and puts it in the play view. Because it writes to the holder,
 * setImage works only after the ViewInitHandler has run.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.CommonUtil;
import com.pridaren.R;

public class JiaLaunchWindowDialog extends ActionSheetUtils implements View.OnClickListener {

	private String content;
	private boolean show;
	private CallBack callBack;

	public JiaLaunchWindowDialog(CallBack callBack, String content, boolean show) {
		this.callBack = callBack;
		this.content = content;
		this.show = show;
	}

	public JiaLaunchWindowDialog(CallBack callBack) {
		this.callBack = callBack;
	}

	private class DialogViewHolder implements UnMixable {
		ImageView video_close;
		ImageView video_play;
		LinearLayout launch_window_continer;
	}

	/**
	 * Worked example: a 400x600 bitmap gives rate 1.5. On a 1080-pixel-wide screen, sWidth is
	 * 1080*4/5 = 864, computed in integer arithmetic before widening to float. That gives sHeight
	 * 1296 and both scale factors 2.16, so the image is enlarged uniformly.
	 */
	public void setImage(Context context, final String localFileName){
		Bitmap bitmap = CommonUtil.getBitmapFromPath(localFileName);
		int src_w = bitmap.getWidth();
		int src_h = bitmap.getHeight();
		float rate = (float) src_h / src_w;

		WindowManager wm = (WindowManager)(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		float sWidth = mScreenWidth * 4/5;
		float sHeight = sWidth * rate;
		float scale_w = sWidth / src_w;
		float scale_h = sHeight / src_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_w, scale_h);
		// createBitmap with the matrix and filter set to true produces a new, smoothly resampled
		// bitmap at the target size, and the view shows that bitmap.
		Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
		holder.video_play.setImageBitmap(dstbmp);
	}

	private Activity activity;
	private DialogViewHolder holder;
	@Override
	protected ViewInitHandler initDialogView(final Activity activity, final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new DialogViewHolder();

				ViewUtils.getInstance().viewInject(layout, holder);
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_launch_window_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.video_close.setOnClickListener(this);
		holder.video_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Play fires the callback before dismissing, while close dismisses first; callers tell the
		// two apart by the argument, none versus 1.
		switch (v.getId()) {
			case R.id.video_play:
				if (callBack != null){
					callBack.execute();
				}
				dismiss(dialog);
				break;

			case R.id.video_close:
				dismiss(dialog);
				if (callBack != null){
					callBack.execute(1);
				}
				break;

			default:
				break;
		}
	}
}
