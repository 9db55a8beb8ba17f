/*
 * Shows an advertisement web page. The URL comes from the "advert_url" intent extra and is loaded
 * into an X5 web view under a fixed title, with no JavaScript bridge.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

public class JiaAdvertClickActivity extends BaseTitleActivity {

    private static final int EVENT_UPLOAD_RET = 0;
    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("广告");
        // INVISIBLE rather than GONE, so the right slot keeps its layout space while staying
        // hidden.
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
        // Clients are installed before loadUrl so the first page load already goes through
        // JiaWebViewClient.
        initWebSetting();
        Intent intent = getIntent();
        // Passed to loadUrl as given; an absent extra yields null.
        String sPath = intent.getStringExtra("advert_url");
        viewHolder.jia_web.loadUrl(sPath);
    }

    private void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {
        });
        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
    }

    class ActivityViewHolder extends TitleViewHolder {
        public X5WebView jia_web;
    }

}
