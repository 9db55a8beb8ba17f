/*
 * Shows the user agreement page inside the shared web view base activity.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

public class JiaJMMAgreementTxtActivity extends JiaBaseWebViewActivity {

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        // pageType and defaultName are assigned before the base setup runs, so they already hold
        // these values during it.
        pageType = "agreement";
        defaultName = "用户协议";

        viewHolder.mjsdk_head_title.setText("用户协议");
        super.initViewDisplayHead();
        String sPath = "http://server.app-host.example/files/h5/agreement/index.html";
        viewHolder.jia_web.loadUrl(sPath);
    }
}
