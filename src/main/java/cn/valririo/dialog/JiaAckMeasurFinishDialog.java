/*
 * Provides an ActionSheetUtils confirmation dialog with cancel and confirm buttons. When the view
 * handler runs, it injects the two buttons into a holder and wires them. Confirm runs the callback
 * with no argument and then dismisses the dialog; cancel only dismisses it.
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

public class JiaAckMeasurFinishDialog extends ActionSheetUtils implements
		View.OnClickListener {
	private Activity activity;
	private HouseViewHolder holder;
	private CallBack callBack;

	public JiaAckMeasurFinishDialog(CallBack<String> cb) {
		this.callBack = cb;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.todesign_cancel:
			dismiss(dialog);
			break;
		case R.id.todesign_confirm:
			// The callback runs before the dismiss, while the dialog is still showing.
			callBack.execute();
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
				// The holder is created only here, and listeners are attached just after, so
				// onClick always sees a populated holder.
				holder = new HouseViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				setUpListener();
			}

		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_ack_measure_finish_dialog;
	}

	private void setUpListener() {
		holder.todesign_cancel.setOnClickListener(this);
		holder.todesign_confirm.setOnClickListener(this);
	}

	/**
	 * The field names match the ids that onClick switches on.
	 */
	private class HouseViewHolder implements UnMixable {
		TextView todesign_cancel;
		TextView todesign_confirm;
	}
}
