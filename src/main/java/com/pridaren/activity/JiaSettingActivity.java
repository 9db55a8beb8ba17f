/*
 * A settings screen where most rows open another page through IntentUtil, the version row starts
 * an update check and the switch stores a measuring preference. Logout signs out of analytics, the
 * SDK session and the account before returning to login. The switch is read from and written to a
 * SharedPreferences file whose name and key are both GPValues.MEASURE_SETTING.
 */
package com.pridaren.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.GPValues;
import cn.valririo.widget.SwitchView;

import com.umeng.analytics.MobclickAgent;
import com.pridaren.MyApplication;
import com.pridaren.R;

/**
 * 设置: the settings menu of the drawer (DrawerView) as a screen: account, password, feedback,
 * about, version check, the whole-number measuring switch and logout.
 */
public class JiaSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private SharedPreferences preferences;

    class ActivityViewHolder extends TitleViewHolder {
        LinearLayout ly_mine;
        LinearLayout ly_edtipassword;
        LinearLayout ly_sugestion;
        LinearLayout ly_about;
        LinearLayout ly_version;
        TextView tv_version;
        SwitchView measure_just_int;
        LinearLayout ly_logout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_setting_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("设置");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.tv_version.setText(Utils.getVersionName());
        preferences = getSharedPreferences(GPValues.MEASURE_SETTING, Context.MODE_PRIVATE);
        // The switch starts on when nothing is stored yet, matching the default of true.
        viewHolder.measure_just_int.toggleSwitch(preferences.getBoolean(GPValues.MEASURE_SETTING, true));
    }

    @Override
    protected void initListener() {
        viewHolder.ly_mine.setOnClickListener(this);
        viewHolder.ly_edtipassword.setOnClickListener(this);
        viewHolder.ly_sugestion.setOnClickListener(this);
        viewHolder.ly_about.setOnClickListener(this);
        viewHolder.ly_version.setOnClickListener(this);
        viewHolder.ly_logout.setOnClickListener(this);
        viewHolder.measure_just_int.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // commit writes synchronously before the view is set, so the stored value and the
                // switch agree after each toggle.
                preferences.edit().putBoolean(GPValues.MEASURE_SETTING, true).commit();
                viewHolder.measure_just_int.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                preferences.edit().putBoolean(GPValues.MEASURE_SETTING, false).commit();
                viewHolder.measure_just_int.toggleSwitch(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_mine:
                IntentUtil.getInstance().toJiaMyMsgActivity(activity, false);
                break;
            case R.id.ly_edtipassword:
                IntentUtil.getInstance().toJiaForgetPasswordActivity(activity);
                break;
            case R.id.ly_sugestion:
                IntentUtil.getInstance().toJiaSugestionActivity(activity);
                break;
            case R.id.ly_about:
                IntentUtil.getInstance().toJiaAboutActivitys(activity);
                break;
            case R.id.ly_version:
                // setUpdateConfirm(false) runs before checkVersion(true), so the check sees the
                // cleared flag.
                MyApplication.getInstance().setUpdateConfirm(false);
                MyApplication.getInstance().checkVersion(true);
                break;
            case R.id.ly_logout:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        new JiaBaseDialog(new CallBack() {
            @Override
            public void execute() {
                // The steps run in order: analytics sign-off and process notice, the SDK logout
                // request, the local account logout, then the login screen and finishing this one.
                MobclickAgent.onProfileSignOff();
                MobclickAgent.onKillProcess(activity);
                MJSdkReqBean.SdkLogoutReq req = new MJSdkReqBean.SdkLogoutReq();
                // The SDK receives the logout request as the string the request bean builds.
                MJSdk.getInstance().Execute(req.getString());
                AccountManager.getInstance().logout(activity);
                IntentUtil.getInstance().toJiaLoginActivity(activity);
                // Finishing removes this screen, so Back from login does not return to settings.
                finish();
            }
        }, "您是否要退出当前账号 ?", true).createAndShowDialog(activity);
    }
}
