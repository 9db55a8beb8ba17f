/*
 * Edits a house's community and building number in a sheet prefilled from the given house bean,
 * and hands both back to the caller as one string. The constructor copies the two values out of
 * the bean. The init handler injects the views, fills the two inputs and wires the buttons. On
 * confirm the callback runs before the dialog is dismissed.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.jalreza.utils.StringUtils;
import com.pridaren.R;

/**
 * 修改房屋对话框
 * 
 * 
 */
public class MJEditHouseNameDialog extends ActionSheetUtils implements
		View.OnClickListener {
	private HouseViewHolder holder;
	private Activity activity;
	private MJHouseBean mHouseBean;
	private CallBack callBack;
	private String cummnity;
	private String building;

	public MJEditHouseNameDialog(CallBack<String> cb, MJHouseBean house) {
		this.mHouseBean = house;
		this.callBack = cb;
		// The values are read once here, so later changes to the bean do not reach the inputs, and
		// a null house throws at construction.
		cummnity=house.getVillage();
		building=house.getBuildingNo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss(dialog);
			break;
		case R.id.tv_confirm:
			// The callback gets the community text and the building text with a single comma
			// between them, each read through StringUtils.getString.
			callBack.execute(StringUtils.getString(holder.edt_community) + ","
					+ StringUtils.getString(holder.edt_building));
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
				
				holder = new HouseViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				// 初始化布局
				holder.edt_community.setText(cummnity);
				holder.edt_building.setText(building);
				setUpListener();
			}
		};

	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_edtihousename_dialog;
	}

	/**
	 * 设置点击监听
	 */
	private void setUpListener() {
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}

	private class HouseViewHolder implements UnMixable {
		// 小区子布局
		EditText edt_community;
		// 楼号或座号布局
		EditText edt_building;
		// 取消按钮
		TextView tv_cancel;
		// 确认按钮
		TextView tv_confirm;

	}
}
