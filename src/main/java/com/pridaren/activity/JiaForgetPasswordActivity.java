/*
 * Lets the user reset a forgotten password by entering a phone number, an SMS code and a new
 * password. Tapping the get-code button sends an SMS request for the phone number. Tapping confirm
 * checks the fields with hasError and, if all are filled, sends the reset request. When that
 * request succeeds, the screen logs out through MJSdk and opens the login screen. An eye icon
 * switches the password field between hidden and plain text.
 */
package com.pridaren.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaResetPasswordRequest;
import cn.valririo.request.JiaResetPwdGetSms;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

/**
 * 忘记密码
 */
public class JiaForgetPasswordActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * The one holder instance is returned by initViewHolder, so the base class and this class work
     * on the same view fields.
     */
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_forgetpassword_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // INVISIBLE rather than GONE keeps the right nav slot taking up space, so the title stays
        // where the layout puts it.
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("重置密码");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        // The base class's listeners are kept, and then the three tappable views of this form are
        // routed to onClick.
        super.initListener();
        viewHolder.tv_getcode.setOnClickListener(this);
        viewHolder.tv_confirm.setOnClickListener(this);
        viewHolder.edt_resetpasswd_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_resetpasswd_show:
                int lightclr = getResources().getColor(R.color.home_bottom_text_active_color);
                int greyclr = getResources().getColor(R.color.home_bottom_text_deactive_color);
                // Android input type 1 is plain text and 129 is text with the password variation.
                // Any type other than 1, such as one set in the layout XML, counts as hidden, so
                // the first tap makes the password visible and greys the icon.
                int type=viewHolder.edt_paddword.getInputType();
                if(type == 1 ){
                    viewHolder.edt_paddword.setInputType(129);
                    viewHolder.edt_resetpasswd_show.setImageTintList(ColorStateList.valueOf(lightclr));
                }else{
                    viewHolder.edt_paddword.setInputType(1);
                    viewHolder.edt_resetpasswd_show.setImageTintList(ColorStateList.valueOf(greyclr));
                }
                break;
            case R.id.tv_confirm:
                // If hasError returns true, it has already shown a toast for the first missing
                // field, so nothing is sent.
                if(!hasError()){
                    resetPassword();
                }
                break;
            case R.id.tv_getcode:
                // Only the phone number is needed to request a code; the code and password fields
                // are not checked here.
                if(EmptyUtils.isEmpty(viewHolder.edt_tel)){
                    ToastUtil.showMessage("请填写手机号码");
                }else{
                    getSmsCode();
                }
                break;
        }
    }

    /**
     * Sends phone, new password and SMS code as strings. On success it shows a toast, runs the SDK
     * logout command, then opens the login screen.
     */
    private void resetPassword(){
        JiaResetPasswordRequest request = new JiaResetPasswordRequest();
        request.setPhone(StringUtils.getString(viewHolder.edt_tel));
        request.setPassword(StringUtils.getString(viewHolder.edt_paddword));
        request.setSmsCode(StringUtils.getString(viewHolder.edt_code));
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                ToastUtil.showMessage("密码修改成功");
                // 调用SDK退出接口
                MJSdkReqBean.SdkLogoutReq logout = new MJSdkReqBean.SdkLogoutReq();
                MJSdk.getInstance().Execute(logout.getString());
                IntentUtil.getInstance().toJiaLoginActivity(activity);
            }
        };
    }

    /**
     * Requests an SMS code for the entered phone number. On a normal response it only shows a
     * toast and leaves the form unchanged.
     */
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

    /**
     * Checks the phone, code and password fields in that order and toasts only the first empty
     * one. Returns true on any gap; for example, an empty code with an empty password shows only
     * the code message.
     */
    private boolean hasError() {
        boolean result = true;
        if(EmptyUtils.isEmpty(viewHolder.edt_tel)){
            ToastUtil.showMessage("请填写手机号码");
        }else if(EmptyUtils.isEmpty(viewHolder.edt_code)){
            ToastUtil.showMessage("请填写验证码");
        }else if(EmptyUtils.isEmpty(viewHolder.edt_paddword)){
            ToastUtil.showMessage("请填写新密码");
        }else{
            result = false;
        }
        return result;
    }

    /**
     * tv_getcode, tv_confirm and edt_resetpasswd_show share their names with the ids that onClick
     * switches on.
     */
    class ActivityViewHolder extends TitleViewHolder {
        EditText edt_tel;
        EditText edt_code;
        TextView tv_getcode;
        EditText edt_paddword;
        TextView tv_confirm;
        ImageView edt_resetpasswd_show;
    }
}
