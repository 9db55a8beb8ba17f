/*
 * Shows a local H5 page for sharing a designer's CAD file and answers the page through a
 * JavaScript bridge. The file's local and cloud URLs come from the launching intent. The page
 * calls JsCallback_onJSMsg with a JSON message and gets one of the two URLs back, chosen by its
 * "cmd" field.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.GPValues;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享CAD到设计家的活动
 *       加载本地网页，由具体H5实现布局。
 */
public class SharedCADToShejijia extends BaseTitleActivity {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();

    private int mType;

    private String sListInfo;

    private JavaScriptObject mJSObject;

    private String localUrl;        // cad下载到本地的url
    private String remoteUrl;       // cad在云端的url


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
    protected void initViewDisplayHead() {
        this.localUrl = getIntent().getStringExtra("string_extra");
        this.remoteUrl = getIntent().getStringExtra("string_extra2");

        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
        viewHolder.mjsdk_head_title.setText("设计师CAD分享");
        mJSObject = new JavaScriptObject();
        // The bridge is registered before loadUrl, so the page loaded below can call it under the
        // name mjSharedCAD.
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjSharedCAD");

        initWebSetting();
        // The page is read from the app's files under GPValues.RootPath, not from the network.
        String sPath = "file:" + GPValues.RootPath + "res/web/IndexsSjj.html";
        viewHolder.jia_web.loadUrl(sPath);
    }

    private void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {

        });
        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
    }


    private class JavaScriptObject {

        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);

            try {
                JSONObject jmsg = new JSONObject(msg);
                // optString yields "" when "cmd" is missing, so the equals checks never see null.
                String cmd = jmsg.optString("cmd");
                if (cmd.equals("cad_local_url")) {
                    return  localUrl;
                }else if (cmd.equals("cad_remote_url")){
                    return  remoteUrl;
                }else if (cmd.equals("shared_cad")) {
                    jmsg.optInt("id");

                }
            }catch (JSONException e) {
                e.printStackTrace();
            }


            return "";
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }
}
