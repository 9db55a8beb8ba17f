/*
 * Shows an action-sheet dialog with one text field plus confirm and cancel buttons. The base class
 * inflates the layout named by geDialogLayout and runs the returned ViewInitHandler, which binds
 * the holder's views and wires both buttons to onClick. Confirm passes the field's text to the
 * callback only after hasError finds it non-empty, and cancel just dismisses.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.util.EmptyUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class JiaBdcodeFileDialog extends ActionSheetUtils implements View.OnClickListener {

	private Activity activity;
	private WheelViewHolder holder;
	private CallBack callBack;

	public JiaBdcodeFileDialog(CallBack<String> callBack) {
		this.callBack = callBack;
	}

	@Override
	protected ViewInitHandler initDialogView(final Activity activity, final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				// The holder is built inside execute, so its views exist only after the base class
				// runs the handler; setUpListener must come after viewInject because it
				// dereferences the injected fields.
				holder = new WheelViewHolder();

				ViewUtils.getInstance().viewInject(layout, holder);
				setUpListener();
			}
		};
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_bdcode_dialog;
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
				// On empty input hasError shows a toast and returns true, so the dialog stays
				// open; the dialog is dismissed only after a non-null callback has received the
				// text.
				if (!hasError()) {
					if (callBack != null) {
						callBack.execute(StringUtils.getString(holder.edt_shareaccount));
						dismiss(dialog);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Returns true, after toasting a prompt for the invitation code, when the field's text is
	 * empty per EmptyUtils; otherwise it returns false.
	 */
	private boolean hasError() {
		boolean result = false;

		if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_shareaccount))) {
			ToastUtil.showMessage("请填写邀请码");
			result = true;
		}

		return result;
	}


	/**
	 * Filled by ViewUtils.viewInject from the inflated layout; the click wiring needs tv_confirm
	 * and tv_cancel to be non-null after injection.
	 */
	private class WheelViewHolder implements UnMixable {

		View view_outside;

		TextView tv_confirm;

		TextView tv_cancel;

		EditText edt_shareaccount;
	}

}
