/*
 * Base activity that registers itself with AppManager in onCreate and unregisters in onDestroy. It
 * builds one LoadingDialog on first use; the usual cancel is off, the back key still closes it,
 * and every dismissal calls onProgressDlgDismiss for subclasses to override.
 */
package cn.valririo.toolkit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.LoadingDialog;

/**
 * Base of every screen: keeps itself in the app's activity stack and owns the loading dialog.
 */
public class BaseActivity extends FragmentActivity {

	protected BaseActivity activity = this;

	protected LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// A showing dialog is dismissed before the activity goes away, so its window is not
		// leaked.
		hideProgressDialog();
		AppManager.removeActivity(this);
		super.onDestroy();
	}

	////////////// 进度框的方法 ////////////////////
	public void onProgressDlgDismiss() {
	}

	private void initProgressDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onProgressDlgDismiss();
			}
		});

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back is handled here because setCancelable(false) stops the default cancel;
					// returning false leaves the event unconsumed.
					progressDialog.dismiss();
				}
				return false;
			}
		});
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String tips) {
		if (progressDialog == null) {
			initProgressDialog();
		}
		progressDialog.setMessage(tips);
		// Show is skipped when the dialog is already visible or the activity is finishing, since a
		// finishing activity cannot host a new window.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
