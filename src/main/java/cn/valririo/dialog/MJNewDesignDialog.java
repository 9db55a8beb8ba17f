/*
 * Asks for a new design name in a sheet whose title and input are prefilled from the constructor
 * arguments, and passes the entered name to the callback on confirm. The init handler injects the
 * layout views into the holder, sets the texts and wires the two buttons. onClick routes by view
 * id, and cancel only dismisses.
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
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.StringUtils;
import com.pridaren.R;

/**
 * 新建设计对话框
 * 
 * 
 */
public class MJNewDesignDialog extends ActionSheetUtils implements
		View.OnClickListener {
	private HouseViewHolder holder;
	private Activity activity;
	private CallBack callBack;
	private String sTitle;
	private String sLabel;

	public MJNewDesignDialog(CallBack<String> cb, String title, String label) {
		this.callBack = cb;
		this.sTitle = title;
		this.sLabel = label;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newdesign_cancel:
			dismiss(dialog);
			break;
		case R.id.newdesign_confirm:
			// The label passed in is only the input's starting text, so if the user edits nothing
			// the callback gets that label back; the callback runs before dismiss.
			callBack.execute(StringUtils.getString(holder.edt_designName));
			dismiss(dialog);

			break;
		default:
			break;
		}
	}

	@Override
	protected ViewInitHandler initDialogView(Activity activity, Dialog dialog,
			final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {

			@Override
			public void execute() {
				// The holder is created only here, so onClick relies on this handler having run.
				holder = new HouseViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				// 初始化布局
				holder.design_title.setText(sTitle);
				holder.edt_designName.setText(sLabel);
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_newdesign_dialog;
	}

	/**
	 * 设置点击监听
	 */
	private void setUpListener() {
		holder.newdesign_cancel.setOnClickListener(this);
		holder.newdesign_confirm.setOnClickListener(this);
	}

	private class HouseViewHolder implements UnMixable {
		// 标题
		TextView design_title;
		// 设计名称输入框
		EditText edt_designName;
		// 取消按钮
		TextView newdesign_cancel;
		// 确认按钮
		TextView newdesign_confirm;

	}
}
