/*
 * Tests the side drawer's entries after a login. These are the CAD template and About web pages
 * with their script bridges, the version check and update, the share and shop links, the tutorial
 * video, and the meter's rounding switch. WebSupport.drawer opens an entry. WebSupport.page posts
 * the messages a page's script would send, and WebSupport.settle runs what they post to the UI.
 * The Pay part of the TestSupport backend counts uploads, limits their size and serves published
 * versions. Its state outlives a test, so @After puts it back.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalreza.bluetooth.MeasureDevice;
import com.pridaren.activity.JiaAboutActivity;
import com.pridaren.activity.JiaCADTemplateActivity;
import com.pridaren.activity.JiaVideoPlayHelpActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import cn.jalreza.engine.Engine;
import cn.valririo.common.manager.AccountManager;
import server.Pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * This Pay object is shared through TestSupport.backend(). Its uploads, limit and published
     * version stay as set unless withdrawTheVersion resets them.
     */
    private final Pay pay = TestSupport.backend().pay;

    @After
    public void withdrawTheVersion() throws Exception {
        // Publishing nulls withdraws the version, so the next test finds the app up to date.
        pay.publish(null, null, false, null);
        // 64 << 20 is 64 × 1,048,576 = 67,108,864 bytes. This restores the limit that
        // aboutUploadsTheDataFolderOrShowsTheRefusal lowers to 10.
        pay.maxUpload = 64 << 20;
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cadTemplatePageGetsTheSessionAndSetsTheTitle() throws Exception {
        Activity home = TestSupport.login();
        Activity cad = WebSupport.drawer(home, R.id.txt_set_tuzhi_template);
        assertEquals(JiaCADTemplateActivity.class, cad.getClass());
        // req_token must answer with the signed-in session's token and phone, and with the
        // backend's URL as baseUrl.
        JSONObject reply = new JSONObject((String) WebSupport.page(cad, "mjCADTemplate", "{\"cmd\":\"req_token\"}"));
        assertEquals(AccountManager.getInstance().getToken(), reply.getString("token"));
        assertEquals(AccountManager.getInstance().getUser().getPhone(), reply.getString("phone"));
        assertEquals(TestSupport.backend().url(), reply.getString("baseUrl"));

        // Page 2 of the template turns the title into 预览 and the right button into 完成. settle lets
        // those posted changes run before they are read.
        WebSupport.page(cad, "mjCADTemplate", "{\"cmd\":\"curr_page\",\"pageNum\":2}");
        WebSupport.settle(cad);
        assertEquals("预览", text(cad, R.id.mjsdk_head_title));
        assertEquals("完成", text(cad, R.id.mjsdk_nav_right_txt));
        TestSupport.tap(cad, R.id.mjsdk_nav_right_txt);
        assertTrue(cad.isFinishing());

        Activity again = WebSupport.drawer(home, R.id.txt_set_tuzhi_template);
        // closePage called as a bridge method also finishes the page.
        WebSupport.call(again, "mjCADTemplate", "closePage");
        assertTrue(again.isFinishing());
    }

    @Test
    public void aboutUploadsTheDataFolderOrShowsTheRefusal() throws Exception {
        Activity about = WebSupport.drawer(TestSupport.login(), R.id.txt_about);
        assertEquals(JiaAboutActivity.class, about.getClass());
        // Uploads accumulate across tests, so before is the index of this test's first upload.
        int before = pay.uploads.size();
        WebSupport.page(about, "mjAbout", "{\"cmd\":\"About\"}");
        WebSupport.settle(about);
        assertEquals("上传成功！", WebSupport.toast());
        // The uploaded bytes must form a zip with at least one entry.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pay.uploads.get(before)));
        assertNotNull(zip.getNextEntry());

        // With a 10-byte limit, any zip of the folder is too big. The backend refuses it with
        // status 413, and the toast shows that code.
        pay.maxUpload = 10;
        WebSupport.page(about, "mjAbout", "{\"cmd\":\"About\"}");
        WebSupport.settle(about);
        assertEquals("上传失败，错误码：413", WebSupport.toast());
    }

    @Test
    public void aboutCleansTheEngineCacheAfterFiveTapsAndEnds() throws Exception {
        Activity about = WebSupport.drawer(TestSupport.login(), R.id.txt_about);
        // Five taps on the title bring up the confirmation dialog for cleaning.
        for (int i = 0; i < 5; i++) {
            TestSupport.tap(about, R.id.mjsdk_head_title);
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // After cleaning, only session.json is left in the engine's store. The page finishes, and
        // the process is killed, which ShadowProcess records.
        String[] left = Engine.store().list();
        assertArrayEquals(new String[] {"session.json"}, left);
        assertTrue(about.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void versionIsUpToDateOrOffersTheNewOneAndInstallsIt() throws Exception {
        Activity home = TestSupport.login();
        // Login may already have shown a dialog. While no version is published, the version entry
        // must not show another one, so the latest dialog stays the same.
        Dialog shown = ShadowDialog.getLatestDialog();
        WebSupport.drawer(home, R.id.layout_version);
        assertEquals(shown, ShadowDialog.getLatestDialog());

        byte[] apk = "a new package".getBytes("UTF-8");
        // A non-forced 9.0 is published, with these bytes as its package.
        pay.publish("9.0", "修复问题", false, apk);
        WebSupport.drawer(home, R.id.layout_version);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("有新版本了(V9.0)", ((TextView) update.findViewById(R.id.update_label)).getText().toString());
        update.findViewById(R.id.update_start).performClick();
        // 1500 ms lets the download finish before the file is read.
        TestSupport.settle(1500);
        File saved = new File(Environment.getExternalStorageDirectory(), "MJLFApp.apk");
        // The saved MJLFApp.apk must equal the published bytes, byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(home).getNextStartedActivity();
        // After the download, an installer intent with the package MIME type is started.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aForcedUpdateCantBeCancelled() throws Exception {
        Activity home = TestSupport.login();
        // Passing true marks 9.1 as forced. Neither the cancel button nor the back key may dismiss
        // its dialog.
        pay.publish("9.1", "必须更新", true, new byte[1]);
        WebSupport.drawer(home, R.id.layout_version);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.update_cancel).performClick();
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
    }

    @Test
    public void recommendSharesToWeChatAndTheMeterOpensTheShop() throws Exception {
        Activity home = TestSupport.login();
        WebSupport.drawer(home, R.id.txt_recommended_app);
        // The share cannot complete here and reports its failure by toast.
        assertEquals("WEIXIN 分享失败啦", WebSupport.toast());

        // Buying the meter starts an ACTION_VIEW intent for a web shop page.
        TestSupport.tap(home, R.id.txt_buy_diastimeter);
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith("https://item.m.jd.com/"));
    }

    @Test
    public void feedbackOpensTheTutorialVideo() throws Exception {
        Activity video = WebSupport.drawer(TestSupport.login(), R.id.txt_feedback);
        assertEquals(JiaVideoPlayHelpActivity.class, video.getClass());
        // The feedback entry loads the tutorial page into the activity's web view.
        assertEquals("http://server.tutorial.example/files/tutorial/video.html", shadowOf(WebSupport.web(video)).getLastLoadedUrl());
    }

    @Test
    public void theRoundingSwitchIsKeptAndRoundsTheMetersReading() throws Exception {
        Activity home = TestSupport.login();
        MeasureDevice meter = new MeasureDevice();
        meter.setDeviceName("JMM3-01");
        meter.setActivity(home);
        // Rounding is on at first. 3.456 m is 3456 mm, which comes back as 3460, rounded to the
        // nearest ten millimetres.
        assertEquals(3460, meter.GetDistanceResult("D 3.456m".getBytes("UTF-8")));

        // The drawer switch stores false under MEASURE_SETTING. The default of true means a
        // missing key would fail the check. The same reading then comes back unrounded as 3456.
        WebSupport.drawer(home, R.id.measure_just_int);
        assertFalse(home.getSharedPreferences("MEASURE_SETTING", 0).getBoolean("MEASURE_SETTING", true));
        assertEquals(3456, meter.GetDistanceResult("D 3.456m".getBytes("UTF-8")));
    }
}
