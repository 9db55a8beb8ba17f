/*
 * Runs a home screen whose bottom tabs swap content views inside home_container. The measuring
 * home view is built when the body is set up, and the instant-measure and tutorial views are built
 * on their first tap and then kept for reuse. The drawing tab opens a separate activity instead.
 * mCurrPage records the visible tab so that onActivityResult can send results to the right view.
 * mHolder lets child views change the title bar, and getUserInfo loads and saves the account and
 * may open a launch window.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;

import com.jalreza.bluetooth.ACSUtilityService;
import com.pridaren.R;

/**
 * 首页页面
 */
public class JiaHomeActivityOld extends BaseBack2ExitActivity implements View.OnClickListener {
    /**
     * Created in initViewDisplayBody. onPause, onResume, onDestroy and onActivityResult call it
     * without a null check.
     */
    private JiaHomeView mHomeView;
    /**
     * Null until the instant-measure tab is first tapped. After that it is reused, so its state
     * survives tab switches.
     */
    private JiaSuiShouLiangView mSuiShouLiangView;
    private JiaJiaochenView mJiaochenView;
    private JiaCADTemplateView mCADTemplateView;

    private static final int PAGE_HOME = 0;
    private static final int PAGE_SUISHOULIANG = 1;
    private static final int PAGE_JIAOCHEN = 2;
    private static final int PAGE_TUZHI = 3;

