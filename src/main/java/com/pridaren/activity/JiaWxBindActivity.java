/*
 * Links the current WeChat user (openId, name, image) to a phone number verified by SMS code.
 * Confirming needs a phone and a code. With rb_account checked the phone is bound at once.
 * Otherwise a password is required and a dialog asks for an invite code before binding. The bind
 * response body is kept as the token and used to fetch the user's profile. The profile is then
 * saved with the token in AccountManager, the login is passed to MJSdk, and the home screen is
 * opened.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBdcodeFileDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.request.JiaResetPwdGetSms;
import cn.valririo.request.JiaWeiXinBindRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class JiaWxBindActivity extends BaseTitleActivity implements View.OnClickListener{

	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	/**
	 * Taken from AccountManager when the activity is constructed; toBingMobile later overwrites
	 * its phone and user id.
	 */
	private UserInfoBean user = AccountManager.getInstance().getUser();
	private String inviteCode; //邀请码
	private String token;//得到token后 进行登录
	protected int getLayoutResId() {
		return R.layout.swj_bing_activity;
	}

	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	protected void initViewDisplayHead() {
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("账号验证");
		viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.tv_getcode.setOnClickListener(this);
		viewHolder.tv_confirm.setOnClickListener(this);
		//拥有账号
		viewHolder.rb_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// INVISIBLE rather than GONE keeps the password row's space in the layout when an
				// existing account is chosen.
				viewHolder.ly_password.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_getcode:
				// Requesting a code checks only that the phone field is filled.
				if (EmptyUtils.isEmpty(viewHolder.edt_tel)) {
					ToastUtil.showMessage("请填写手机号码");
				} else {
					getSmsCode();
				}
				break;
			case R.id.tv_confirm:
				if (!hasError()) {
					if (viewHolder.rb_account.isChecked()) { // 是否拥有账号
						toBingMobile();
					} else {
						if (EmptyUtils.isEmpty(viewHolder.edt_paddword)) {
							ToastUtil.showMessage("请填写密码");
						} else {
							// The dialog's callback stores the entered invite code and only then
							// starts the bind, so the request includes it.
							new JiaBdcodeFileDialog(new CallBack<String>() {
								@Override
								public void execute(String t) {
									super.execute(t);
									inviteCode = t;
									toBingMobile();
								}
							}).createAndShowDialog(activity);
						}
					}
				}
				break;
		}
	}

	//发送短信验证码
	private void getSmsCode() {
		JiaResetPwdGetSms request = new JiaResetPwdGetSms();
		request.setPhone(StringUtils.getString(viewHolder.edt_tel));
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				ToastUtil.showMessage("验证码发送成功,请注意查收");
			}
		};
	}

	//绑定手机号
	private void  toBingMobile() {
		JiaWeiXinBindRequest request = new JiaWeiXinBindRequest();
		// The stored openId is sent as the union id.
		request.setUnionId(user.getOpenId());
		request.setName(user.getName());
		request.setImg(user.getImg());
		request.setPhone(StringUtils.getString(viewHolder.edt_tel));
		// Password and invite code are sent only for a new account; an existing account binds with
		// phone and SMS code alone.
		if(!viewHolder.rb_account.isChecked()){
			request.setPassword(StringUtils.getString(viewHolder.edt_paddword));
			request.setInviteCode(inviteCode);
		}
		request.setSmsCode(StringUtils.getString(viewHolder.edt_code));
		// The local user gets the phone as both phone and user id before the server replies,
		// whether or not the bind succeeds.
		user.setPhone(request.getPhone());	//手机号码
		user.setUserid(request.getPhone());		//账号
		new JiaBaseAsyncHttpTask(activity, request) {
			public void onNormal(JiaBaseResponse result, String msg, String responseJson) {
				// The whole response body is used as the token for the profile request and the
				// saved session.
				token = responseJson;
				getUserInfo();
			}
		};
	}

	//获取用户信息
	private void getUserInfo() {
		JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
		request.setToken(token);
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onStart() {
			}
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				// A null profile leaves the user on this screen with nothing saved.
				if (rest != null) {
					UserInfoBean userBean = (UserInfoBean) rest;
					AccountManager.getInstance().save(userBean);
					AccountManager.getInstance().setToken(token);
					MJSdkReqBean.SdkWXLogin wxlogin = new MJSdkReqBean.SdkWXLogin();
					wxlogin.phone = userBean.getPhone();
					wxlogin.token = token;
					MJSdk.getInstance().Execute(wxlogin.getString());
					IntentUtil.getInstance().toJiaHomeActivity(activity);
				}
			}
			@Override
			public void onFinish() {}
		};
	}


	/**
	 * Returns true after showing a message for the first empty field, checking phone before code.
	 * Example: if both are empty, only the phone message appears.
	 */
	private boolean hasError() {
		if (EmptyUtils.isEmpty(viewHolder.edt_tel)) {
			ToastUtil.showMessage("请填写手机号码");
		} else if (EmptyUtils.isEmpty(viewHolder.edt_code)) {
			ToastUtil.showMessage("请填写验证码");
		} else {
			return false;
		}
		return true;
	}
	private class ActivityViewHolder extends TitleViewHolder {
		TextView tv_getcode;
		EditText edt_tel;
		EditText edt_code;
		EditText edt_paddword;
		CheckBox rb_account;
		LinearLayout ly_password;
		TextView tv_confirm;
	}
}
