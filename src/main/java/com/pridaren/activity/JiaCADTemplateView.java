/*
 * Hosts a fixed remote H5 drawing-template page in a WebView and answers its bridge calls. Page
 * scripts call the JavaScript object registered as mjCADTemplate with a JSON message and get a
 * JSON reply string. A req_token message gets the account token, server address and package name
 * only while pageHosts reports the page is on the host that was opened. A curr_page message stores
 * the page number and posts a message to mHandler, which updates the title bar through the holder.
 * Because of that, setActivityHolder has to be called before the page reports its first page
 * number.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;

import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaCADTemplateView extends LinearLayout {

    private LinearLayout layout;
    private WebView jia_cad_web;
    BaseTitleActivity mActivity;
    private JavaScriptObject mJSObject;
    private final int GOTO_PAGE_1 = 1;
    private final int GOTO_PAGE_2 = 2;
    /**
     * Last page number the page reported; optInt yields 0 when pageNum is absent, and any such
     * value is stored even though it sends no title message.
     */
    private int mCurrPage = 1;
    private JiaHomeActivityOld.ActivityHolder mActivityHolder;
    /** Only a page from the host the view opened is handed the token. */
    private final JiaWebViewClient.PageHosts pageHosts = new JiaWebViewClient.PageHosts();

    @SuppressLint("SetJavaScriptEnabled")
    public JiaCADTemplateView(Context context, BaseTitleActivity activity) {
        super(context);
        mActivity = activity;
        // Inflated with no parent, so the layout's own root parameters are dropped and the
        // full-size parameters passed to addView below take effect.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jia_cad_template_view,
                null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        addView(layout, lp);

        jia_cad_web = layout.findViewById(R.id.jia_cad_web);

        mJSObject = new JavaScriptObject();
        // The page reaches JavaScriptObject through this global name, so renaming it breaks the
        // page's calls.
        jia_cad_web.addJavascriptInterface(mJSObject, "mjCADTemplate");
        jia_cad_web.setWebChromeClient(new WebChromeClient() {


        });
        WebSettings mSet = jia_cad_web.getSettings();
        // 启用支持javascript
        mSet.setJavaScriptEnabled(true);
        // 允许访问文件
        mSet.setAllowFileAccess(true);
        // Cache, DOM storage and database storage are switched on so the H5 page can keep local
        // data between loads.
        mSet.setAppCacheEnabled(true);
        mSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        mSet.setDomStorageEnabled(true);
        mSet.setDatabaseEnabled(true);
        jia_cad_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each started load is reported so pageHosts can later compare the current page's
                // host with the host that was opened.
                pageHosts.pageStarted(url);
            }
        });
        jia_cad_web.loadUrl("https://files.vendor.example/files/test/cms/h5/");
    }

    /**
     * Bridge calls run on a WebView background thread, so title changes are posted to this
     * Handler, which is bound to the looper of the thread that built the view.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GOTO_PAGE_1:
                    mActivityHolder.setTitleLabel("订制图纸模板");
                    mActivityHolder.setTitleRightVisiable(false);
                    break;
                case GOTO_PAGE_2:
                    mActivityHolder.setTitleLabel("预览");
                    mActivityHolder.setTitleRightVisiable(true);
                    mActivityHolder.setTitleRight("完成");
                    break;
                default:
                    break;
            }
        }
    };

    public void setActivityHolder(JiaHomeActivityOld.ActivityHolder holder)
    {
        mActivityHolder = holder;
    }

    private class JavaScriptObject
    {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg_)
        {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg_);
            JSONObject jret = new JSONObject();
            String sret = null;
            try
            {
                jret.put("errorCode", 0);
                JSONObject jmsg = new JSONObject(msg_);
                String cmd = jmsg.optString("cmd");
                // When the host check fails, the curr_page branch does not match either, so the
                // reply holds only errorCode.
                if (cmd.equals("req_token") && pageHosts.showsOpenedHost())
                {
                    String sToken = AccountManager.getInstance().getToken();
                    jret.put("token", sToken);
                    jret.put("baseUrl", GPActionCode.IP);
                    jret.put("identifier", Utils.getPackageName());
                } else if (cmd.equals("curr_page"))
                {
                    // For example, pageNum 2 posts GOTO_PAGE_2, which shows the right title
                    // button; values other than 1 and 2 post nothing.
                    mCurrPage = jmsg.optInt("pageNum");
                    if (mCurrPage == 1)
                    {
                        mHandler.sendEmptyMessage(GOTO_PAGE_1);
                    } else if (mCurrPage == 2)
                    {
                        mHandler.sendEmptyMessage(GOTO_PAGE_2);
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            sret = jret.toString();
            return sret;
        }
    }
}
