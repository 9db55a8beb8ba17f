/*
 * Picks one of two hosted invite pages from the caller's VIP flag and loads it into the inherited
 * web view.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

/*
 * 类功能：显示 福利推广 网页
 */
public class JiaBenefitPopularizeActivity extends JiaBaseWebViewActivity {
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        // Set before the superclass setup call, so the value is already in place while that shared
        // setup runs.
        pageType = "popularize";

        super.initViewDisplayHead();
        boolean isvip = false;
        // A missing extra counts as not VIP, so the non-VIP page loads.
        isvip = getIntent().getBooleanExtra("isvip", false);
        String sPath = "http://server.appvendor.example/files/h5/inviteCode/index.html?a=b";

        if (!isvip)
            sPath = "http://server.appvendor.example/files/h5/inviteCode/notvip.html";
        viewHolder.jia_web.loadUrl(sPath);
    }
}
