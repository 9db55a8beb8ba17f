/*
 * Drives the sign-in screen, offering phone-and-password login through MJSdk and WeChat login
 * through the Umeng share API. Phone login checks the two fields, runs the SDK call on a
 * background thread, stores the token and user through AccountManager, then posts LOGIN_WHAT or
 * FAIL_WHAT to MyHandler. MyHandler then hides the progress dialog and either opens the home
 * screen or shows the error on the main thread. WeChat login is a chain of callbacks:
 * authorization, then a profile fetch that fills openId, name and img, then a server auth request
 * whose token feeds a user-info request before the home screen opens. onActivityResult fills the
 * phone field from the register screen and passes every result on to UMShareAPI.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.UmengPushUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.request.JiaWeiXinAuthRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;

import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pridaren.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaLoginActivity extends BaseBack2ExitActivity implements View.OnClickListener {

    private final String sDemoUser = "17000000000";
    private final String sDemoPwd = "123456";
    private boolean bWaitDemoData = false;

    /**
     * True while the password field masks its text; starts true and is flipped each time the eye
     * icon is tapped.
     */
    private boolean isHidePassword = true;

    private final int REQUEST_REGISTER_CODE = 1;
    /**
     * Message codes shared by the login thread and MyHandler; their values only need to differ
     * from each other.
     */
    private final int FAIL_WHAT = 0x15;
    private final int LOGIN_WHAT = 0x78;
    /**
     * Created in initViewDisplayHead with no looper argument, so it binds to the creating thread's
     * looper and the login thread's messages are handled there.
     */
    private MyHandler mHandler;
    /**
     * Shared bean that phone login fills with mobile and user id, and the WeChat flow fills with
     * name, image and openId, before each saves it through AccountManager.
     */
    private UserInfoBean user = new UserInfoBean();
    /**
     * Widgets of the login layout used by the click handlers and the login code below.
     */
    class ActivityViewHolder extends TitleViewHolder {
        EditText et_phone;
        EditText et_password;
        ImageView ic_show_hide_psw;
        Button btn_login;
        TextView txt_register;
        TextView txt_forget_password;
        TextView txt_wx_login;
        TextView mj_agreement_txt;
        LinearLayout mj_agreement;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.jia_login_activity;
    }

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        mHandler = new MyHandler();
    }

    private UMShareAPI mShareAPI;
    /**
     * token, openId, img and name carry state between the WeChat callbacks: umAuthListener sets
     * the last three, toAutoWx reads them and sets token, and getUserInfo reads token.
     */
    private String token;
    private AccountManager accountManager = AccountManager.getInstance();
    private String openId;
    private String img;
    private String name;
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // Kept for WxLogin and getWXinfo, which both start their WeChat calls through this
        // instance.
        mShareAPI = UMShareAPI.get(this);
    }
    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mj_agreement_txt.setText("《智能空间测量用户协议&隐私政策》");
        // Adds the underline flag to the agreement link's paint so it reads as a link.
        viewHolder.mj_agreement_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.txt_register.setOnClickListener(this);
        viewHolder.btn_login.setOnClickListener(this);
        viewHolder.txt_forget_password.setOnClickListener(this);
        viewHolder.txt_wx_login.setOnClickListener(this);
        viewHolder.ic_show_hide_psw.setOnClickListener(this);
        viewHolder.mj_agreement.setOnClickListener(this);
        // The Done key on the password keyboard starts the same login as the button; returning
        // false leaves the event unconsumed so default handling still runs.
        viewHolder.et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toLogtin();
                }
                return false;
            }
        });

    }

    @Override
    protected void isToken() {
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_show_hide_psw:
                // Toggles masking, e.g. first tap: isHidePassword true, text shown plainly, icon
                // switched to the hide image, flag set to false.
                if (isHidePassword) {
                    viewHolder.et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    viewHolder.ic_show_hide_psw.setImageResource(R.drawable.ic_login_password_hide);
                    isHidePassword = false;
                } else {
                    viewHolder.et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    viewHolder.ic_show_hide_psw.setImageResource(R.drawable.ic_login_password_show);
                    isHidePassword = true;
                }
                break;
            case R.id.btn_login:
                toLogtin();
                break;
            case R.id.txt_register:
                // Started for a result so onActivityResult can copy the registered phone number
                // into the phone field.
                Intent intent = new Intent(activity, JiaRegisterActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER_CODE);
                break;
            case R.id.txt_forget_password:
                IntentUtil.getInstance().toJiaForgetPasswordActivity(activity);
                break;
            case R.id.txt_wx_login:
               if(!Utils.isNetWorkAvailable(activity)) {
                   ToastUtil.showMessage(R.string.network_connection_unavailable);
               }
                //微信授权登录
                WxLogin();
                break;
            default:
                break;
        }

    }
    /**
     * 微信第三方登录逻辑
     */
    private void WxLogin() {
        // First step of WeChat login: authorization. Non-null data moves on to getWXinfo, null
        // data ends the flow after logging, and error or cancel only shows a toast.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.e("TestFile", "xxxxxx key =onComplete ");
                if (data == null) {
                    Log.e("TestFile", "xxxxxx key onComplete = ");

                } else {
                    for (String key : data.keySet()) {
                        Log.e("TestFile", "xxxxxx key onComplete = " + key);
                    }

                    getWXinfo();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.e("TestFile", "xxxxxx key =onError ");
                Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.e("TestFile", "xxxxxx key = onCancel");
                Toast.makeText(getApplicationContext(), "Authorize onCancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }
    /**
     * Saves the WeChat profile, then sends openId as the union id. On success the raw response
     * string is stored as the token and getUserInfo runs; on failure the code is shown and the
     * WeChat bind screen opens.
     */
    protected void toAutoWx() {
        user.setName(name);
        user.setImg(img);
        user.setOpenId(openId);
        accountManager.save(user);
        JiaWeiXinAuthRequest request = new JiaWeiXinAuthRequest();
        request.setUnionId(openId);
        new JiaBaseAsyncHttpTask<String>(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                token = responseJson;
                accountManager.setToken(token);
                getUserInfo();
            }

            @Override
            public void onError(String retCode, String errorInfo) {
                ToastUtil.showMessage("err:" + retCode,Toast.LENGTH_LONG);
                IntentUtil.getInstance().toJiaWxBindActivity(activity);
                super.onError(retCode, errorInfo);
            }
        };
    }
    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        //类似手机号登录的接口，只需用token即可访问到个人主页
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        // The token stored by toAutoWx is the only credential this request carries.
        request.body.token = token;
        new JiaBaseAsyncHttpTask<UserInfoBean>(activity, request) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                if (rest != null) {
                    // The cast holds because this task is typed to UserInfoBean.
                    UserInfoBean userBean = (UserInfoBean) rest;
                    AccountManager.getInstance().save(userBean);

                    MJSdkReqBean.SdkWXLogin wxlogin = new MJSdkReqBean.SdkWXLogin();
                    wxlogin.phone = userBean.getPhone();
                    wxlogin.token = token;
                    // Hands the user's phone and the WeChat-derived token to MJSdk as a WeChat
                    // login request.
                    MJSdk.getInstance().Execute(wxlogin.getString());

                    // Screens open in this order: the profile screen when the saved user has empty
                    // fields, then the launch window when its URL is non-empty, then home in every
                    // case.
                    if (AccountManager.getInstance().userHaveEmptyMsg()) {
                        IntentUtil.getInstance().toJiaMyMsgActivity(activity, true);
                    }
                    UserInfoBean.LaunchWindow launchWindow = userBean.getLaunchWindow();
                    if (launchWindow != null && !EmptyUtils.isEmpty(launchWindow.getUrl())) {
                        IntentUtil.getInstance().toJiaLaunchWindowActivity(activity, launchWindow.getUrl(), launchWindow.isCanClose(), launchWindow.getActiveTime());
                    }
                    IntentUtil.getInstance().toJiaHomeActivity(activity);
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }
    /**
     * 获取用户微信的基本信息，包括openId等微信用户信息
     */
    protected void getWXinfo() {
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }
    /**
     * Reads the profile map case-insensitively: "uid" becomes openId and signs the analytics
     * profile in under "wx", "name" becomes name, "profile_image_url" becomes img. A missing key
     * leaves that field at its earlier value, and toAutoWx runs whenever data is non-null.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                for (String key : data.keySet()) {
                    Log.e("TestFile", "xxxxxx key = " + key);
                    if (key.equalsIgnoreCase("uid")) {
                        openId = data.get(key);
                        MobclickAgent.onProfileSignIn("wx", openId);
                    }
                    if (key.equalsIgnoreCase("name")) {
                        name = data.get(key);
                    }
                    if (key.equalsIgnoreCase("profile_image_url")) {
                        img = data.get(key);
                    }
                }
                toAutoWx();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "get fail" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };
    /**
     * Phone login: validation runs on the caller's thread, the SDK call and JSON parsing run on a
     * new thread, and results return to the main thread through mHandler.
     */
    private void toLogtin() {
        if (hasLoginError()) {
            return;
        }

        // Shown before the thread starts; only MyHandler hides it, on LOGIN_WHAT or FAIL_WHAT.
        showProgressDialog();

        new Thread(){
            @Override
            public void run()
            {
                super.run();

                MJSdkReqBean.SdkLoginReq req = new MJSdkReqBean.SdkLoginReq();
                req.phone = StringUtils.getString(viewHolder.et_phone);
                req.password = StringUtils.getString(viewHolder.et_password);
                // MJSdk takes the request as a JSON string and returns its reply as a JSON string,
                // parsed below.
                String sret = MJSdk.getInstance().Execute(req.getString());

                try
                {
                    JSONObject jret = new JSONObject(sret);
                    // optInt gives 0 when errorCode is absent, so a reply without it takes the
                    // success branch.
                    int errorCode = jret.optInt("errorCode");
                    if (errorCode == 0)
                    {
                        MobclickAgent.onProfileSignIn(req.phone);
                        // The token comes from result.token; getString throws JSONException when
                        // it is absent, which the catch below handles.
                        String token = jret.optJSONObject("result").getString("token");
                        // The phone number serves as both mobile and user id.
                        user.setMobile(req.phone);
                        user.setUserid(req.phone);
                        accountManager.setToken(token);
                        accountManager.save(user);
                        /* 添加远程推送信息 */
                        UmengPushUtil.getInstance().AddAlias(user.getMobile());
                        mHandler.sendEmptyMessage(LOGIN_WHAT);
                    }
                    else
                    {
                        // optString gives an empty string when errorMessage is absent. For "x" the
                        // toast reads "登录失败，请重试，x"; for an empty value it reads only "登录失败，请重试".
                        String smsg = jret.optString("errorMessage");
                        if(smsg != null){
                            Message msg = mHandler.obtainMessage();
                            msg.what = FAIL_WHAT;
                            Bundle bundle = new Bundle();
                            String message = "登录失败，请重试" + (TextUtils.isEmpty(smsg) ? "" : "，"+smsg);
                            bundle.putString("message", message);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e)
                {
                    // A reply that is not valid JSON only prints the stack trace; neither handler
                    // message is sent.
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Returns true after showing one toast for the first failed check, in order: empty phone,
     * empty password, no network; returns false only when all three pass.
     */
    private boolean hasLoginError() {
        if (EmptyUtils.isEmpty(viewHolder.et_phone)) {
            ToastUtil.showMessage("请输入手机号");
        } else if (EmptyUtils.isEmpty(viewHolder.et_password)) {
            ToastUtil.showMessage("请输入密码");
        } else if (!Utils.isNetWorkAvailable(activity)) {
            ToastUtil.showMessage(R.string.network_connection_unavailable);
        } else {
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying data fills the phone field, whatever its request code; the
        // register screen returns the number under GPValues.JIA_PHONE.
        if (resultCode == RESULT_OK && data != null) {
            viewHolder.et_phone.setText(data.getStringExtra(GPValues.JIA_PHONE));
        }
        /**第三方 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread, so UI calls for the login thread's results happen here.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_WHAT:
                    hideProgressDialog();
                    IntentUtil.getInstance().toJiaHomeActivity(activity);
                    // Finishing after opening home removes the login screen from the back stack.
                    finish();
                    break;
                case FAIL_WHAT:
                    hideProgressDialog();
                    // The text was built by the login thread and stored under the "message" key.
                    String message = msg.getData().getString("message");
                    ToastUtil.showMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

}
