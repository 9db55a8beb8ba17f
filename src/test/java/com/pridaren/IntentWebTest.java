/*
 * Opens web and image screens straight from IntentUtil or an explicit intent through
 * IntentFormsTest.open. It checks the URL that the wrapped platform WebView under the X5 view was
 * last asked to load. For pages that talk back, js takes the JavaScript object the screen
 * registered under a name and invokes its JsCallback_onJSMsg by reflection with a JSON command,
 * returning the reply. Other checks read the next started activity, results and toasts, using
 * waitFor for work that finishes later.
 */
package com.pridaren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaren.activity.JiaAdvertClickActivity;
import com.pridaren.activity.JiaBenefitPopularizeActivity;
import com.pridaren.activity.JiaBuyVIPActivity;
import com.pridaren.activity.JiaDownloadActivity;
import com.pridaren.activity.JiaJMMAgreementTxtActivity;
import com.pridaren.activity.JiaNewFeaturesActivity;
import com.pridaren.activity.JiaNormalWebActivity;
import com.pridaren.activity.JiaUpdateVersionActivity;
import com.pridaren.activity.JiaZoomImageViewActivity;
import com.pridaren.activity.SharedCADToShejijia;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import cn.jalreza.engine.Engine;
import cn.valririo.common.GPActionCode;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.toolkit.IntentUtil;

