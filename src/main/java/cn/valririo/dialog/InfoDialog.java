/*
 * A transparent dialog whose title and message are set just before it is shown; the close image
 * dismisses it.
 */
package cn.valririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridaren.R;

/**
 * Shows a title and a message with a close button (layout info_dialog).
 */
public class InfoDialog extends Dialog {
	private TextView txt_title;
	private TextView txt_content;

	public InfoDialog(Context context) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.info_dialog);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Both texts are replaced on each call, so one instance can be reused for different messages.
	 */
	public void show(String title, String msg) {
		txt_title.setText(title);
		txt_content.setText(msg);
		show();
	}
}
