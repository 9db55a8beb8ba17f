/*
 * Hosts the web template page for adding construction items and bridges it to the app through a
 * JavaScript object registered as mjCADTemplate. Launch extras (type, material id, position,
 * "other" flag) are read from the intent into fields when the head is set up. The page later asks
 * for them with a req_token message, and the bridge returns them along with the account token.
 * When the page calls closePage, the material list is fetched and cached under "MaterialRoadWork",
 * and the activity returns RESULT_OK and finishes.
 */
package com.pridaren.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetMaterialListRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.widget.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加施工项(网页模板)
 */
public class JiaAddBaoJiaTemplateActivity extends BaseTitleActivity implements View.OnClickListener {

    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private JavaScriptObject mJSObject;
    private JiaWebViewClient webViewClient;
    /**
     * Launch extras echoed back to the page in the req_token reply; when an extra is absent they
     * default to 0, null, 0 and false.
     */
    private int type;
    private String materialId;
    private int position;
    private boolean isOther;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_add_baojia_template_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        // Built here because initViewDisplayHead registers it with the WebView, so it has to exist
        // before that call.
        mJSObject = new JavaScriptObject();
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_head_title.setText("添加施工项");
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);
        // Page scripts reach JavaScriptObject's @JavascriptInterface methods through the global
        // name mjCADTemplate.
        viewHolder.jia_shopping_web.addJavascriptInterface(mJSObject, "mjCADTemplate");
        viewHolder.jia_shopping_web.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings mSet = viewHolder.jia_shopping_web.getSettings();
        //启用js
        mSet.setJavaScriptEnabled(true);
        //启用访问文件
        mSet.setAllowFileAccess(true);
        //启用缓存
        mSet.setAppCacheEnabled(true);
        //默认缓存模式
        mSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用dom存储
        mSet.setDomStorageEnabled(true);
        //启用数据库
        mSet.setDatabaseEnabled(true);
        // Kept in a field because JsCallback_onJSMsg asks this client before it releases the
        // token.
        viewHolder.jia_shopping_web.setWebViewClient(webViewClient = new JiaWebViewClient(activity));
        viewHolder.jia_shopping_web.loadUrl("https://webapp.decor.example/template/construction");

        // Read after loadUrl is issued. The fields are only consulted inside the bridge callback,
        // once the page sends a message.
        type = getIntent().getIntExtra("int_extra", 0);
        materialId = getIntent().getStringExtra("string_extra");
        position = getIntent().getIntExtra("int_extra2", 0);
        isOther = getIntent().getBooleanExtra("boolean_extra", false);
        LogUtil.trace("Type = " + type);
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.mjsdk_nav_right:
                finish();
                break;
        }
    }

    private class JavaScriptObject {
        public JavaScriptObject() {
        }

        /**
         * Takes a JSON string from the page and always answers with a JSON object string. Only the
         * req_token command adds data to the reply.
         */
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
            String sret = "";
            JSONObject jret = new JSONObject();
            try {
                //JS请求token
                jret.put("errorCode", 0);
                JSONObject jo = new JSONObject(msg);
                String cmd = jo.optString("cmd");
                // Token and extras are added only when cmd is req_token and
                // webViewClient.showsOpenedHost() returns true; otherwise the reply stays at
                // errorCode alone.
                if ("req_token".equals(cmd) && webViewClient.showsOpenedHost()) {
                    {
                        String sToken = AccountManager.getInstance().getToken();
                        jret.put("token", sToken);
                        jret.put("type", type);
                        // Optional keys are added only when set. For example, type 2, position 0,
                        // isOther true and an empty materialId give errorCode, token, type 2 and
                        // other "1", with no position or material key.
                        if (position > 0) {
                            jret.put("position", position);
                        }
                        if (isOther) {
                            jret.put("other", "1");
                        }
                        if (!TextUtils.isEmpty(materialId)) {
                            jret.put("material", materialId);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sret = jret.toString();
            return sret;

        }

        @JavascriptInterface
        public void closePage() {
            // The page closing does not finish the activity directly; finishing waits for the
            // material-list request in initMaterialList.
            initMaterialList();
        }
    }

    /**
     * Requests the material list. Only the normal-response path caches it, sets the result and
     * closes; other outcomes are left to JiaBaseAsyncHttpTask's own handling.
     */
    private void initMaterialList() {
        JiaGetMaterialListRequest request = new JiaGetMaterialListRequest();
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onNormal(JiaBaseResponse jiaBaseResponse, String retCode, String responseJson) {
                super.onNormal(jiaBaseResponse, retCode, responseJson);
                LogUtil.trace("MaterialRoadWork responseJson = " + responseJson);
                // Raw response stored under "MaterialRoadWork", the same key JiaBaoJiaInfoActivity
                // reads when building its room views.
                SPUtil.getInstance(activity).setSP("MaterialRoadWork", responseJson);
                // RESULT_OK tells the caller the cached material list was refreshed.
                JiaAddBaoJiaTemplateActivity.this.setResult(RESULT_OK);
                JiaAddBaoJiaTemplateActivity.this.finish();
            }
        };
    }

    class ActivityViewHolder extends TitleViewHolder {
        public X5WebView jia_shopping_web;
    }
}
