/*
 * Robolectric tests that drive the app from login into its web-hosting screens, then check which
 * activity opened and which URL its WebView last loaded. Each test builds its state with
 * TestSupport, either a login with a house or a registered user whose fake backend account carries
 * a launchWindow entry. It then taps a view, clicks inside a dialog, or feeds a page or engine
 * message, and takes the activity that was started with AppLauncher.follow. survey() is the shared
 * path into SurveyActivity for the three video offer and SOS tests. The SPUtil singleton is
 * cleared after every test.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pridaren.activity.JiaLauWindowActivity;
import com.pridaren.activity.JiaLaunchWindowActivity;
import com.pridaren.activity.JiaMarketingGuestActivity;
import com.pridaren.activity.JiaSosHelpActivity;
import com.pridaren.activity.JiaVideoPlayHelpActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;
import cn.valririo.common.SPUtil;
import cn.valririo.common.manager.AccountManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {

    /** The app keeps its preference store in a singleton (SPUtil) for its process's life; each
     *  test is a new process, so the next one must not find this one's current house there. */
    @After
    public void endTheProcess() throws Exception {
        // mInstance is static, so it is read and set with a null target. If SPUtil loses this
        // field, getDeclaredField throws NoSuchFieldException and every test fails in teardown.
        Field store = SPUtil.class.getDeclaredField("mInstance");
        store.setAccessible(true);
        store.set(null, null);
    }

    private static String loaded(Activity activity) {
        // getLastLoadedUrl is the Robolectric shadow's record of the last loadUrl call on the
        // WebView that WebSupport.web finds. It is not the page the WebView later navigated to.
        return shadowOf(WebSupport.web(activity)).getLastLoadedUrl();
    }

    /** From the start: login to Home with a house, tile 量房 → the survey, which pops the video offer. */
    private static Activity survey() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        AccountManager.getInstance().setVideoPopFlag(true); // as before any "never again"
        TestSupport.tap(home, R.id.view_measure);
        Activity survey = AppLauncher.follow(home, 1500);
        assertEquals(SurveyActivity.class, survey.getClass());
        return survey;
    }

    @Test
    public void marketingPageTurnsOnSharingToMoments() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        TestSupport.tap(home, R.id.view_marketing);
        Activity page = AppLauncher.follow(home, 1000);
        assertEquals(JiaMarketingGuestActivity.class, page.getClass());
        assertEquals("营销获客", ((TextView) page.findViewById(R.id.mjsdk_head_title)).getText().toString());
        TextView share = (TextView) page.findViewById(R.id.mjsdk_nav_right_txt);
        // The right nav text stays empty until the page asks to share, so this checks the starting
        // state before the bridge call.
        assertEquals("", share.getText().toString());

        // Plays the page calling the mjwebViewObj JavaScript bridge with a shareArticle command.
        // That call alone should turn the empty nav text into the share button.
        WebSupport.page(page, "mjwebViewObj", "{\"cmd\":\"shareArticle\",\"url\":\"http://a.example/1\",\"title\":\"装修\",\"desc\":\"d\"}");
        assertEquals("分享", share.getText().toString());
        share.performClick();
        TestSupport.settle(300);
        // Read after settle(300) so the work posted by the click has run. The failure toast names
        // WEIXIN_CIRCLE, which shows the share went to moments.
        assertEquals("WEIXIN_CIRCLE 分享失败啦", WebSupport.toast());
    }

    @Test
    public void theVideoOfferClosesAndComesBack() throws Exception {
        survey();
        // survey() leaves the video offer as the latest dialog Robolectric recorded. Its buttons
        // are looked up in the dialog, not in the activity.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.video_close).performClick();
        assertFalse(offer.isShowing());
        // Closing leaves the pop flag set, so the offer is not turned off. The play path below
        // clears it instead.
        assertTrue(AccountManager.getInstance().getVideoPopFlag());
    }

    @Test
    public void theVideoOfferPlaysAndNeverAgainKeepsItsFlag() throws Exception {
        Activity survey = survey();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The title tap comes before play. The flag assert below holds only after both clicks.
        offer.findViewById(R.id.txt_title).performClick();
        offer.findViewById(R.id.video_play).performClick();
        assertFalse(AccountManager.getInstance().getVideoPopFlag());
        Activity video = AppLauncher.follow(survey, 1000);
        assertEquals(JiaVideoPlayHelpActivity.class, video.getClass());
        // The help page URL is fixed, not taken from the dialog, so a change to the tutorial
        // address fails here.
        assertEquals("http://video-help.example/files/tutorial/video.html", loaded(video));
    }

    @Test
    public void theEnginesSosOpensTheHelpPageItGives() throws Exception {
        Activity survey = survey();
        // Calls the engine's monitor callback directly with errorCode -1200 and a result url. The
        // test expects the survey to open JiaSosHelpActivity on exactly that url.
        MJSdk.getInstance().getRuning().backMonitorInfo(new JSONObject().put("errorCode", -1200)
                .put("result", new JSONObject().put("url", "http://help.example/sos?id=7")).toString());
        Activity sos = AppLauncher.follow(survey, 1000);
        assertEquals(JiaSosHelpActivity.class, sos.getClass());
        assertEquals("http://help.example/sos?id=7", loaded(sos));
    }

    @Test
    public void aFullLaunchWindowBlocksBackAndClosesOnItsTimer() throws Exception {
        String phone = TestSupport.register("secret1");
        // Set on the fake backend before login so the login reply carries it. The window is full
        // type, cannot be closed and has activeTime 3, which the timer check below relies on.
        TestSupport.backend().accounts.user(phone).put("launchWindow", new JSONObject().put("id", "lw1")
                .put("type", "full").put("url", "http://ad.example/open").put("canClose", false).put("activeTime", 3));
        Activity window = TestSupport.login(phone, "secret1");
        assertEquals(JiaLauWindowActivity.class, window.getClass());
        assertEquals("http://ad.example/open", loaded(window));
        // Both halves of a back press are sent. Because canClose is false, the window must stay
        // open.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isFinishing());
        // Advances the main looper's clock by the 3 of activeTime, so the window's delayed close
        // runs and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(window.isFinishing());
    }

    @Test
    public void aMiniLaunchWindowShowsItsCachedImageAndOpensItsPage() throws Exception {
        String phone = TestSupport.register("secret1");
        TestSupport.backend().accounts.user(phone).put("launchWindow", new JSONObject().put("id", "lw2")
                .put("type", "mini").put("url", "http://ad.example/mini").put("imgUrl", "http://ad.example/mini.png"));
        // The cache file is named after the launch window id, lw2, and is written before login so
        // the mini dialog has an image to show.
        File cached = new File(Environment.getExternalStorageDirectory(), "jmm/cache/launchwindow/lw2");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // An 8x8 ARGB PNG is enough to make a readable bitmap file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity home = TestSupport.login(phone, "secret1");
        Dialog mini = ShadowDialog.getLatestDialog();
        // The mini dialog's open button has the id video_play.
        mini.findViewById(R.id.video_play).performClick();
        Activity page = AppLauncher.follow(home, 1000);
        assertEquals(JiaLaunchWindowActivity.class, page.getClass());
        assertEquals("http://ad.example/mini", loaded(page));
    }
}
