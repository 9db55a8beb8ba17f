/*
 * Shows a message dialog with a body text and two alternative button bars. When show is true the
 * bottom bar with cancel and confirm is visible; otherwise only the single-confirm bar is. Cancel
 * dismisses and then calls execute(1). Either confirm calls execute() and then dismisses. The
 * title and label setters write into holder, so they work only after the view has been
 * initialized.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.pridaren.R;

public class JiaBaseDialog extends ActionSheetUtils implements View.OnClickListener{
	private DialogViewHolder holder;
	private Activity activity;
	private CallBack callBack;
	private String content;
	private boolean show ;
	/**
	 * show selects the button bar: true shows ly_bottom, false shows ly_confirm.
	 */
	public JiaBaseDialog(CallBack callBack,String content,boolean show) {
		this.callBack = callBack;
		this.content = content;
		this.show=show;
		
	}

	/**
	 * This constructor stores only the callback: content and show keep their defaults (null,
	 * false).
	 */
	public JiaBaseDialog(CallBack callBack) {
		this.callBack = callBack;
	
	}
	@Override
	protected ViewInitHandler initDialogView(final Activity activity,
			Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			@Override
			public void execute() {
				holder = new DialogViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				holder.tv_content.setText(content);
				if(show){
					holder.ly_bottom.setVisibility(View.VISIBLE);
					holder.ly_confirm.setVisibility(View.GONE);
				}else{
					holder.ly_bottom.setVisibility(View.GONE);
					holder.ly_confirm.setVisibility(View.VISIBLE);
				}
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_base_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener(){
		holder.tv_confirm.setOnClickListener(this);
		holder.tv_confirm2.setOnClickListener(this);
		holder.tv_cancel.setOnClickListener(this);
	}
	
	/**
	 * These setters dereference holder, which is created only when the view initializes. Calling
	 * them earlier fails.
	 */
	public void setTitleText(String titleText) {
		holder.txt_title.setText(titleText);
	}
	public void setConfirmText(String confirmText){
		holder.tv_confirm.setText(confirmText);
	}
	public void setConfirm2Text(String confirmText){
		holder.tv_confirm2.setText(confirmText);
	}
	public void setCancelText(String cancelText){
		holder.tv_cancel.setText(cancelText);
	}
	@Override
	public void onClick(View v) {
		// Cancel passes 1 to the callback after dismissing. Both confirm ids share one branch that
		// calls the no-argument execute before dismissing.
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss(dialog);
			if (callBack != null) {
				callBack.execute(1);
			}
			break;
		case R.id.tv_confirm:
		case R.id.tv_confirm2:
			if (callBack != null) {
				callBack.execute();
			}
			dismiss(dialog);
			break;
		default:
			break;
		}
	}
	
	/**
	 * ViewUtils.viewInject fills these from the layout. The names match the ids handled in
	 * onClick.
	 */
	private class DialogViewHolder implements UnMixable{
		View view_outside;
		TextView tv_cancel, txt_title;
		TextView tv_confirm;
		TextView tv_confirm2;
		TextView tv_content;
		LinearLayout ly_bottom;
		LinearLayout ly_confirm;
		
	}
	
}
