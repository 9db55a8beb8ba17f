/*
 * Shows SOS help: sets the page type before the base header setup, then loads the intent's sos_url
 * into the web view.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;

/**
 * sos 帮助
 *
 */

public class JiaSosHelpActivity extends JiaBaseWebViewActivity{
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initViewDisplayHead() {
		pageType = "sosHelp";
		super.initViewDisplayHead();
		String sPath = getIntent().getStringExtra("sos_url");
		viewHolder.jia_web.loadUrl(sPath);
	}
}
