/*
 * A slide-in side drawer whose panel is a web view loading a remote user page and exposing a
 * JavaScript bridge named mjwebViewObj. animOpen fades in a dimming overlay and slides the panel
 * in from the left, and each time the open animation ends the page is reloaded and a new bridge
 * object is installed. animClose reverses the slide and hides both views; tapping the overlay
 * closes the drawer unless an animation is running. A loading dialog covers the first page load,
 * and the bridge's single method dispatches page commands by their "cmd" field to navigation,
 * account, sharing and settings actions.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.bean.UserVipStateBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.dialog.LoadingDialog;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.GPValues;
import cn.valririo.util.UmengAppUtil;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pridaren.MyApplication;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：抽屉
 */

public class DrawerView2 extends RelativeLayout implements View.OnClickListener {

    /**
     * Dimming overlay behind the panel; it only takes clicks while the drawer is open, because
     * animClose removes its listener.
     */
    View viewTransparent;

    public X5WebView jia_web;

    private Context context;

    /**
     * True between the start and end of the overlay's fade, which shares its 300 ms duration with
     * the slide, so it stands for both animations.
     */
    private boolean isAnimation;

    /**
     * Created lazily by the req_info or checkInteger commands, whichever runs first.
     */
    private SharedPreferences preferences;

    /**
     * Only ever set to true by the page reaching 100% progress; nothing resets it, so after the
     * first full load later opens show no loading dialog.
     */
    private boolean isLoadWebFinish; // 是否加载完web

    public DrawerView2(Context context) {
        super(context);
        initView(context);
    }

    public DrawerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor, so the overlay and web view fields are ready before any
     * animation method runs.
     */
    public void initView(Context context) {
        this.context = context;
        isLoadWebFinish = false;

        // Inflated with a null root, so the layout's own root attributes are not applied; addView
        // then gives it this layout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_drawer2, null);
        viewTransparent = view.findViewById(R.id.view_transparent);
        jia_web = (X5WebView) view.findViewById(R.id.jia_web);

        addView(view);
    }

    /**
     * Runs from the open animation's end callback, so every completed open reloads the page and
     * replaces the bridge object exposed as window.mjwebViewObj.
     */
    public void intWebView() {
        mJSObject = new JavaScriptObject();
        jia_web.addJavascriptInterface(mJSObject, "mjwebViewObj"); // window.mjwebViewObj

        initWebSetting();

        String sPath = "https://server.measure.example/files/h5/app/user.html";
        jia_web.loadUrl(sPath);
    }

    /**
     * Installs the chrome client that tracks load progress and the page client whose host check
     * gates the token reply in the bridge.
     */
    protected void initWebSetting() {
        jia_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Both branches confirm the prompt with no value, and returning true tells the web
                // view the prompt was handled.
                if (defaultValue.contains("File") || message.contains("File")) {
                    result.confirm();
                } else {
                    result.confirm();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Reaching 100 marks the page loaded and removes the dialog that animOpen shows
                // when the page was not yet loaded.
                if (progress == 100) {
                    isLoadWebFinish = true;
                    hideProgressDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // The context is cast to Activity here, so the drawer must be created with an Activity
        // context or this throws ClassCastException.
        jia_web.setWebViewClient(webViewClient = new JiaWebViewClient((Activity) context));
    }

    public void setUserInfo() {
    }

    public void updateAvatar() {
    }

    /**
     * The page itself is only requested when the fade ends, via intWebView, so the dialog is shown
     * whenever no load has completed yet.
     */
    public void animOpen() {
        if (!isLoadWebFinish) {
            showProgressDialog();
        }

        // Clearing running animations first keeps a quick reopen from stacking on a close still in
        // progress.
        viewTransparent.clearAnimation();
        jia_web.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        viewTransparent.setAnimation(alphaAnimation);
        viewTransparent.setVisibility(VISIBLE);
        viewTransparent.setOnClickListener(this);

        // The offsets are fractions of the parent width: the panel starts at x = -1 (one full
        // width to the left) and moves to 0 over 300 ms, while y stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        jia_web.setAnimation(translateAnimation);
        jia_web.setVisibility(VISIBLE);

        // Only the overlay fade gets a listener; the slide runs for the same 300 ms, so this
        // callback times both.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                intWebView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Views stay visible during the 300 ms slide to x = -1 and are set to GONE only when it ends.
     */
    public void animClose() {
        viewTransparent.clearAnimation();
        jia_web.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        viewTransparent.setAnimation(alphaAnimation);
        // Removing the listener straight away stops taps on the fading overlay from starting a
        // second close.
        viewTransparent.setOnClickListener(null);


        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        jia_web.setAnimation(translateAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewTransparent.setVisibility(GONE);
                jia_web.setVisibility(GONE);
                isAnimation = false;

                // Matches animOpen, which showed the dialog only while the page was not loaded, so
                // closing before the load finishes also removes it.
                if (!isLoadWebFinish) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_transparent:
                // Taps during either animation are ignored so a close cannot interrupt an open or
                // restart itself.
                if (!isAnimation) {
                    animClose();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shares a text string from resources to the WEIXIN platform only, with a toast naming the
     * platform for success, failure and cancel.
     */
    private void recommendedApp() {
        String shareContent = getResources().getString(R.string.setting_share_weixin);

        UmengAppUtil.wx((BaseActivity) context);

        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                    }
                })
                .withText(shareContent)
                .share();
    }

    /**
     * Asks for confirmation; on confirm it ends the analytics profile and session, sends the SDK
     * logout request, logs the account out, starts the login screen and finishes the current
     * activity, in that order.
     */
    private void showLogoutDialog() {
        JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {

            @Override
            public void execute() {
                MobclickAgent.onProfileSignOff();
                MobclickAgent.onKillProcess(context);

                MJSdkReqBean.SdkLogoutReq req = new MJSdkReqBean.SdkLogoutReq();
                MJSdk.getInstance().Execute(req.getString());

                AccountManager.getInstance().logout((BaseActivity) context);

                IntentUtil.getInstance().toJiaLoginActivity(context);
                ((BaseActivity) context).finish();
            }
        }, "您是否要退出当前账号 ?", true);

        dialog.createAndShowDialog((BaseActivity) context);
    }

    /**
     * Reports the panel's visibility: VISIBLE once animOpen starts, and GONE only after the close
     * animation has finished, so it still reads VISIBLE while closing.
     */
    public int getLayoutDrawerVis() {
        return jia_web.getVisibility();
    }

    /**
     * Built on first use by showProgressDialog; not cancelable, so the back key is handled by the
     * key listener below instead.
     */
    private void initProgressDialog() {
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onProgressDlgDismiss();
            }
        });

