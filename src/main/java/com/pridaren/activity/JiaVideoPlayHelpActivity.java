/*
 * Web screen that sets the "videoPlay" page type before the base head setup, then loads the URL
 * from the "video_url" extra.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

public class JiaVideoPlayHelpActivity extends JiaBaseWebViewActivity {

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initViewDisplayHead() {
		pageType = "videoPlay";
		super.initViewDisplayHead();
		String sPath = getIntent().getStringExtra("video_url");
		viewHolder.jia_web.loadUrl(sPath);
	}



}
