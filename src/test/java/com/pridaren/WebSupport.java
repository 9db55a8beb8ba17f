package com.pridaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Steps the web, drawer and VIP tests share: the drawer, a web page's part, WeChat's part. */
class WebSupport {

    /** From Home: opens the drawer, taps one of its items and follows what it starts. */
    static Activity drawer(Activity home, int item) throws Exception {
        TestSupport.tap(home, R.id.img_drawer);
        TestSupport.tap(home, item);
        return AppLauncher.follow(home, 1000);
    }

    /** The system view inside a screen's X5 web view, where the page's URL and bridges are. */
    static android.webkit.WebView web(Activity activity) {
        // The cast throws ClassCastException if the X5 view's inner view is not a system WebView.
        return (android.webkit.WebView) find(activity.getWindow().getDecorView()).getView();
    }

    /**
     * Depth-first search: the first X5 WebView in child order wins, and the result is null if the
     * tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // A view that is not a ViewGroup never enters the loop and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The page's part: calls the screen's bridge object with a message, as the page's script does. */
    static Object page(Activity activity, String bridge, String json) throws Exception {
        return call(activity, bridge, "JsCallback_onJSMsg", json);
    }

    /** The page's script calling a method of the screen's bridge object. */
    static Object call(Activity activity, String bridge, String name, String... args) throws Exception {
        // If no interface was added under that name, this is null and getClass below throws
        // NullPointerException.
        Object object = shadowOf(web(activity)).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The method is looked up with all-String parameters, the way a page's script passes them.
        // getMethod sees only public methods, so any other method throws NoSuchMethodException.
        Method method = object.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(object, (Object[]) args);
    }

    /** WeChat's part: it reports a payment's result to the app's pay entry, through its SDK's channel. */
    static void wechatPayResult(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Delivered to WXPayEntryActivity in the app's own package, where WeChat's reply would
        // arrive.
        args.targetPkgName = "com.pridaren";
        args.targetClassName = "com.pridaren.wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    /** Lets the app run on for a while (its requests and their replies); the newest screen. */
    static Activity settle(Activity activity) throws Exception {
        return AppLauncher.follow(activity, 800);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
