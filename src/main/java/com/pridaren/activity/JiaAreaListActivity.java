/*
 * Displays a bundled local HTML page listing either areas (mode 0) or layouts (mode 1), chosen by
 * the "int_extra" intent value. The list data arrives as a string extra. The page fetches it
 * through the mjAreaList JavaScript bridge by sending an About_Arr command, and the bridge hands
 * the string back unchanged.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.GPValues;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.pridaren.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaAreaListActivity extends BaseTitleActivity {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private int mType;
    private String sListInfo;
    private JavaScriptObject mJSObject;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        mJSObject = new JavaScriptObject();
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjAreaList");
        Intent intent = getIntent();
        // Kept as delivered and returned verbatim to the page; this activity never parses it.
        sListInfo = intent.getStringExtra("string_extra");
        String sPath = "file:" + GPValues.RootPath + "res/web/";
        mType = intent.getIntExtra("int_extra", 0);
        // Modes 0 and 1 pick the title and the file name. Any other mode leaves the title unset
        // and loads the bare res/web/ directory path.
        if (mType == 0) {
            viewHolder.mjsdk_head_title.setText("面积清单");
            sPath += "AreaList.html";
        } else if (mType == 1) {
            viewHolder.mjsdk_head_title.setText("布局清单");
            sPath += "LayoutList.html";
        }
        File mFile = new File(sPath);
        // A missing file is only logged; loading proceeds anyway.
        if (!mFile.exists()) {
            Log.e("mjlf", "file isnt exist:" + sPath);
        }
        initWebSetting();
        viewHolder.jia_web.loadUrl(sPath);
    }

    private void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {
        });
        viewHolder.jia_web.setWebViewClient(new JiaWebViewClient(activity));
    }

    /**
     * Answers the page's requests for the list data passed in by the caller.
     */
    private class JavaScriptObject {
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
            try {
                JSONObject jo = new JSONObject(msg);
                String cmd = jo.optString("cmd");
                // Only About_Arr in mode 0 or 1 returns sListInfo. Any other command or mode, and
                // malformed JSON, fall through to the empty string.
                if ("About_Arr".equals(cmd)) {
                    switch (mType) {
                        case 0:
                        case 1:
                            return sListInfo;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    class ActivityViewHolder extends TitleViewHolder {
        public X5WebView jia_web;
    }

}
