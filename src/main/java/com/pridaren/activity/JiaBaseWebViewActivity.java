/*
 * A WebView screen with a themed title bar that talks to its page through a JavaScript bridge.
 * initViewDisplayHead sets up the header, registers JavaScriptObject as "mjwebViewObj", themes the
 * header from a JSON file keyed by pageType, installs the web clients, listens for a local
 * "action_wx_pay_succeed" broadcast and creates the WeChat API handle. The page sends JSON
 * commands to JsCallback_onJSMsg, which can hand out the token, share to WeChat, open the dialer,
 * recolor the header through mHandler, open the VIP purchase screen or place a VIP order. A placed
 * order stores orderId and starts WeChat Pay; the success broadcast then makes getBuyStatus query
 * that order and finish with RESULT_OK when it is paid.
 */
package com.pridaren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.valririo.bean.JiaGoodsBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaBuyVIPRequest;
import cn.valririo.request.JiaGetBuyStatusRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaWXPayResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.toolkit.JiaWebViewClient;
import cn.valririo.util.GPValues;
import cn.valririo.util.UmengAppUtil;
import cn.valririo.widget.X5WebView;

import com.alibaba.fastjson.JSON;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.MJSdkImageDownLoader;
import com.jalreza.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类功能：显示Titel的WebView
 */
public class JiaBaseWebViewActivity extends BaseTitleActivity {
    /**
     * Key into defaultPageConfig.json; it must be set before defaultConfig runs, and a null or
     * empty value leaves the header unthemed.
     */
    public String pageType;
    protected JavaScriptObject mJSObject;
    /**
     * Title shown when the page reports an empty title; defaultConfig fills it from the config's
     * "title".
     */
    public String defaultName = "";
    /**
     * Kept so the bridge can ask showsOpenedHost before handing the token to the page.
     */
    private JiaWebViewClient webViewClient;