    /**
     * Holds one of the PAGE_ constants. Only onActivityResult reads it, to decide whether results
     * go to the instant-measure view.
     */
    private int mCurrPage;

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDebugLog.e("mjlf5.0", "JiaHomeActivity onCreate...");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_home_activity_old;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        // The home tab is the page in place when the screen opens.
        mCurrPage = PAGE_HOME;
        viewHolder.mjsdk_head_title.setText("智能空间测量");
        viewHolder.mjsdk_nav_left.setImageResource(R.drawable.ic_personal_center);
        viewHolder.mjsdk_nav_right.setImageResource(R.drawable.ic_setting);
        viewHolder.mjsdk_nav_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // Writes 1 under key "count" in the private "count" preferences file. commit writes
        // synchronously on this thread.
        SharedPreferences preferences = getSharedPreferences("count", MODE_PRIVATE);
        preferences.getInt("count", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", 1);
        editor.commit();
    }

    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();
        // The user-info request is started before the home view is attached; its callback only
        // saves data and may open another screen.
        getUserInfo();
        mHomeView = new JiaHomeView(this, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.home_container.addView(mHomeView, lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both tint colours are read on every click, including taps on nav buttons that do not use
        // them.
        int lightclr = getResources().getColor(R.color.home_bottom_text_active_color);
        int greyclr = getResources().getColor(R.color.home_bottom_text_deactive_color);
        switch (id) {
            case R.id.mjsdk_nav_left:
                IntentUtil.getInstance().toJiaMyMsgActivity(this, false);
                break;
            case R.id.mjsdk_nav_right:
                IntentUtil.getInstance().toJiaSettingActivity(this);
                break;
            case R.id.home_liangfang:
                // Each tab case follows the same steps. It detaches whatever is in home_container,
                // attaches its own view at full size, sets the title, tints its own icon and label
                // with the active colour and the other three with the inactive colour, then sets
                // the shared header's visibility.
                mCurrPage = PAGE_HOME;
                viewHolder.home_container.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                viewHolder.home_container.addView(mHomeView, lp);
                viewHolder.mjsdk_head_title.setText("智能空间测量");
                viewHolder.home_liangfang_img.setImageTintList(ColorStateList.valueOf(lightclr));
                viewHolder.home_suishouliang_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_jiaocheng_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_dingzhituzhi_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_liangfang_txt.setTextColor(lightclr);
                viewHolder.home_suishouliang_txt.setTextColor(greyclr);
                viewHolder.home_jiaocheng_txt.setTextColor(greyclr);
                viewHolder.home_dingzhituzhi_txt.setTextColor(greyclr);

                viewHolder.mjsdk_common_header.setVisibility(View.VISIBLE);
                break;
            case R.id.home_suishouliang:
                mCurrPage = PAGE_SUISHOULIANG;
                // The view is built once. It gets mHolder so it can edit the title bar, and it is
                // keyed by the logged-in phone; for example, phone 12345 gives "user_12345". Its
                // first initData argument is an empty string.
                if (mSuiShouLiangView == null) {
                    mSuiShouLiangView = new JiaSuiShouLiangView(this, this);
                    mSuiShouLiangView.setActivityHolder(mHolder);
                    String elementIdentifer = "user_" + AccountManager.getInstance().getUser().getPhone();
                    mSuiShouLiangView.initData("", elementIdentifer);
                }
                viewHolder.home_container.removeAllViews();
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                viewHolder.home_container.addView(mSuiShouLiangView, lp2);

                viewHolder.mjsdk_head_title.setText("随手量");
                viewHolder.home_liangfang_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_suishouliang_img.setImageTintList(ColorStateList.valueOf(lightclr));
                viewHolder.home_jiaocheng_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_dingzhituzhi_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_liangfang_txt.setTextColor(greyclr);
                viewHolder.home_suishouliang_txt.setTextColor(lightclr);
                viewHolder.home_jiaocheng_txt.setTextColor(greyclr);
                viewHolder.home_dingzhituzhi_txt.setTextColor(greyclr);

                // The instant-measure tab is the only one that hides the common header with GONE.
                // The other tabs make it visible again.
                viewHolder.mjsdk_common_header.setVisibility(View.GONE);
                break;
            case R.id.home_jiaocheng:
                mCurrPage = PAGE_JIAOCHEN;
                // Lazy creation works as for the instant-measure view, but without an initData
                // call.
                if (mJiaochenView == null) {
                    mJiaochenView = new JiaJiaochenView(this, this);
                    mJiaochenView.setActivityHolder(mHolder);
                }

                viewHolder.home_container.removeAllViews();
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                viewHolder.home_container.addView(mJiaochenView, lp3);

                viewHolder.mjsdk_head_title.setText("量房教程");
                viewHolder.home_liangfang_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_suishouliang_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_jiaocheng_img.setImageTintList(ColorStateList.valueOf(lightclr));
                viewHolder.home_dingzhituzhi_img.setImageTintList(ColorStateList.valueOf(greyclr));
                viewHolder.home_liangfang_txt.setTextColor(greyclr);
                viewHolder.home_suishouliang_txt.setTextColor(greyclr);
                viewHolder.home_jiaocheng_txt.setTextColor(lightclr);
                viewHolder.home_dingzhituzhi_txt.setTextColor(greyclr);

                viewHolder.mjsdk_common_header.setVisibility(View.VISIBLE);
                break;
            case R.id.home_dingzhituzhi:
                // Opens a separate activity instead of swapping the container, so mCurrPage and
                // the tab highlights stay unchanged.
                IntentUtil.getInstance().toJiaCADTemplateActivity(this);
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.home_liangfang.setOnClickListener(this);
        viewHolder.home_suishouliang.setOnClickListener(this);
        viewHolder.home_jiaocheng.setOnClickListener(this);
        viewHolder.home_dingzhituzhi.setOnClickListener(this);
        viewHolder.mjsdk_nav_right.setOnClickListener(this);
        viewHolder.mjsdk_nav_left.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The block is skipped only when requestCode is 17, resultCode is RESULT_OK and data is
        // null all at once. While the instant-measure tab is showing, every other result goes to
        // that view, which exists because choosing that tab creates it. Otherwise only requestCode
        // 15 reloads the home view.
        if (requestCode != 17 || resultCode != RESULT_OK || data != null) {
            if (mCurrPage == PAGE_SUISHOULIANG) {
                mSuiShouLiangView.doActivityResult(requestCode, resultCode, data);
                return;
            }else if(requestCode == 15){
                mHomeView.initData();
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The home view is always destroyed. The instant-measure view is destroyed only if its tab
        // was ever opened.
        mHomeView.onDestroy();
        if (null != mSuiShouLiangView) {
            mSuiShouLiangView.doDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the home view gets pause and resume callbacks; the other tab views are not told.
        mHomeView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeView.onResume();
    }

    class ActivityViewHolder extends TitleViewHolder {
        RelativeLayout mjsdk_common_header;
        LinearLayout home_container;
        LinearLayout home_liangfang;
        LinearLayout home_suishouliang;
        LinearLayout home_jiaocheng;
        LinearLayout home_dingzhituzhi;

        ImageView home_liangfang_img;
        ImageView home_suishouliang_img;
        ImageView home_jiaocheng_img;
        ImageView home_dingzhituzhi_img;

        TextView home_liangfang_txt;
        TextView home_suishouliang_txt;
        TextView home_jiaocheng_txt;
        TextView home_dingzhituzhi_txt;

    }

    /**
     * Callbacks that child views use to change the activity's title label and the right-hand title
     * text.
     */
    public interface ActivityHolder {
        void setTitleLabel(String txt);

        void setTitleRight(String txt);

        void setTitleRightVisiable(boolean visibility);
    }

    /**
     * Writes straight into this activity's title bar, so the child views never touch viewHolder.
     */
    private ActivityHolder mHolder = new ActivityHolder() {
        @Override
        public void setTitleRight(String txt) {
            viewHolder.mjsdk_nav_right_txt.setText(txt);
        }

        @Override
        public void setTitleLabel(String txt) {
            viewHolder.mjsdk_head_title.setText(txt);
        }

        @Override
        public void setTitleRightVisiable(boolean visibility) {
            if (visibility) {
                viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the right text from the layout, rather than just hiding it.
                viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        // The stored token is the only field set in the request body.
        request.body.token = AccountManager.getInstance().getToken();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                // A non-null response is cast to UserInfoBean and saved to AccountManager. A
                // launch-window screen opens only when the bean has a launch window with a
                // non-empty URL; its close flag and active time are passed along.
                if (rest != null) {
                    UserInfoBean userBean = (UserInfoBean) rest;
                    // 保存用户信息
                    AccountManager.getInstance().save(userBean);
                    // 判断是否需要启动启动页
                    UserInfoBean.LaunchWindow launchWindow = userBean.getLaunchWindow();
                    if (launchWindow != null && !EmptyUtils.isEmpty(launchWindow.getUrl())) {
                        IntentUtil.getInstance().toJiaLaunchWindowActivity(activity, launchWindow.getUrl(), launchWindow.isCanClose(),launchWindow.getActiveTime());
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
    }
}