        // Returning false leaves the event to the dialog's normal handling after dismissing it on
        // the back key's down press; a dismiss then runs the onProgressDlgDismiss hook.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    progressDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Stays null until the first showProgressDialog call, which hideProgressDialog allows for.
     */
    protected LoadingDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        // The message is reset on every call, and show is skipped when already showing, so
        // repeated calls leave a single dialog.
        progressDialog.setMessage("加载中...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists; exceptions from dismiss are caught and printed
     * instead of thrown.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (context != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook run whenever the loading dialog is dismissed, including by the back key.
     */
    public void onProgressDlgDismiss() {

    }

    /**
     * Replaced on every intWebView call; the web view holds the current instance under the bridge
     * name.
     */
    protected JavaScriptObject mJSObject;
    /**
     * Kept so the bridge can ask it, through showsOpenedHost, whether the token may be given to
     * the page.
     */
    private JiaWebViewClient webViewClient;

    /**
     * Receives page messages as JSON strings and answers with a JSON string that always carries
     * errorCode 0.
     */
    protected class JavaScriptObject {

        /**
         * 初始化函数
         */
        public JavaScriptObject() {
        }

        /**
         * 注入H5的事件处理
         */
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
            JSONObject jret = new JSONObject();
            try {
                // errorCode is set before parsing, so a malformed message still returns
                // {"errorCode":0} after the JSONException is printed.
                jret.put("errorCode", 0);
                JSONObject jmsg = new JSONObject(msg);

                // A missing cmd reads as an empty string, which matches no branch, so the reply
                // carries only errorCode.
                String cmd = jmsg.optString("cmd");
                // The token and base URL are added only when the web view client's host check
                // passes; otherwise req_token gets the bare reply.
                if (cmd.equals("req_token") && webViewClient.showsOpenedHost()) {
                    String sToken = AccountManager.getInstance().getToken();
                    jret.put("token", sToken);
                    jret.put("baseUrl", GPActionCode.IP);
                } else if (cmd.equals("toPay")) {
                    // The VIP state only chooses which analytics event is logged; both branches
                    // open the same purchase screen.
                    boolean isvip = true;
                    UserInfoBean userModel = AccountManager.getInstance().getUser();
                    if (userModel.getVip() != null && userModel.getVip().isVip()) {
                        isvip = true;
                    } else {
                        isvip = false;
                    }

                    if (isvip) {
                        // 续费VIP
                        UmengAppUtil.renewalVip(context);

                        IntentUtil.getInstance().toJiaBuyVIPActivity((Activity) context);
                    } else {
                        // 开通VIP
                        UmengAppUtil.openVip(context);

                        IntentUtil.getInstance().toJiaBuyVIPActivity((Activity) context);
                    }
                } else if (cmd.equals("req_info")) {
                    // Name and avatar are added only when non-empty, but the vip object is read
                    // without a null check, unlike the toPay branch.
                    JSONObject tempObj = new JSONObject();
                    UserInfoBean userModel = AccountManager.getInstance().getUser();
                    if (!TextUtils.isEmpty(userModel.getName())) {
                        tempObj.put("name", userModel.getName());
                    }
                    if (!TextUtils.isEmpty(userModel.getAvatarUrl())) {
                        tempObj.put("avatarUrl", userModel.getAvatarUrl());
                    }
                    UserVipStateBean vip = userModel.getVip();
                    JSONObject vipObj = new JSONObject();
                    vipObj.put("isVip", vip.isVip());
                    vipObj.put("startDate", vip.getStartDate());
                    vipObj.put("endDate", vip.getEndDate());
                    vipObj.put("hydropower", vip.isHydropower());
                    vipObj.put("budget", vip.isBudget());
                    vipObj.put("calculageAmount", vip.isCalculageAmount());
                    vipObj.put("designLayout", vip.isDesignLayout());

                    tempObj.put("vip", vipObj);

                    jret.put("user", tempObj);
                    jret.put("curVersion", Utils.getVersionName());

                    // Mode 0 is the private mode; the same name is used for both the file and the
                    // key, and the value defaults to true when never written.
                    preferences = context.getSharedPreferences(GPValues.MEASURE_SETTING, 0);
                    boolean measure = preferences.getBoolean(GPValues.MEASURE_SETTING, true);
                    jret.put("isInteger", measure);
                } else if (cmd.equals("updateUserInfo")) {
                    // 跳转到修改用户姓名页面
                    IntentUtil.getInstance().toJiaMyMsgActivity((Activity) context, false);
                } else if (cmd.equals("buyEquipment")) {
                    // 打开测量工具购买页面
                    UmengAppUtil.buyBluetooth(context);

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("https://item.m.jd.com/product/30120096783.html"));
                    intent.setAction(Intent.ACTION_VIEW);
                    context.startActivity(intent);
                } else if (cmd.equals("checkInteger")) {
                    // An absent isInteger field reads as false, and commit writes it
                    // synchronously, so a req_info that follows sees the new value.
                    boolean isInteger = jmsg.optBoolean("isInteger");
                    if (preferences == null) {
                        preferences = context.getSharedPreferences(GPValues.MEASURE_SETTING, 0);
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(GPValues.MEASURE_SETTING, isInteger);
                    editor.commit();
                } else if (cmd.equals("open_cad_template")) {
                    UmengAppUtil.setDrawingTemplate(context);

                    String url = jmsg.optString("url");
                    IntentUtil.getInstance().toJiaCADTemplateActivity2((Activity) context, url);
                } else if (cmd.equals("updatePassword")) {
                    // 修改密码页面
                    IntentUtil.getInstance().toJiaForgetPasswordActivity((Activity) context);
                } else if (cmd.equals("about")) {
                    IntentUtil.getInstance().toJiaAboutActivitys((Activity) context);
                } else if (cmd.equals("recommend")) {
                    // 推荐给好友
                    UmengAppUtil.recommendToAll(context);
                    recommendedApp();
                } else if (cmd.equals("txt_feedback")) {
                    UmengAppUtil.ideaFeedback(context);

                    String video_url = "http://server.measure.example/files/tutorial/video.html";
                    IntentUtil.getInstance().toJiaVideoPlayHelpActivitys((Activity) context, video_url);
                } else if (cmd.equals("layout_version")) {
                    // Clears the update-confirmation flag and then requests a version check,
                    // passing true.
                    MyApplication.getInstance().setUpdateConfirm(false);
                    MyApplication.getInstance().checkVersion(true);
                } else if (cmd.equals("loginout")) {
                    showLogoutDialog();
                } else if (cmd.equals("easyMeasure")) {
                    UmengAppUtil.home_photo(context);

                    // 拍照
                    UserInfoBean userModel = AccountManager.getInstance().getUser();
                    // Passes the current user's phone to the SDK's photo-list screen with null as
                    // the last argument.
                    MJSdk.freedomPhotoList((Activity) context, userModel.getPhone(), null);
                } else if (cmd.equals("openView")) {
                    String url = jmsg.optString("url");
                    IntentUtil.getInstance().toJiaMemberCenterActivity2((Activity) context, url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every command, handled or not, returns this string, so the page always receives at
            // least the errorCode field.
            String sret = jret.toString();
            return sret;
        }
    }
}
