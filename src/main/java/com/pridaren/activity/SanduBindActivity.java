/*
 * Binds a phone number to an account. One button asks for an SMS code for the typed number.
 * Another button checks the form and sends a bind request with the phone, the code, the designer
 * id from the intent, a vendor tag and, optionally, a password. A bind reply counts only when its
 * JSON holds a "token"; the phone is then saved as the account, RESULT_OK is returned with the
 * launching intent, and the screen closes.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.SanDuBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaResetPwdGetSms;
import cn.valririo.request.SanduBindRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.util.EmptyUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SanduBindActivity extends BaseBack2ExitActivity implements
		View.OnClickListener {
	
	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	private SanDuBean sanduBean;
	private String sSwjUUID;
	private String sMobile;
	private UserInfoBean user = new UserInfoBean();



	@Override
	protected int getLayoutResId() {
		return R.layout.swj_bing_activity;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("账号验证");
		viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
		
		// The bean supplies the vendor tag and "string_extra" the designer id used by
		// toBingMobile; either is null when the caller left it out.
		sanduBean = (SanDuBean)activity.getIntent().getSerializableExtra(
				"bean_extra");
		sSwjUUID = activity.getIntent().getStringExtra("string_extra");
		sMobile = activity.getIntent().getStringExtra("string_extra2");
	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.tv_getcode.setOnClickListener(this);
		viewHolder.tv_confirm.setOnClickListener(this);
		
		viewHolder.rb_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box hides the password area, and toBingMobile then leaves the password
				// out; INVISIBLE keeps the area's space so the layout does not shift.
				viewHolder.ly_password.setVisibility(isChecked ? View.INVISIBLE:View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			// Only the phone is required to request a code; the code field may still be empty.
			if(EmptyUtils.isEmpty(viewHolder.edt_tel)){
				ToastUtil.showMessage("请填写手机号码");
			}else{
				getSmsCode();
			}
			break;
		case R.id.tv_confirm:
			if(!hasError()){
				toBingMobile();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 获取短信
	 */
	private void getSmsCode() {
		JiaResetPwdGetSms request = new JiaResetPwdGetSms();
		request.setPhone(StringUtils.getString(viewHolder.edt_tel));
		
		new JiaBaseAsyncHttpTask(this.activity, request) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg,
					String responseJson) {
				ToastUtil.showMessage("验证码发送成功,请注意查收");
			}
		};
	}
	
	/**
	 * 绑定手机
	 */
	private void toBingMobile() {
		SanduBindRequest request = new SanduBindRequest();
		request.clientPhone = StringUtils.getString(viewHolder.edt_tel);
		request.smsCode = StringUtils.getString(viewHolder.edt_code);
		request.setDesignerId(sSwjUUID);
		// Falls back to "SD" when EmptyUtils reports no bean or an empty getFrom(); otherwise the
		// bean's value is sent.
		request.setVendor(EmptyUtils.isEmpty(sanduBean) || EmptyUtils.isEmpty(sanduBean.getFrom())
				? "SD" : sanduBean.getFrom() );
		// The password is sent only while its area is visible, and it is not validated, so it may
		// be empty.
		if(!viewHolder.rb_account.isChecked()){
			request.setPassword(viewHolder.edt_paddword.getText().toString().trim());
		}
		
		// The phone also serves as user id; the bean is filled now but stored only after a
		// successful reply.
		user.setPhone(request.clientPhone);
		user.setUserid(request.clientPhone);

		new JiaBaseAsyncHttpTask(this.activity, request) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg,
					String responseJson) {
				super.onNormal(rest, msg, responseJson);

				try {
					// 响应中必须包含token
					new JSONObject(responseJson).getString("token");
					AccountManager.getInstance().save(user);
					setResult(RESULT_OK,activity.getIntent());
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private boolean hasError(){
		// Stops at the first empty field, phone before code, so only one toast appears.
		if(EmptyUtils.isEmpty(viewHolder.edt_tel)){
			ToastUtil.showMessage("请填写手机号码");
			return true;
		}else if( EmptyUtils.isEmpty(viewHolder.edt_code)){
			ToastUtil.showMessage("请填写验证码");
			return true;
		}
		return false;
	}

	
	private class ActivityViewHolder extends TitleViewHolder {
		/** 手机编辑框 */
		EditText edt_tel;
		/** 验证码编辑框 */
		EditText edt_code;
		/** 获取验证码 */
		TextView tv_getcode;
		/**密码编辑框*/
		EditText edt_paddword;
		
		/** 确定 */
		TextView tv_confirm;
		
		
		CheckBox rb_account;
		/** 密码输入区 */
		LinearLayout ly_password;
		
	}

}
