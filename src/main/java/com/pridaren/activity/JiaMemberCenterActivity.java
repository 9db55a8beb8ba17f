/*
 * Shows a web page: it sets pageType to memberCenter before the base header setup, then loads the
 * intent's url extra.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

public class JiaMemberCenterActivity extends JiaBaseWebViewActivity{

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        pageType="memberCenter";
        super.initViewDisplayHead();
        String sPath=getIntent().getStringExtra("url");
        viewHolder.jia_web.loadUrl(sPath);
    }
}
