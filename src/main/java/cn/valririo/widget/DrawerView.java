/*
 * Builds a slide-in side drawer from the view_drawer layout. It shows the current user's name and
 * VIP flag, the app version and a switch whose state is saved in SharedPreferences. Every
 * constructor goes through initView, which inflates the layout, binds the child views, fills in
 * user info, restores the switch and wires the listeners, in that order. animOpen and animClose
 * run paired 300 ms fade and slide animations on the backdrop and the panel, and they share the
 * isAnimation flag so backdrop taps are ignored mid-animation. onClick sends each menu item, by
 * view id, to navigation helpers, analytics calls, sharing, a version check or a logout
 * confirmation.
 */
package cn.valririo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.UmengAppUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pridaren.MyApplication;
import com.pridaren.R;

/**
 * The view is its own click listener, and handlers cast the stored context to Activity, or to
 * BaseActivity for sharing and logout, so it must be hosted by such an activity.
 */
public class DrawerView extends LinearLayout implements View.OnClickListener {

    /**
     * Dimmed backdrop behind the panel; it only reacts to taps between animOpen, which attaches
     * this view as its listener, and animClose, which removes it.
     */
    View viewTransparent;

    ImageView imgVipFlag;
    MyCircleImageView imgHead;
    RelativeLayout layoutAvatar;
    TextView txtName;
    RelativeLayout layoutUser;// 我的账户
    TextView txtBuyDiastimeter;// 购买测距仪
    SwitchView switchSetMeasureNumber;// 测量设置开关
    TextView txtSetTuzhiTemplate;// 设置图纸模版
    TextView txtChangePassword;// 修改密码
    TextView txtAbout;// 关于我们
    TextView txtRecommendedApp;// 推荐App
    TextView txtFeedback;// 意见反馈
    TextView txtVersion;
    RelativeLayout layoutVersion;// 版本
    TextView txtLogout;// 退出
    /**
     * Sliding panel whose visibility getLayoutDrawerVis reports: VISIBLE as soon as an open
     * starts, GONE only after a close finishes.
     */
    LinearLayout layoutDrawer;
    RelativeLayout btn_Benefit;//会员权益
    Button btn_member_center;//升级会员
    LinearLayout setting_suishouliang;//随手量

    /**
     * Saved in initView and cast on many clicks, so the view depends on the context passed to its
     * constructor being an activity.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * Serves both as the preferences file name and as the boolean key inside that file.
     */
    private static final String MEASURE_SETTING="MEASURE_SETTING";
    /**
     * True from the start to the end of the backdrop fade; onClick checks it so a backdrop tap
     * cannot restart a running animation.
     */
    private boolean isAnimation;

    public DrawerView(Context context) {
        super(context);
        initView(context);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with a null root, so the layout root's own LayoutParams are dropped and addView
     * gives it this LinearLayout's default params; all fields must be bound before setUserInfo and
     * the switch restore touch them.
     */
    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_drawer, null);

        viewTransparent = view.findViewById(R.id.view_transparent);

        imgVipFlag = (ImageView) view.findViewById(R.id.img_vip_flag);
        imgHead = (MyCircleImageView) view.findViewById(R.id.img_head);
        layoutAvatar = (RelativeLayout) view.findViewById(R.id.layout_avatar);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        layoutUser = (RelativeLayout) view.findViewById(R.id.layout_user);
        txtBuyDiastimeter = (TextView) view.findViewById(R.id.txt_buy_diastimeter);
        switchSetMeasureNumber= (SwitchView) view.findViewById(R.id.measure_just_int);
        txtSetTuzhiTemplate = (TextView) view.findViewById(R.id.txt_set_tuzhi_template);
        txtChangePassword = (TextView) view.findViewById(R.id.txt_change_password);
        txtAbout = (TextView) view.findViewById(R.id.txt_about);
        txtRecommendedApp = (TextView) view.findViewById(R.id.txt_recommended_app);
        txtFeedback = (TextView) view.findViewById(R.id.txt_feedback);
        txtVersion = (TextView) view.findViewById(R.id.txt_version);
        layoutVersion = (RelativeLayout) view.findViewById(R.id.layout_version);
        txtLogout = (TextView) view.findViewById(R.id.txt_logout);
        layoutDrawer = (LinearLayout) view.findViewById(R.id.layout_drawer);
        setting_suishouliang = (LinearLayout) view.findViewById(R.id.setting_suishouliang);
        btn_Benefit = (RelativeLayout) view.findViewById(R.id.btn_Benefit);
        btn_member_center = (Button) view.findViewById(R.id.btn_member_center);

