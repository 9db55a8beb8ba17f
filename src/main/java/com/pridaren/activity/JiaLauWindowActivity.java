/*
 * A full-screen web page for a launch window, loaded from the URL in the intent's string_extra. It
 * may close itself on a timer and may stop the user from leaving. initDataBeforeView reads three
 * intent extras into fields that initViewDisplayHead and initDataAfterView then use, so it must
 * run before them. canClose controls both the back key and the left nav button.
 */
package com.pridaren.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.EmptyUtils;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

/**
 * <pre>
 *     desc  : 启动窗口
 * </pre>
 */
public class JiaLauWindowActivity extends BaseTitleActivity {

    private String url;

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView ver_profile;
    }

    /**
     * When false, both the back key and the nav back button are blocked, so the page can close
     * only through the timer or finish().
     */
    private boolean canClose = false;
    /**
     * Auto-close delay in seconds, read from id_extra, with 0 as the default.
     */
    private int activeTime = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_lauwindow_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("智能空间测量");
        viewHolder.ver_profile.setWebChromeClient(new WebChromeClient() {});
        viewHolder.ver_profile.setWebViewClient(new JiaWebViewClient(activity));
        viewHolder.ver_profile.loadUrl(url);

        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
        if (canClose) {
            viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mjsdk_nav_left.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        canClose = activity.getIntent().getBooleanExtra("boolean_extra", false);
        url = activity.getIntent().getStringExtra("string_extra");
        activeTime = activity.getIntent().getIntExtra("id_extra", 0);// 多久自动关闭
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // The delay is converted from seconds to milliseconds; for example, activeTime 5 posts
        // finish after 5000 ms.
        if (!EmptyUtils.isEmpty(activeTime)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, activeTime * 1000);//秒
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while canClose is
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canClose) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick(View view) {
        if (canClose) {
            super.onBackClick(view);
        }
    }

    @Override
    public void finishAnim() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
