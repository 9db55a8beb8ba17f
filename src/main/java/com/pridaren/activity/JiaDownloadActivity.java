/*
 * Shows a titled file-download page by loading a bundled HTML asset into an X5WebView. A
 * JiaWebViewClient is attached before the load, so it is already in place for the first page.
 */
package com.pridaren.activity;

import android.view.View;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.pridaren.R;

public class JiaDownloadActivity extends BaseTitleActivity {

    /**
     * 定义构建控件对象
     */
    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }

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
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("文件下载");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
        viewHolder.jia_web.loadUrl("file:///android_asset/cad/downloads.html");
    }

}
