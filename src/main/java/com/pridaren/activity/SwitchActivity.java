/*
 * Runs the welcome slideshow full screen and picks the next screen once the user swipes past the
 * end. The end callback asks the bundled SDK for a token. On success the token is stored in
 * AccountManager and the home screen opens; otherwise the login screen opens. In both cases this
 * activity finishes.
 */
package com.pridaren.activity;

import android.view.Window;
import android.view.WindowManager;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.widget.SwitchGroup;
import cn.valririo.widget.SwitchLayout;

import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从欢迎界面进行切换
 */
public class SwitchActivity extends BaseTitleActivity {
	
	private ActivityViewHolder viewHolder = new ActivityViewHolder();
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_switch;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		
		 // The full-screen flag together with the hidden navigation bar leaves the whole display
		 // to the pages.
		 int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN; 
        Window window = getWindow(); 
        window.setFlags(flag, flag);
		
		hideNavigation(this);
	}
	
	@Override
	protected void initViewDisplayBody() {
		super.initViewDisplayBody();

		// The two arrays are paired by index, so page n shows image n and text image n, four pages
		// in all.
		int[] resImgIds = new int[]{R.drawable.ic_welcome_img_1,R.drawable.ic_welcome_img_2,
				R.drawable.ic_welcome_img_3,R.drawable.ic_welcome_img_4};
		int[] resTextIds = new int[]{R.drawable.ic_welcome_text_1,R.drawable.ic_welcome_text_2,
				R.drawable.ic_welcome_text_3,R.drawable.ic_welcome_text_4};
		viewHolder.switch_page.initSwitchPage(resImgIds, resTextIds);
		viewHolder.switch_page.setSwitchListener(mSwitchListener);
	}
	
	
	class ActivityViewHolder extends TitleViewHolder {
		SwitchGroup switch_page;
		
	}
	
	 private SwitchLayout.SwitchEventListener mSwitchListener = new SwitchLayout.SwitchEventListener() {

	        @Override
	        public void onSwitchEnd() {
	        	boolean bExistToken = false;
	        	MJSdkReqBean.SdkCheckToken checkToken = new MJSdkReqBean.SdkCheckToken();
	        	String result = MJSdk.getInstance().Execute(checkToken.getString());
	        	
        		try {
					JSONObject jobj = new JSONObject(result);
					// optInt gives 0 when errorCode is missing or not a number, so such a reply is
					// treated as success.
					int jcode = jobj.optInt("errorCode");
					if (jcode == 0) {
						
						JSONObject presult = jobj.getJSONObject("result");
						// getJSONObject throws a JSONException when "result" is absent, which the
						// catch below handles.
						String sdk_token = presult.optString("token");
						AccountManager.getInstance().setToken(sdk_token);  // 保存token
						bExistToken = true;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		
	            // Example: {"errorCode":0,"result":{"token":"t"}} goes home, while {"errorCode":1}
	            // or an unparsable reply goes to login.
	            if(!bExistToken){
	            	IntentUtil.getInstance().toJiaLoginActivity(activity);
	            }else{
	            	IntentUtil.getInstance().toJiaHomeActivity(activity);
	            }
	            finish();
	        }
	 };

	 
}
