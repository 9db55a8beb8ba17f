/*
 * Web page loaded from the intent's lau_url extra, shown in the shared web view base activity with
 * page type launchWindow.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

public class JiaLaunchWindowActivity extends JiaBaseWebViewActivity{

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        pageType = "launchWindow";
        super.initViewDisplayHead();
        String sPath = getIntent().getStringExtra("lau_url");
        viewHolder.jia_web.loadUrl(sPath);
    }
}
