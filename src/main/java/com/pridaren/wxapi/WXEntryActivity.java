/*
 * Adds nothing; all behavior comes from Umeng's WeChat callback activity.
 */
package com.pridaren.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