    /**
     * Adds the page's X5WebView to the title-bar holder that initViewHolder returns to the base
     * class.
     */
    class ActivityViewHolder extends TitleViewHolder
    {
        X5WebView jia_web;
    }
    protected ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * This activity typed as BaseActivity, so the bridge and mHandler can reach it from inner
     * classes.
     */
    BaseActivity myAction;

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_download_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    /**
     * Order matters: the progress dialog shown here stays up until onProgressChanged reports 100,
     * the bridge is registered before any page can call it, and defaultConfig sets the title that
     * onReceivedTitle later falls back to.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViewDisplayHead() {
        myAction = this;
        showProgressDialog();

        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);

        mJSObject = new JavaScriptObject();
        viewHolder.jia_web.addJavascriptInterface(mJSObject, "mjwebViewObj");

        // Reset before defaultConfig, so a page type missing from the config falls back to a blank
        // title.
        defaultName = "";

        defaultConfig();

        initWebSetting();

        verityCodeValid = false;
        myBroadcastReceiver = new MyBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wx_pay_succeed");
        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // inside this app reach getBuyStatus.
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);

        // Used by buyVIPCard to hand the signed payment request to WeChat.
        api = WXAPIFactory.createWXAPI(activity, GPActionCode.WeiXin_AppId);
    }

    /**
     * Reads the config as text and themes the header from the entry for pageType. Example:
     * {"vip":{"backgroundColor":"#FF0000","fontColor":"#FFFFFF","title":"VIP"}} with pageType
     * "vip" paints the header red, tints the title and back arrow white, and sets both the title
     * and defaultName to "VIP". A missing file, empty text or unknown key leaves the header as
     * initViewDisplayHead set it.
     */
    protected void defaultConfig()
    {
        String sPath2 = GPValues.RootPath + "res/web/defaultPageConfig.json";
        String content = Utils.readRate(sPath2);
        if (content != null && !content.isEmpty() && pageType != null && !pageType.isEmpty())
        {
            try {
                JSONObject jmsg = new JSONObject(content);
                if (jmsg.has(pageType)) {
                    JSONObject agreement = jmsg.optJSONObject(pageType);
                    String bclor = agreement.optString("backgroundColor");
                    String tclor = agreement.optString("fontColor");
                    String title = agreement.optString("title");
                    int b_color_int = Color.parseColor(bclor);
                    int txt_color_int = Color.parseColor(tclor);

                    viewHolder.mjsdk_head_title.setTextColor(txt_color_int);
                    viewHolder.mjsdk_common_header.setBackgroundColor(b_color_int);
                    viewHolder.mjsdk_nav_left.setColorFilter(txt_color_int);
                    viewHolder.mjsdk_head_title.setText(title);

                    this.defaultName = title;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs a chrome client that drives the progress dialog and title, and a JiaWebViewClient
     * kept in webViewClient.
     */
    protected void initWebSetting() {
        viewHolder.jia_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Every prompt is confirmed with no value and true is returned, so the page never
                // gets a native prompt dialog.
                if (defaultValue.contains("File") || message.contains("File")) {
                    result.confirm();
                } else {
                    result.confirm();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; only a full load closes the dialog opened in
                // initViewDisplayHead.
                if (newProgress == 100) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title from the page falls back to defaultName instead of blanking the
                // header.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder.mjsdk_head_title.setText(title);
                } else {
                    viewHolder.mjsdk_head_title.setText(defaultName);
                }
            }
        });
        viewHolder.jia_web.setWebViewClient(webViewClient = new JiaWebViewClient(activity));
    }

    /**
     * Only a back key press (ACTION_DOWN) with web history is consumed, by stepping back one page;
     * every other key event, and back with no history, goes to the normal handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewHolder.jia_web.canGoBack()) {
                viewHolder.jia_web.goBack();
                // Lets subclasses undo any article-sharing state when the user leaves the page.
                shareArticleEnd();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 点击返回上一页面而不是退出浏览器
    @Override
    public void onBackClick(View view) {
        if (viewHolder.jia_web.canGoBack()) {
            viewHolder.jia_web.goBack();
            shareArticleEnd();
        } else {
            finish();
        }
    }

    /**
     * Hook that subclasses override; the bridge calls it for "shareArticle" after storing the
     * share fields, without loading any image.
     */
    protected void shareArticleStart()
    {

    }

    /**
     * Hook that subclasses override; called after every back step in web history.
     */
    protected void shareArticleEnd()
    {

    }

    private MyBroadcastReceiver myBroadcastReceiver;
    private IWXAPI api;
    private String verityCode;
    private boolean verityCodeValid;
    /**
     * Set from the order response in buyVIPCard and read by getBuyStatus, so a status query only
     * makes sense after an order has been placed.
     */
    private String orderId;
    private JiaGoodsBean goodsModel;

    /**
     * Turns the payment-success broadcast into a server status check for the stored orderId.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_wx_pay_succeed")) {
                getBuyStatus();
            }
        }
    }

    /**
     * Builds the order from the "options" object of a vip_pay message. Gift name, phone and
     * address are copied only when haveGifts is true, and code only when the key exists.
     */
    private void buyVIPCard(JSONObject goodsModel) {
        JiaBuyVIPRequest request = new JiaBuyVIPRequest();
        request.body.currentVersion = Utils.getVersionName();
        request.body.goodId = goodsModel.optString("goodId");
        request.body.ip = goodsModel.optString("ip");
        if (goodsModel.optBoolean("haveGifts")) {
            request.body.giftName = goodsModel.optString("giftName");
            request.body.giftPhone = goodsModel.optString("giftPhone");
            request.body.giftAddress = goodsModel.optString("giftAddress");
        }
        if(goodsModel.has("code"))
        request.body.code = goodsModel.optString("code");
        new JiaBaseAsyncHttpTask(null, request) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                // The raw response JSON is parsed again into the WeChat payment fields; a null
                // result ends the flow with nothing sent.
                JiaWXPayResponse wxPay = com.alibaba.fastjson.JSONObject.parseObject(responseJson, JiaWXPayResponse.class);
                if (wxPay == null) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                sb.append("orderId = "+wxPay.orderId);
                sb.append("\nappId = "+wxPay.appid);
                sb.append("\npartnerId = "+wxPay.partnerid);
                sb.append("\nprepayId = "+wxPay.prepayid);
                sb.append("\nnonceStr = "+wxPay.noncestr);
                sb.append("\ntimeStamp = "+wxPay.timestamp);
                sb.append("\npackageValue = "+wxPay.packageValue);
                sb.append("\nsign = "+wxPay.sign);

                // Saved before launching the payment so the later success broadcast can query this
                // order.
                orderId = wxPay.orderId;
                PayReq req = new PayReq();
                req.appId = wxPay.appid;
                req.partnerId = wxPay.partnerid;
                req.prepayId = wxPay.prepayid;
                req.nonceStr = wxPay.noncestr;
                req.timeStamp = wxPay.timestamp;
                req.packageValue = wxPay.packageValue;
                req.sign = wxPay.sign;

                // checkArgs validates the request fields locally and chooses which toast the user
                // sees.
                boolean boo = req.checkArgs();
                if (boo) {
                    ToastUtil.showMessage("正在调起微信支付...");
                } else {
                    ToastUtil.showMessage("下单失败。");
                }
                // Hands the request to the WeChat app; completion is picked up by
                // MyBroadcastReceiver through "action_wx_pay_succeed".
                api.sendReq(req);
            }
        };
    }

    /**
     * Asks the server for the state of orderId. "SUCCESS" returns RESULT_OK and closes the screen,
     * "NOTPAY" and "CLOSED" only show a toast, and any other or missing payState does nothing.
     */
    private void getBuyStatus() {
        JiaGetBuyStatusRequest request = new JiaGetBuyStatusRequest();
        request.body.out_trade_no = orderId;
        new JiaBaseAsyncHttpTask(null, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                String payState = JSON.parseObject(responseJson).getString("payState");
                if (TextUtils.equals(payState, "SUCCESS")) {
                    ToastUtil.showMessage("支付成功。");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (TextUtils.equals(payState, "NOTPAY")) {
                    ToastUtil.showMessage("支付失败。");
                } else if (TextUtils.equals(payState, "CLOSED")) {
                    ToastUtil.showMessage("支付关闭了。");
                }
            }
        };
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; "123" becomes the URI tel:123.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Filled by the bridge from a share command before sharedWx reads them.
     */
    protected String url, title, desc, img, shareId;
    protected String sharedType;

    /**
     * The bridge posts here so header changes run on this handler's thread: 122 recolors the
     * header from the message bundle, and 123 hides the progress dialog.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 122:
                    changeColor((Bundle)msg.getData() );
                    break;
                case 123:
                    myAction.hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the launcher icon as the thumbnail when no bitmap is given. sharedType "share_wx"
     * shares to a WeChat chat, and any other value (the bridge sets "share_pyq") shares to
     * Moments, each with the same toasts for result, error and cancel.
     */
    protected void sharedWx(Bitmap bitmap) {
        Bitmap bitmap1 = null;
        if(bitmap == null)
            bitmap1 = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
        else
            bitmap1 = bitmap;

        UMImage umImage = new UMImage(activity, bitmap1);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(desc);//描述

        if(sharedType.equals("share_wx") ) {
            UmengAppUtil.wx(activity);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    }).withText(desc)
                    .withMedia(web)
                    .share();
        }
        else
        {
            UmengAppUtil.pyq(activity);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Log.e("TestFile", "xxxxxx key = onResult");
                            Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Log.e("TestFile","xxxxxx key = onError");
                            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Log.e("TestFile","xxxxxx key = onCancel");
                            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }

                    }).withText(desc)
                    .withMedia(web)
                    .share();
        }
    }

    /**
     * Applies the same three header changes as defaultConfig; a key missing from the bundle reads
     * as 0, which as a color is fully transparent.
     */
    protected void changeColor(Bundle b)
    {
        int txt_color_int = b.getInt("txt_color_int");
        int b_color_int = b.getInt("b_color_int");

        viewHolder.mjsdk_head_title.setTextColor(txt_color_int);
        viewHolder.mjsdk_common_header.setBackgroundColor(b_color_int);
        viewHolder.mjsdk_nav_left.setColorFilter(txt_color_int);
    }

    /**
     * 供h5页面调用的js接口
     */
    protected class JavaScriptObject
    {
        public JavaScriptObject() {
        }

        /**
         * Always answers a JSON string whose errorCode is 0, added before msg is parsed. Invalid
         * JSON prints a stack trace and still returns {"errorCode":0}; a missing cmd reads as ""
         * and matches no branch.
         */
        @JavascriptInterface
        public String JsCallback_onJSMsg(String msg) {
            System.out.printf("JsCallback_onJSMsg, msg:%s \n", msg);
            JSONObject jret = new JSONObject();
            try {
                jret.put("errorCode", 0);

                JSONObject jmsg = new JSONObject(msg);
                String cmd = jmsg.optString("cmd");

                // The token goes out only for "req_token" while showsOpenedHost is true. Otherwise
                // no later branch matches, and the page gets only errorCode.
                if (cmd.equals("req_token") && webViewClient.showsOpenedHost()) {
                    String sToken = AccountManager.getInstance().getToken();
                    jret.put("token", sToken);
                    jret.put("baseUrl", GPActionCode.IP);
                    jret.put("curVersion", Utils.getVersionName());
                } else if (cmd.equals("share_wx") || cmd.equals("share_pyq") || cmd.equals("shareArticle") ) {
                    sharedType = cmd;
                    url = jmsg.optString("url");
                    title = jmsg.optString("title");
                    desc = jmsg.optString("desc");
                    img = jmsg.optString("img");
                    shareId = jmsg.optString("id");

                    // "shareArticle" is stored as a Moments share and handed to shareArticleStart
                    // instead of being shared here.
                    if(cmd.equals("shareArticle"))
                    {
                        sharedType = "share_pyq";
                        shareArticleStart();
                    }
                    else
                    {
                        // Without an image URL the share uses the launcher icon.
                        if (TextUtils.isEmpty(img)) {
                            sharedWx(null);
                        } else {

                            // Thumbnails are cached by share id under external storage; id "42"
                            // maps to <external>/jmm/cache/42, and an existing file there is
                            // reused instead of downloaded again.
                            String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/cache";
                            String localFileName = cacheDir + "/" + shareId;

                            File dir = new File(cacheDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            if (CommonUtil.isFileExists(dir, shareId)) {
                                sharedWx(CommonUtil.getBitmapFromPath(localFileName));
                            } else {
                                MJSdkImageDownLoader mjImageDownloader = new MJSdkImageDownLoader(MyApplication.mActivity, cacheDir);

                                // The share runs inside the download callback, so it happens only
                                // after the image arrives.
                                mjImageDownloader.loadImage(0, img, localFileName, shareId, 200, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(int position, Bitmap bitmap) {
                                        sharedWx(bitmap);
                                    }
                                });
                            }
                        }
                    }
                } else if (cmd.equals("callUp")) {
                    String phone = jmsg.optString("phone");
                    callPhone(phone);
                }
                else if (cmd.equals("sendColor")) {
                    String b_color = jmsg.optString("backgroundColor");
                    String txt_color = jmsg.optString("fontColor");

                    // Colors are parsed on the bridge's thread and sent as ints in message 122,
                    // leaving the view change to mHandler.
                    int b_color_int = Color.parseColor(b_color);
                    int txt_color_int = Color.parseColor(txt_color);

                    Message msg2 = mHandler.obtainMessage();
                    msg2.what = 122;
                    Bundle bundle = new Bundle();
                    bundle.putInt("b_color_int",b_color_int);
                    bundle.putInt("txt_color_int",txt_color_int);
                    msg2.setData(bundle);
                    mHandler.sendMessage(msg2);
                } else if ( cmd.equals("toPay") ) {
                    // VIP members and non-members are sent to the same purchase screen; only the
                    // UmengAppUtil call made before it differs.
                    boolean isvip = false;
                    UserInfoBean userModel = AccountManager.getInstance().getUser();
                    if (userModel.getVip() != null && userModel.getVip().isVip()) {
                        isvip = true;
                    }

                    if (isvip) {
                        UmengAppUtil.renewalVip(myAction);
                        IntentUtil.getInstance().toJiaBuyVIPActivity(myAction);
                    } else {
                        UmengAppUtil.openVip(myAction);
                        IntentUtil.getInstance().toJiaBuyVIPActivity(myAction);
                    }
                } else if ( cmd.equals("vip_pay") ) {
                    // The "options" object carries the goods and gift fields that buyVIPCard
                    // copies into the order.
                    JSONObject vipData = jmsg.optJSONObject("options");
                    buyVIPCard(vipData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Commands other than req_token add nothing to this reply; their effects happen
            // through callbacks and the handler.
            return jret.toString();
        }
    }
}
