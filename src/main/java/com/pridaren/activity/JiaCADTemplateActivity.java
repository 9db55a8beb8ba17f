/*
 * Hosts a web-based template editor in a titled screen and connects it to the page's JavaScript.
 * initViewDisplayHead configures the web view, registers a JavaScriptObject under the name
 * mjCADTemplate and loads either the intent's cad_url extra or a default address. The page reports
 * its current page number and asks for account data through JsCallback_onJSMsg. The reported
 * number is kept in mCurrPage, which onBackClick reads to send a switchPage command back into the
 * page instead of leaving. Title and right-button changes for each page go through mHandler's
 * GOTO_PAGE_1 and GOTO_PAGE_2 messages.
 */
package com.pridaren.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaCADTemplateActivity extends BaseTitleActivity implements View.OnClickListener {

    private  JavaScriptObject mJSObject;
    private JiaWebViewClient webViewClient;
    /**
     * Message codes handled by mHandler: 1 shows the editor title with the right button hidden, 2
     * shows the preview title with a visible right button.
     */
    private final int GOTO_PAGE_1 = 1;
    private final int GOTO_PAGE_2 = 2;

    class ActivityViewHolder extends TitleViewHolder
    {
        X5WebView jia_shopping_web;
    }
    private ActivityViewHolder  viewHolder = new ActivityViewHolder();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_cad_template_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        mJSObject = new JavaScriptObject();
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("订制图纸模板");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);

        // The page reaches the annotated methods of JavaScriptObject through a global object named
        // mjCADTemplate.
        viewHolder.jia_shopping_web.addJavascriptInterface(mJSObject,"mjCADTemplate");
        viewHolder.jia_shopping_web.setWebChromeClient(new WebChromeClient(){
        });

        WebSettings mSet = viewHolder.jia_shopping_web.getSettings();
        mSet.setJavaScriptEnabled(true);
        mSet.setAllowFileAccess(true);
        mSet.setAppCacheEnabled(true);
        mSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        mSet.setDomStorageEnabled(true);
        mSet.setDatabaseEnabled(true);

        // The client is kept in a field because JsCallback_onJSMsg asks it whether account data
        // may be returned.
        viewHolder.jia_shopping_web.setWebViewClient(webViewClient = new JiaWebViewClient(activity));
        String cad_url = "http://webapp.cad-template.example/template/editor";
        String sPath = getIntent().getStringExtra("cad_url");
        // A missing or empty cad_url extra leaves the default address in place.
        if(sPath != null && !sPath.isEmpty())
        {
            cad_url = sPath;
        }
        viewHolder.jia_shopping_web.loadUrl(cad_url);
    }

    @Override
    public void onBackClick(View view)
    {
        // With mCurrPage at 2, back lowers it to 1 and passes {"cmd":"switchPage","pageNum":1} to
        // the page's callbackFromClient function through a javascript: URL. At page 1 or below,
        // the base class handles back.
        if(mCurrPage > 1)
        {
            JSONObject jreq = new JSONObject();
            try {
                jreq.put("cmd","switchPage");
                --mCurrPage;
                jreq.put("pageNum", mCurrPage);
                mHandler.sendEmptyMessage(GOTO_PAGE_1);
                String sreq = String.format("javascript:callbackFromClient('%s')", jreq.toString());
                viewHolder.jia_shopping_web.loadUrl(sreq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            super.onBackClick(view);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
            // The right button is made visible only by GOTO_PAGE_2, so finishing from here happens
            // on the preview page.
            case R.id.mjsdk_nav_right_txt:
                finish();
                break;
        }

    }

    /**
     * Last page number reported by the page. It starts at 1, so back leaves the screen until the
     * page reports a higher page.
     */
    private int mCurrPage = 1;
    private class JavaScriptObject
    {
        public JavaScriptObject(){}
        @JavascriptInterface
        @SuppressWarnings("unused")
        public String JsCallback_onJSMsg(String msg)
        {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n",msg);
            JSONObject jret = new JSONObject();
            try {
                jret.put("errorCode", 0);
                JSONObject jmsg = new JSONObject(msg);
                String cmd = jmsg.optString("cmd");
                if(cmd.equals("req_token") && webViewClient.showsOpenedHost())
                {
                    String sToken = AccountManager.getInstance().getToken();
                    jret.put("token", sToken);
                    jret.put("name", TextUtils.isEmpty(AccountManager.getInstance().getUser().getName())?"":AccountManager.getInstance().getUser().getName());
                    jret.put("phone",AccountManager.getInstance().getUser().getPhone());
                    jret.put("baseUrl", GPActionCode.IP);
                    jret.put("identifier", Utils.getPackageName());
                }
                else if(cmd.equals("curr_page"))
                {
                    mCurrPage = jmsg.optInt("pageNum");
                    if(mCurrPage == 1)
                    {
                        mHandler.sendEmptyMessage(GOTO_PAGE_1);
                    }
                    else if(mCurrPage == 2)
                    {
                        mHandler.sendEmptyMessage(GOTO_PAGE_2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String sret = jret.toString();
            return sret;
        }
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void closePage()
        {
            finish();
        }
    }

    /**
     * The handler is bound to the thread that creates the activity, so messages posted from the
     * JavaScript bridge update the title views on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GOTO_PAGE_1:
                    viewHolder.mjsdk_head_title.setText("订制图纸模板");
                    viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
                    break;
                case GOTO_PAGE_2:
                    viewHolder.mjsdk_head_title.setText("预览");
                    viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
                    viewHolder.mjsdk_nav_right_txt.setText("完成");
                    break;

            }
        }
    };

}