        this.addView(view);

        // Reads the user from the AccountManager singleton, so a user object must already exist
        // when the view is constructed.
        setUserInfo();
        txtVersion.setText(Utils.getVersionName());
        preferences=context.getSharedPreferences(MEASURE_SETTING, Context.MODE_PRIVATE);
        // A missing key defaults to true, so on first use the switch shows on.
        boolean measure=preferences.getBoolean(MEASURE_SETTING, true);
        switchSetMeasureNumber.toggleSwitch(measure);
        initListener();

    }

    /**
     * A null or empty name falls back to a placeholder in grey, while a real name uses the normal
     * font color; the VIP badge is made INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    public void setUserInfo() {

        UserInfoBean userModel = AccountManager.getInstance().getUser();

        if (!TextUtils.isEmpty(userModel.getName())) {
            txtName.setText(userModel.getName());
            txtName.setTextColor(getResources().getColor(R.color.common_font_normal));
        } else {
            txtName.setText("未命名");
            txtName.setTextColor(getResources().getColor(R.color.jia_grey_0));
        }

        // Missing VIP info counts the same as a non-VIP user.
        if (userModel.getVip() != null && userModel.getVip().isVip()) {
            imgVipFlag.setVisibility(View.VISIBLE);
        } else {
            imgVipFlag.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Loads the user's avatar URL through ViewUtils, with jia_add_img as the fallback image;
     * animOpen calls it on each open, so a changed avatar shows the next time the drawer appears.
     */
    public void updateAvatar() {

        ViewUtils.getInstance().setContent(imgHead, AccountManager.getInstance().getUser().getAvatarUrl(), R.drawable.jia_add_img);

    }

    /**
     * Stops any running fade or slide before starting new ones, so a close in progress is cut off
     * before this open makes the views visible again.
     */
    public void animOpen() {

        viewTransparent.clearAnimation();
        layoutDrawer.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        viewTransparent.setAnimation(alphaAnimation);
        viewTransparent.setVisibility(View.VISIBLE);
        // The backdrop becomes a tap target only while the drawer is open; a tap there leads to
        // animClose.
        viewTransparent.setOnClickListener(this);

        // X goes from -1 times the parent width (fully off the left edge) to 0, with no vertical
        // movement; the 300 ms matches the fade so both finish together.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        layoutDrawer.setAnimation(translateAnimation);
        layoutDrawer.setVisibility(View.VISIBLE);

        // Only the fade has a listener; the slide has the same duration, so the fade's start and
        // end callbacks stand for both animations.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
                updateAvatar();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Mirror of animOpen, except the views stay visible while animating and become GONE only in
     * the fade's end callback; hiding them earlier would make them vanish before the slide is
     * seen.
     */
    public void animClose() {

        viewTransparent.clearAnimation();
        layoutDrawer.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        viewTransparent.setAnimation(alphaAnimation);
        // Removing the backdrop listener at once stops a second tap from starting another close
        // while this one runs.
        viewTransparent.setOnClickListener(null);

        // Slides the panel from its resting x of 0 to one parent width to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        layoutDrawer.setAnimation(translateAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewTransparent.setVisibility(View.GONE);
                layoutDrawer.setVisibility(View.GONE);
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Sends every menu item to onClick; the backdrop is left out because animOpen and animClose
     * attach and detach it.
     */
    private void initListener() {
        layoutUser.setOnClickListener(this);
        txtBuyDiastimeter.setOnClickListener(this);
        txtSetTuzhiTemplate.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
        txtAbout.setOnClickListener(this);
        txtRecommendedApp.setOnClickListener(this);
        txtFeedback.setOnClickListener(this);
        layoutVersion.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        setting_suishouliang.setOnClickListener(this);
        btn_Benefit.setOnClickListener(this);
        btn_member_center.setOnClickListener(this);

        // Each toggle saves its state with a synchronous commit under the same key that initView
        // reads, so the next construction restores the last choice.
        switchSetMeasureNumber.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean(MEASURE_SETTING,true);
                editor.commit();
                switchSetMeasureNumber.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                SharedPreferences.Editor editor=preferences.edit();
                editor.putBoolean(MEASURE_SETTING,false);
                editor.commit();
                switchSetMeasureNumber.toggleSwitch(false);

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_transparent:
                // Taps during a running animation are dropped, so an open cannot be cut off by a
                // close halfway through.
                if (!isAnimation) {
                    animClose();
                }
                break;
            case R.id.layout_user:
                IntentUtil.getInstance().toJiaMyMsgActivity((Activity) context, false);
                break;
            case R.id.btn_Benefit:
            case R.id.btn_member_center:
                // Starts as VIP and is cleared when VIP info is null or not VIP, the same rule
                // setUserInfo uses for the badge.
                boolean isvip=true;
                UserInfoBean userModel2 = AccountManager.getInstance().getUser();
                if (userModel2.getVip() == null || !userModel2.getVip().isVip())
                {
                    isvip=false;
                }
                IntentUtil.getInstance().toJiaMemberCenterActivity((Activity) context,isvip);
                break;
            case R.id.setting_suishouliang:
                UmengAppUtil.home_photo(context);
                UserInfoBean userModel = AccountManager.getInstance().getUser();
                // Passes the current user's phone, with null as the third argument, to MJSdk's
                // photo list.
                MJSdk.freedomPhotoList((Activity) context,userModel.getPhone(),null);
                break;
            case R.id.txt_buy_diastimeter:
                UmengAppUtil.buyBluetooth(context);
                // Opens a fixed product page through an ACTION_VIEW intent, which is handled by
                // whatever app opens web links.
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://item.m.jd.com/product/30120096783.html"));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
                break;
            case R.id.txt_set_tuzhi_template:
                UmengAppUtil.setDrawingTemplate(context);
                IntentUtil.getInstance().toJiaCADTemplateActivity((Activity) context);
                break;
            case R.id.txt_change_password:
                IntentUtil.getInstance().toJiaForgetPasswordActivity((Activity) context);
                break;
            case R.id.txt_about:
                IntentUtil.getInstance().toJiaAboutActivitys((Activity) context);
                break;
            case R.id.txt_recommended_app:
                UmengAppUtil.recommendToAll(context);
                recommendedApp();
                break;
            case R.id.txt_feedback:
                UmengAppUtil.ideaFeedback(context);
                // The feedback item logs an analytics event and then opens a fixed tutorial video
                // page, not a form.
                String video_url="http://server.tutorial.example/files/tutorial/video.html";
                IntentUtil.getInstance().toJiaVideoPlayHelpActivitys((Activity)context,video_url);
                break;
            case R.id.layout_version:
                // Clears the update-confirm flag on the application before asking it to check the
                // version with true.
                MyApplication.getInstance().setUpdateConfirm(false);
                MyApplication.getInstance().checkVersion(true);
                break;
            case R.id.txt_logout:
                showLogoutDialog();
                break;
        }

    }

    /**
     * Shares the setting_share_weixin string as plain text to the WEIXIN platform after logging an
     * analytics event; the callback shows a short toast for success, failure or cancel, prefixed
     * with the platform name.
     */
    private void recommendedApp() {
        String shareContent = getResources().getString(R.string.setting_share_weixin);

        UmengAppUtil.wx((BaseActivity)context);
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
     * The logout steps run only after the user confirms. They sign off the analytics profile and
     * session, send an MJSdk logout request, clear the account and open the login screen. The host
     * activity is finished last, so Back cannot return to it.
     */
    private void showLogoutDialog() {
        JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {
            @Override
            public void execute() {
                MobclickAgent.onProfileSignOff();
                MobclickAgent.onKillProcess(context);
                MJSdkReqBean.SdkLogoutReq req = new MJSdkReqBean.SdkLogoutReq();
                MJSdk.getInstance().Execute(req.getString());
                AccountManager.getInstance().logout((BaseActivity)context);
                IntentUtil.getInstance().toJiaLoginActivity(context);
                ((BaseActivity)context).finish();
            }
        }, "您是否要退出当前账号 ?",true);
        dialog.createAndShowDialog((BaseActivity)context);
    }

    /**
     * Reports the panel's visibility; it stays VISIBLE while a close is still animating and turns
     * GONE only when that close ends.
     */
    public int getLayoutDrawerVis() {
        return layoutDrawer.getVisibility();
    }

}
