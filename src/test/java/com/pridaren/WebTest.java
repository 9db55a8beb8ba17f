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

import cn.valririo.common.SPUtil;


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
        Field store = SPUtil.class.getDeclaredField("mInstance");
        store.setAccessible(true);
        store.set(null, null);
    }

    private static String loaded(Activity activity) {
        return shadowOf(Issue11.web(activity)).getLastLoadedUrl();
    }

    @Test
    public void marketingPageTurnsOnSharingToMoments() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        TestSupport.tap(home, R.id.view_marketing);
        Activity page = AppLauncher.follow(home, 1000);
        assertEquals(JiaMarketingGuestActivity.class, page.getClass());
        TextView share = (TextView) page.findViewById(R.id.mjsdk_nav_right_txt);
        assertEquals("", share.getText().toString());

        Issue11.page(page, "mjwebViewObj", "{\"cmd\":\"shareArticle\",\"url\":\"http://a.example/1\",\"title\":\"装修\",\"desc\":\"d\"}");
        assertEquals("分享", share.getText().toString());
        share.performClick();
        Issue11.idle(300);
        assertEquals("WEIXIN_CIRCLE 分享失败啦", Issue11.toast());
    }

    @Test
    public void aFullLaunchWindowBlocksBackAndClosesOnItsTimer() throws Exception {
        String phone = TestSupport.register("secret1");
        TestSupport.backend().accounts.user(phone).put("launchWindow", new JSONObject().put("id", "lw1")
                .put("type", "full").put("url", "http://ad.example/open").put("canClose", false).put("activeTime", 3));
        Activity window = TestSupport.login(phone, "secret1");
        assertEquals(JiaLauWindowActivity.class, window.getClass());
        assertEquals("http://ad.example/open", loaded(window));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(window.isFinishing());
    }

    @Test
    public void aMiniLaunchWindowShowsItsCachedImageAndOpensItsPage() throws Exception {
        String phone = TestSupport.register("secret1");
        TestSupport.backend().accounts.user(phone).put("launchWindow", new JSONObject().put("id", "lw2")
                .put("type", "mini").put("url", "http://ad.example/mini").put("imgUrl", "http://ad.example/mini.png"));
        File cached = new File(Environment.getExternalStorageDirectory(), "jmm/cache/launchwindow/lw2");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity home = TestSupport.login(phone, "secret1");
        Dialog mini = ShadowDialog.getLatestDialog();
        mini.findViewById(R.id.video_play).performClick();
        Activity page = AppLauncher.follow(home, 1000);
        assertEquals(JiaLaunchWindowActivity.class, page.getClass());
        assertEquals("http://ad.example/mini", loaded(page));
    }
}
