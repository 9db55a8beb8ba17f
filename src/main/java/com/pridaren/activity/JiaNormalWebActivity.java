/*
 * Shows a titled X5 web view whose content depends on the "int_extra" page type: either a bundled
 * asset page or a URL supplied by the caller in "string_extra". The title bar, both web clients
 * and the page load are all set up in initViewDisplayHead.
 */
package com.pridaren.activity;

import android.view.View;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

/**
 * 通用页面打开类
 * 0: 本地页面 "cad/downloads.html"
 * 1: 推广信息，打开跳转时通过 putExtra("string_extra", url) 传入的链接
 */

public class JiaNormalWebActivity extends BaseTitleActivity {
    public static final int PAGE_DOWNLOAD = 0;
    public static final int PAGE_BANNER = 1;
    public static final int PAGE_SHARE = 2;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Overwritten from the intent in initViewDisplayHead, so this initial value only matters
     * before that method runs.
     */
    private int mPageType = PAGE_DOWNLOAD;

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);

        viewHolder.jia_web.setWebChromeClient(new WebChromeClient());
        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));

        // A missing "int_extra" falls back to PAGE_DOWNLOAD, so a plain start shows the asset
        // page.
        mPageType = getIntent().getIntExtra("int_extra",PAGE_DOWNLOAD);

        // Only these two values load anything; any other value leaves the title and web view as
        // the layout set them.
        switch (mPageType) {
            case PAGE_DOWNLOAD:
                viewHolder.mjsdk_head_title.setText("文件下载");
                viewHolder.jia_web.loadUrl("file:///android_asset/cad/downloads.html");
                break;
            case PAGE_BANNER:
                viewHolder.mjsdk_head_title.setText("推广信息");
                String url = getIntent().getStringExtra("string_extra");
                viewHolder.jia_web.loadUrl(url);
                break;
        }


    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }
}
