/*
 * Builds a dialog in the ActionSheet style, inflates the subclass layout and lets the subclass
 * bind it. Each createAndShowDialog call replaces the public dialog field with the new dialog,
 * then shows it full width and closable by a touch outside.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.valririo.dialog.ViewInitHandler;

import com.pridaren.R;

/**
 * Builds and owns a dialog: subclasses give the layout (geDialogLayout), bind it (initDialogView)
 * and may place it (initActionSheetLocation; by default at the bottom, full width).
 */
public abstract class ActionSheetUtils {

	public Dialog dialog;

	protected abstract ViewInitHandler initDialogView(Activity activity, Dialog dialog, View layout);

	protected abstract int geDialogLayout();

	public void createAndShowDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.ActionSheet);
		View layout = LayoutInflater.from(activity).inflate(geDialogLayout(), null);
		// initDialogView only returns a handler; execute runs after the content view and window
		// size are set, and a null handler skips that step.
		ViewInitHandler handler = initDialogView(activity, dialog, layout);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		if (handler != null) {
			handler.execute();
		}
		initActionSheetLocation(dialog);
		dialog.show();
	}

	public void initActionSheetLocation(Dialog dialog) {
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.ActionSheetAnimation);
	}

	protected void dismiss(Dialog dialog) {
		// Only a showing dialog is dismissed, so repeated cancel clicks or a null dialog do
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
