/*
 * Provides an ActionSheetUtils dialog for editing a price. It is built with a string callback and
 * the starting text. When its view handler runs, it fills the edit field with that text and wires
 * the two buttons. Confirm hands the entered text to the callback, or "0" if it is empty, and then
 * dismisses the dialog.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.pridaren.R;

public class EditUnitPriceDialog extends ActionSheetUtils implements
		View.OnClickListener {
	private Activity activity;
	private HouseViewHolder holder;
	private CallBack callBack;
	private String price;

	public EditUnitPriceDialog(CallBack<String> cb,String price) {

		this.callBack = cb;
		this.price=price;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss(dialog);
			break;
		case R.id.tv_confirm:
			
			// Overwrites the stored price with what was typed, so the field no longer holds the
			// constructor's value after a confirm.
			price = holder.edit_price.getText().toString();
			// Empty input becomes the string "0"; any other text, including non-numeric text, is
			// passed on unchanged.
			callBack.execute(TextUtils.isEmpty(price)?"0":price);
			dismiss(dialog);
			break;
		}
	}

	@Override
	protected ViewInitHandler initDialogView(final Activity activity,
			Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			public void execute() {
				// The holder exists only once this runs, and click listeners are attached right
				// after it, so onClick always sees a populated holder.
				holder = new HouseViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				holder.edit_price.setText(price);
				setUpListener();
			}

		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_edit_unit_price_dialog;
	}

	private void setUpListener() {
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}

	private class HouseViewHolder implements UnMixable {
		TextView tv_cancel,tv_confirm;
		EditText edit_price;
	}
}
