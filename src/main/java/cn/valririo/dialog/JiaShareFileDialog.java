/*
 * Asks for a phone number in an action-sheet dialog, prefilling it from a value saved in
 * SharedPreferences, and hands the entered text to the callback on confirm. The preferences file
 * and the key share one name. When nothing is saved, the lookup returns the hint string itself,
 * which execute detects and shows as a hint instead of as text. Confirm is blocked with a toast
 * while the field is empty, and cancel just dismisses.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.util.GPValues;
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.EmptyUtils;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class JiaShareFileDialog extends ActionSheetUtils implements View.OnClickListener {

	private Activity activity;
	private WheelViewHolder holder;
	private CallBack callBack;
	private SharedPreferences preferences;

	public JiaShareFileDialog(CallBack<String> callBack) {
		this.callBack = callBack;
	}

	@Override
	protected ViewInitHandler initDialogView(final Activity activity, final Dialog dialog, final View layout) {
		this.activity = activity;
		// Mode 0 is Context.MODE_PRIVATE. The preferences are opened here, before the handler
		// runs, because execute reads them.
		preferences = activity.getSharedPreferences(GPValues.JIA_PHONE, 0);
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new WheelViewHolder();

				ViewUtils.getInstance().viewInject(layout, holder);
				String defaultStr = activity.getResources().getString(R.string.jia_sharefile_hint);
				String phoneStr = preferences.getString(GPValues.JIA_PHONE, defaultStr);

				// Example: with no stored value, phoneStr equals the hint, so contains() is true
				// and the field stays empty with the hint shown. A stored number is placed in the
				// field so it can be confirmed unchanged.
				if (phoneStr.contains(defaultStr)){
					holder.edt_shareaccount.setHint(defaultStr);
				} else {
					holder.edt_shareaccount.setText(phoneStr);
				}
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
		return R.layout.jia_sharefile_dialog;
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
				// An empty field leaves the dialog open with a toast; text is delivered and the
				// dialog dismissed only when a callback was supplied.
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
	 * Returns true, after toasting a prompt for the phone number, when the field's text is empty;
	 * otherwise it returns false.
	 */
	private boolean hasError() {
		boolean result = false;

		if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_shareaccount))) {
			ToastUtil.showMessage("请填写手机号");
			result = true;
		}

		return result;
	}


	private class WheelViewHolder implements UnMixable {

		View view_outside;

		TextView tv_confirm;

		TextView tv_cancel;

		EditText edt_shareaccount;
	}

}
