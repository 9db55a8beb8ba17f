/*
 * Shows a bundled About page in a web view and handles two hidden actions. The page can send a
 * JSON message with cmd "About" through the mjAbout JavaScript bridge; this zips the data root,
 * uploads it and reports the result as a toast. Tapping the title five times opens a confirmation
 * dialog whose callback asks the SDK to clean its cache and then exits the app.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.AppManager;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.BaseSimpleTask;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.GPValues;
import cn.valririo.widget.X5WebView;

import com.jalreza.utils.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 关于
 */
public class JiaAboutActivity extends BaseTitleActivity implements View.OnClickListener
{
	/**
	 * Counts taps on the title and is reset to 0 when the cache dialog is shown.
	 */
	private int clean_cache_hits = 0;
	/**
	 * Upload result code that counts as success.
	 */
	private final static int EVENT_UPLOAD_RET = 0;
	
	class ActivityViewHolder extends TitleViewHolder
	{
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

	@SuppressLint("JavascriptInterface") 
	@Override
	protected void initViewDisplayHead()
	{
		viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_head_title.setText("关于");
		viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
		viewHolder.mjsdk_head_title.setOnClickListener(this);

		mJSObject = new JavaScriptObject();
		// The bridge is added before loadUrl so the page's scripts can call mjAbout as soon as it
		// loads.
		viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjAbout");
		
		initWebSetting();
		String sPath = "file:///android_asset/res/web/About.html";
		viewHolder.jia_web.loadUrl(sPath);
	}

	private void initWebSetting() {
		viewHolder.jia_web.setWebChromeClient(new WebChromeClient());
		viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
	}
	
	private class JavaScriptObject {
		@JavascriptInterface
		public void JsCallback_onJSMsg(String msg) {
			System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
			try {
				JSONObject jobj = new JSONObject(msg);
				String cmd =  jobj.optString("cmd");
				if (cmd.equals("About")) {
					toUPloadData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private JavaScriptObject mJSObject;

	private void toUPloadData() {
		new BaseSimpleTask<Integer>(){

			@Override
			protected void myOnPreExecute() {
				activity.showProgressDialog("正在上传数据...");
			}

			// The data root is zipped into the app's private cache under the user's phone number,
			// uploaded and then deleted; -1 stands for an I/O failure.
			@Override
			protected Integer myDoInBackground(Object... params) {
				String sRootPath = GPValues.RootPath;
				String sUser = AccountManager.getInstance().getUser().getPhone();
				String sRootZip = activity.getCacheDir().getPath() + "/" + sUser + ".zip";
				int ret = -1;
				File mZip = new File(sRootZip);
				try {
					Utils.zip(sRootPath, sRootZip);
					String sUrl = GPActionCode.IP + "/upload?from=app";
					ret = Utils.uploadFile(mZip, sUrl);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					mZip.delete();
				}
				
				return ret;
			}

			@Override
			protected void myOnPostExecute(Integer result) {
				activity.hideProgressDialog();
				String sMsg;
				// Any other code, including -1 from an I/O error, is reported as a failure
				// together with its number.
				if (result == EVENT_UPLOAD_RET) {
					sMsg = "上传成功！";
				}
				else {
					sMsg =  String.format("上传失败，错误码：%d", result);
				}
				ToastUtil.showMessage(sMsg);
				
			}
			
		}.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.mjsdk_head_title:
				// e.g. the first four taps raise the counter from 0 to 4, and the fifth resets it
				// and shows the dialog.
				if(clean_cache_hits < 4) {
					clean_cache_hits++;
				}
				else {
					clean_cache_hits = 0;
					showManualCleanCacheDialog();
				}
				break;
			default:
				break;
		}
	}

	private void showManualCleanCacheDialog() {
		// Runs only if the user confirms; the app exits right after the clean request, as the
		// dialog text warns.
		CallBack cancelcallback = new CallBack(){
			@Override
			public void execute() {
				MJSdkReqBean.SdkManualCleanCacheReq req = new MJSdkReqBean.SdkManualCleanCacheReq();
				MJSdk.getInstance().Execute(req.getString());
				AppManager.appExit();
			}
			
		};
		JiaBaseDialog dialog = new JiaBaseDialog(cancelcallback, "您确定要清理本地缓存 ?   （注意：确定后程序会立马关闭应用，以保证清理有效。）", true);
		dialog.createAndShowDialog(this);
	}
}