import static com.pridaren.IntentFormsTest.next;
import static com.pridaren.IntentFormsTest.open;
import static com.pridaren.IntentFormsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web and image screens that nothing in the app opens, started by the intent of their caller.
 *  The host's WebView loads nothing, so a test reads the page it was given and plays the page's
 *  part by calling the screen's JavaScript object as the page would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentWebTest {

    private static WebView web(Activity screen, int id) {
        // getView unwraps the X5 view to the platform WebView that Robolectric shadows, and the
        // cast holds for the screens tested here.
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(id)).getView();
    }

    static String loaded(Activity screen, int id) {
        // The last URL passed to loadUrl is read, because the view never loads it.
        return shadowOf(web(screen, id)).getLastLoadedUrl();
    }

    /** The page's call of JsCallback_onJSMsg on the object the screen gave it under a name. */
    private static String js(Activity screen, String name, JSONObject msg) throws Exception {
        // The object is looked up by the name the screen gave addJavascriptInterface.
        Object object = shadowOf(web(screen, R.id.jia_web)).getJavascriptInterface(name);
        Method call = object.getClass().getMethod("JsCallback_onJSMsg", String.class);
        // setAccessible lets a public method be invoked even when the object's class is not
        // public.
        call.setAccessible(true);
        return (String) call.invoke(object, msg.toString());
    }

    private static JSONObject cmd(String cmd) throws Exception {
        return new JSONObject().put("cmd", cmd);
    }

    @Test
    public void sharedCadPageGetsTheUrlsOfItsIntent() throws Exception {
        // The local and remote paths given to IntentUtil come back unchanged for cad_local_url and
        // cad_remote_url, while shared_cad answers an empty string.
        Activity screen = open(TestSupport.start(), a -> IntentUtil.getInstance()
                .toSharedCADToShejijiaActivitys(a, "/sdcard/jmm/house.dxf", "http://127.0.0.1:1/house.dxf"));
        assertEquals(SharedCADToShejijia.class, screen.getClass());
        assertTrue(loaded(screen, R.id.jia_web).endsWith("res/web/IndexsSjj.html"));
        assertEquals("/sdcard/jmm/house.dxf", js(screen, "mjSharedCAD", cmd("cad_local_url")));
        assertEquals("http://127.0.0.1:1/house.dxf", js(screen, "mjSharedCAD", cmd("cad_remote_url")));
        assertEquals("", js(screen, "mjSharedCAD", cmd("shared_cad").put("id", 3)));
    }

    @Test
    public void agreementPageGetsTheUsersToken() throws Exception {
        Activity screen = open(TestSupport.login(), a -> IntentUtil.getInstance().toJiaJMMAgreementTxtActivity(a));
        assertEquals(JiaJMMAgreementTxtActivity.class, screen.getClass());
        assertEquals("http://server.app-host.example/files/h5/agreement/index.html", loaded(screen, R.id.jia_web));
        // While the shown page is on the host first opened, req_token replies with the session
        // token and GPActionCode.IP as baseUrl.
        JSONObject reply = new JSONObject(js(screen, "mjwebViewObj", cmd("req_token")));
        assertEquals(Engine.session().getString("token"), reply.getString("token"));
        assertEquals(GPActionCode.IP, reply.getString("baseUrl"));
        // A page of another site, reached from the agreement, is given no token.
        WebView web = web(screen, R.id.jia_web);
        // onPageStarted is called by hand on the client the screen set. The first call fixes the
        // host that later pages are compared with, and the second moves the page to another host.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(screen, R.id.jia_web), null);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/index.html", null);
        assertFalse(new JSONObject(js(screen, "mjwebViewObj", cmd("req_token"))).has("token"));
    }

    @Test
    public void popularizePageDependsOnVipAndLeadsToTheVipPurchase() throws Exception {
        Activity home = TestSupport.login();
        // The VIP flag picks the page: true loads the invite page with its query, false loads
        // notvip.html. That page's toPay command starts the VIP purchase.
        Activity vip = open(home, a -> IntentUtil.getInstance().toJiaBenefitPopularizeActivity(a, true));
        assertEquals(JiaBenefitPopularizeActivity.class, vip.getClass());
        assertEquals("http://server.appvendor.example/files/h5/inviteCode/index.html?a=b", loaded(vip, R.id.jia_web));
        Activity notVip = open(home, a -> IntentUtil.getInstance().toJiaBenefitPopularizeActivity(a, false));
        assertEquals("http://server.appvendor.example/files/h5/inviteCode/notvip.html", loaded(notVip, R.id.jia_web));
        js(notVip, "mjwebViewObj", cmd("toPay"));
        assertEquals(JiaBuyVIPActivity.class, next(notVip));
    }

    @Test
    public void advertDownloadsAndBannerPagesOpenTheirUrl() throws Exception {
        Activity login = TestSupport.start();
        // The advert screen loads its URL argument, and both the download screen and PAGE_DOWNLOAD
        // load the same bundled asset page. PAGE_BANNER loads its given URL under its own title.
        Activity advert = open(login, a -> IntentUtil.getInstance().toJiaAdvertHelpActivitys(a, "http://127.0.0.1:1/ad.html"));
        assertEquals(JiaAdvertClickActivity.class, advert.getClass());
        assertEquals("http://127.0.0.1:1/ad.html", loaded(advert, R.id.jia_web));

        Activity downloads = open(login, a -> a.startActivity(new Intent(a, JiaDownloadActivity.class)));
        assertEquals(JiaDownloadActivity.class, downloads.getClass());
        assertEquals("file:///android_asset/cad/downloads.html", loaded(downloads, R.id.jia_web));

        Activity normal = open(login, a -> IntentUtil.getInstance().toJiaNormalWebActivity(a, JiaNormalWebActivity.PAGE_DOWNLOAD));
        assertEquals(JiaNormalWebActivity.class, normal.getClass());
        assertEquals("file:///android_asset/cad/downloads.html", loaded(normal, R.id.jia_web));
        Activity banner = open(login, a -> IntentUtil.getInstance()
                .toJiaNormalWebActivity(a, JiaNormalWebActivity.PAGE_BANNER, "http://127.0.0.1:1/banner.html"));
        assertEquals("推广信息", ((TextView) banner.findViewById(R.id.mjsdk_head_title)).getText().toString());
        assertEquals("http://127.0.0.1:1/banner.html", loaded(banner, R.id.jia_web));
    }

    @Test
    public void featurePagesLeadToTheVipPurchaseAndCloseOnceBought() throws Exception {
        Activity home = TestSupport.login();
        String[] titles = {"现场预算", "智能布局", "水电布线", "主材计算"};
        // Feature pages 1 to 4 take their titles from index pos - 1. Each right nav text starts
        // the VIP purchase, and a RESULT_OK from it finishes the screen with RESULT_OK.
        for (int pos = 1; pos <= 4; pos++) {
            // The loop variable is copied into a final so the lambda can capture it.
            final int page = pos;
            Activity screen = open(home, a -> IntentUtil.getInstance().toJiaNewFeaturesActivity(a, page));
            assertEquals(JiaNewFeaturesActivity.class, screen.getClass());
            assertEquals(titles[pos - 1], ((TextView) screen.findViewById(R.id.mjsdk_head_title)).getText().toString());
            TestSupport.tap(screen, R.id.mjsdk_nav_right_txt);
            Intent buy = shadowOf(screen).getNextStartedActivity();
            assertEquals(JiaBuyVIPActivity.class.getName(), buy.getComponent().getClassName());
            shadowOf(screen).receiveResult(buy, Activity.RESULT_OK, null);
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void forcedUpdateShowsItsNotesKeepsBackAndItsDownloadFailsOffline() throws Exception {
        JiaVersionUpdateResponse version = new JiaVersionUpdateResponse();
        version.versionNo = "4.0.2";
        version.versionNoteUrl = "http://127.0.0.1:1/notes.html";
        version.forceUpdate = true;
        // With forceUpdate set, the notes URL goes to the ver_profile web view, the left nav is
        // hidden, and back does not finish the screen.
        Activity screen = open(TestSupport.start(), a -> IntentUtil.getInstance().toJiaUpdateVersionActivity(a, version, true));
        assertEquals(JiaUpdateVersionActivity.class, screen.getClass());
        assertEquals("http://127.0.0.1:1/notes.html", loaded(screen, R.id.ver_profile));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mjsdk_nav_left).getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        // With no reachable download, the tap ends in the failure toast and the forced screen
        // stays open.
        TestSupport.tap(screen, R.id.tv_updateversion);
        waitFor(() -> "升级包下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void zoomScreenShowsTheDrawingOfItsIntent() throws Exception {
        File png = new File(Engine.store(), "drawing.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity screen = open(TestSupport.start(), a -> a.startActivity(new Intent(a, JiaZoomImageViewActivity.class)
                .putExtra("string_extra", "主卧").putExtra("string_extra2", "file://" + png.getAbsolutePath())));
        assertEquals(JiaZoomImageViewActivity.class, screen.getClass());
        assertEquals("主卧", ((TextView) screen.findViewById(R.id.mjsdk_head_title)).getText().toString());
        ImageView image = screen.findViewById(R.id.img_zoom);
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
    }
}
