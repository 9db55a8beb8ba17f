/*
 * Shows a quotation page in an X5 web view, passing the account token both in the URL and through
 * a JavaScript bridge named mjProcedure. initViewDisplayHead registers the bridge and asks MJSdk
 * for a token, which is a JSON exchange that returns errorCode and result.token. It then installs
 * the web clients and loads the URL. The bridge's Js_getToken depends on webViewClient, which is
 * assigned only in initWebSetting, and it hands out a token only while that client reports the
 * page is on the host it opened. A closePage message builds a material-list request whose normal
 * response is saved to shared preferences.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetMaterialListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaCustomProcedureView extends BaseTitleActivity {
    /**
     * 定义构建控件对象
     */
    class ActivityViewHolder extends TitleViewHolder {
        X5WebView jia_web;
    }

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private JavaScriptObject mJSObject;
    private JiaWebViewClient webViewClient;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        // Returns the single field instance, so the jia_web read later is the one on the holder
        // given to the base class.
        return viewHolder;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("自定义施工项");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);

        mJSObject = new JavaScriptObject();
        // Registered before loadUrl so the page's scripts find mjProcedure from their first load.
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjProcedure");

        // The token is appended as is, with no URL encoding.
        String sPath = "https://webapp.vendor.example/Quotation?token=";

        MJSdkReqBean.SdkGetTokenReq req = new MJSdkReqBean.SdkGetTokenReq();
        String sret = MJSdk.getInstance().Execute(req.getString());
        try {
            JSONObject jret = new JSONObject(sret);
            int errorCode = jret.optInt("errorCode");
            // A nonzero errorCode returns before initWebSetting and loadUrl, so no page loads and
            // webViewClient stays unset.
            if (errorCode != 0) {
                String errorMessage = jret.optString("errorMessage");

                return;
            }
            JSONObject jResult = jret.optJSONObject("result");

            // If token is missing, getString throws and the exception is caught, so the page still
            // loads with an empty token= parameter.
            String token = jResult.getString("token");

            sPath += token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initWebSetting();
        viewHolder.jia_web.loadUrl(sPath);
    }

    /**
     * webview参数设置
     */
    private void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {

        });
        // Kept in a field so Js_getToken can ask it whether the current page is on the opened
        // host.
        viewHolder.jia_web.setWebViewClient(webViewClient = new JiaWebViewClient(activity));
    }

    private class JavaScriptObject {
        @android.webkit.JavascriptInterface
        public void JsCallback_onJSMsg(String msg_) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg_);
            try {
                JSONObject jmsg = new JSONObject(msg_);
                String cmd = jmsg.optString("cmd");
                // Only closePage triggers the request; other commands, including fail, do nothing.
                if (cmd.equals("closePage")) {
                    JiaGetMaterialListRequest jiaGetMaterialListRequest = new JiaGetMaterialListRequest();
                    new JiaBaseAsyncHttpTask(activity, jiaGetMaterialListRequest) {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                            super.onNormal(rest, msg, responseJson);
                            LogUtil.trace("MaterialRoadWork responseJson = " + responseJson);
                            // The raw response JSON is stored under the key MaterialRoadWork.
                            SPUtil.getInstance(activity).setSP("MaterialRoadWork", responseJson);
                        }
                    };
                } else if (cmd.equals("fail")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String Js_getToken() {
            String token = "";
            if (!webViewClient.showsOpenedHost()) {
                return token;
            }
            MJSdkReqBean.SdkGetTokenReq req = new MJSdkReqBean.SdkGetTokenReq();
            String sret = MJSdk.getInstance().Execute(req.getString());
            try {
                JSONObject jret = new JSONObject(sret);
                int errorCode = jret.optInt("errorCode");
                if (errorCode != 0) {
                    String errorMessage = jret.optString("errorMessage");

                    return "";
                }
                JSONObject jResult = jret.optJSONObject("result");

                token = jResult.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return token;
        }


    }

}
