/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits the
 * phone number, code and password. Both server calls go through JiaBaseAsyncHttpTask subclasses,
 * whose callbacks report success, server errors, failures and a missing network with toasts. A
 * successful code request starts a 60-second countdown that locks the code button. A successful
 * registration returns the phone number to the caller with RESULT_OK and then closes the screen.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaRegRequest;
import cn.valririo.request.JiaSendSmsRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class JiaRegisterActivity extends BaseTitleActivity implements View.OnClickListener {
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Replaced by a new timer after every successful code request; null until the first one.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_register_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
    }

    @Override
    protected void initListener() {
        super.initListener();

        viewHolder.mj_agreement_txt.setText("《智能空间测量用户协议&隐私政策》");
        // Paint.setFlags replaces the paint's flags, so after this the underline is the only flag
        // set on this text's paint.
        viewHolder.mj_agreement_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        viewHolder.img_left.setOnClickListener(this);
        viewHolder.btn_get_sms_code.setOnClickListener(this);
        viewHolder.btn_submit.setOnClickListener(this);
        viewHolder.mj_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (!hasRegisterError()) {
                    toRegister();
                }
                break;
            case R.id.btn_get_sms_code:
                // Only emptiness of the phone field is checked before requesting a code; the
                // number's format is not checked here.
                if (TextUtils.isEmpty(StringUtils.getString(viewHolder.et_phone))) {
                    ToastUtil.showMessage("请填写手机号");
                } else {
                    getCode();
                }

                break;
            case R.id.img_left:
                finish();
                break;
        }
    }

    private void getCode() {

        JiaSendSmsRequest request = new JiaSendSmsRequest();
        request.setPhone(StringUtils.getString(viewHolder.et_phone));
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse result, String msg, String responseJson) {
                ToastUtil.showMessage("验证码发送成功,请注意查收");
                // 60000 ms with 1000 ms ticks gives a countdown of about 60 labelled seconds;
                // MyCountDownTimer drives the button state.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                myCountDownTimer.start();
            }

            @Override
            public void onError(String retCode, String errorInfo) {
                // A non-empty server message is shown as is; otherwise retCode is formatted into
                // the fallback text, e.g. retCode "1002" gives 注册失败，错误码：1002.
                if (!errorInfo.isEmpty()) {
                    ToastUtil.showMessage(errorInfo);
                } else {
                    String errinfo = String.format("注册失败，错误码：%s", retCode);
                    ToastUtil.showMessage(errinfo);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage("邀请码获取失败，请稍后重试");
            }

            @Override
            public void onNoNet() {
                ToastUtil.showMessage("网络连接失败。");
            }
        };
    }

    /**
     * Returns true when a required field is empty and shows a toast for the first empty one, in
     * the order phone, code, password. Returns false only when all three have content.
     */
    private boolean hasRegisterError() {
        boolean error = true; // true指有了错误、false指没有错误

        if (EmptyUtils.isEmpty(viewHolder.et_phone)) {
            ToastUtil.showMessage("请输入手机号");
        } else if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.et_code))) {
            ToastUtil.showMessage("请填写验证码");
        } else if (EmptyUtils.isEmpty(viewHolder.et_password)) {
            ToastUtil.showMessage("请设置密码");
        } else {
            error = false;
        }

        return error;
    }

    private void toRegister() {
        JiaRegRequest request = new JiaRegRequest();
        // The three fields are sent exactly as StringUtils.getString returns them; toRegister is
        // called only after hasRegisterError returned false.
        request.body.phone = StringUtils.getString(viewHolder.et_phone);
        request.body.smsCode = StringUtils.getString(viewHolder.et_code);
        request.body.password = StringUtils.getString(viewHolder.et_password);

        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                ToastUtil.showMessage("注册成功！");
                Intent intent = new Intent();
                // The phone number goes back under GPValues.JIA_PHONE with RESULT_OK; leaving this
                // screen any other way returns the default canceled result.
                intent.putExtra(GPValues.JIA_PHONE, viewHolder.et_phone.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String retCode, String errorInfo) {
                // A null or empty errorInfo falls back to the message built from retCode.
                if (errorInfo == null || errorInfo.isEmpty()) {
                    String errinfo = String.format("注册失败，错误码：%s", retCode);
                    ToastUtil.showMessage(errinfo);
                } else {
                    ToastUtil.showMessage(errorInfo);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage("注册失败，请稍后重试");
            }

            @Override
            public void onNoNet() {
                ToastUtil.showMessage("没有网络有效的网络");
            }
        };
    }

    /**
     * Updates the code button through viewHolder on each tick and again when the countdown ends.
     */
    class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is switched off on every tick and restored only in onFinish, so a
            // second code request is blocked for the whole countdown.
            viewHolder.btn_get_sms_code.setClickable(false);
            // Shows whole seconds left, truncated: with 45300 ms remaining, 45300 / 1000 = 45, so
            // the label reads 已发送(45).
            viewHolder.btn_get_sms_code.setText("已发送(" + millisUntilFinished / 1000 + ")");
            viewHolder.btn_get_sms_code.setBackgroundResource(R.drawable.custom_button_gray);
        }

        @Override
        public void onFinish() {
            viewHolder.btn_get_sms_code.setText("获取验证码");
            viewHolder.btn_get_sms_code.setClickable(true);
            viewHolder.btn_get_sms_code.setBackgroundResource(R.drawable.custom_button);
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        ImageView img_left;
        EditText et_phone;
        EditText et_code;
        Button btn_get_sms_code;
        EditText et_password;
        Button btn_submit;
        LinearLayout mj_agreement;
        TextView mj_agreement_txt;
    }

}
