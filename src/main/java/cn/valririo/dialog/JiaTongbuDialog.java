/*
 * Shows a two-button confirmation action sheet with no input: confirm runs the callback with no
 * arguments and then dismisses, and cancel only dismisses. The handler returned by initDialogView
 * binds tv_confirm and tv_cancel from jia_tongbu_dialog and wires them to onClick, which
 * dispatches by view id.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.pridaren.R;

public class JiaTongbuDialog extends ActionSheetUtils implements View.OnClickListener {

	private CallBack callBack;

	public JiaTongbuDialog(CallBack<String> callBack) {
		this.callBack = callBack;
	}

	private class WheelViewHolder implements UnMixable {

		View view_outside;

		TextView tv_confirm;

		TextView tv_cancel;
	}

	private Activity activity;
	private WheelViewHolder holder;
	@Override
	protected ViewInitHandler initDialogView(final Activity activity, final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();

				ViewUtils.getInstance().viewInject(layout, holder);
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_tongbu_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss(dialog);
				break;

			case R.id.tv_confirm:
				// The dialog is dismissed on confirm whether or not a callback was given, unlike
				// the input dialogs, which dismiss only after delivering text.
				if (callBack != null){
					callBack.execute();
				}
				dismiss(dialog);
				break;

			default:
				break;
		}
	}
}
