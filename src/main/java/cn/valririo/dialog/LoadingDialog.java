/*
 * Transparent dialog whose message setMessage can change before or while it shows; cancel and
 * back-key handling are set by its owner.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pridaren.R;

/**
 * Loading dialog: a spinner with a message (layout loading_dialog).
 */
public class LoadingDialog extends Dialog {
	private TextView tv_msg;

	public LoadingDialog(Context context) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.loading_dialog);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
	}

	public void setMessage(String message) {
		tv_msg.setText(message);
	}
}
