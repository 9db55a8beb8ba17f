/*
 * Drives screens that are reached only through the app's intent helper or an explicit intent, and
 * checks each screen's form against the test backend, its toasts and dialogs, and the screen it
 * opens next. Each test logs in and then starts a screen from the home activity. open pairs the
 * start call with AppLauncher.follow, so the test gets the activity Android would create. waitFor
 * pumps the main looper until background work shows its effect, and next reports only the class of
 * the next started intent. The @After hook withdraws any version that a test publishes on the
 * backend.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.pridaren.activity.JMMViewActivity;
import com.pridaren.activity.JiaAboutActivity;
import com.pridaren.activity.JiaForgetPasswordActivity;
import com.pridaren.activity.JiaLoginActivity;
import com.pridaren.activity.JiaMineMsgActivity;
import com.pridaren.activity.JiaPlayVideoActivity;
import com.pridaren.activity.JiaSettingActivity;
import com.pridaren.activity.JiaSugestionActivity;
import com.pridaren.activity.JiaVideoActivity;
import com.pridaren.activity.JiaVideoPlayHelpActivity;
import com.pridaren.activity.SanduBindActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import cn.jalreza.engine.Engine;
import cn.jalreza.engine.HouseStore;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.SanDuBean;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.GPValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens with a form that nothing in the app opens, started by the intent of their caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentFormsTest {

    /**
     * Exists so that a test can pass a lambda whose starter call throws checked exceptions, which
     * java.util.function types do not allow.
     */
    interface Starter {
        void start(Activity from) throws Exception;
    }

    /** The screen that a call from an activity starts, set up as Android would. */
    static Activity open(Activity from, Starter starter) throws Exception {
        // The start call only records an intent on the source activity; follow then turns that
        // recorded intent into a running screen.
        starter.start(from);
        return AppLauncher.follow(from, 500);
    }

    /** Drives the main looper until the condition holds (the app's background work included). */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is checked before any idling, so a condition that is already true returns
        // at once. Otherwise the loop sleeps 50 ms per round for up to 10 s and idles the main
        // looper each time, so that callbacks posted by finished background work run before the
        // next check.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reading the next started activity consumes that intent, so repeated calls step through the
     * starts in order.
     */
    static Class<?> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The result is null when nothing was started, and Intent.class marks an implicit intent
        // that has no component. Any other intent yields the class its component names.
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of returning null, so null keeps
            // meaning that nothing was started.
            throw new AssertionError(e);
        }
    }

    /** The version published on the server is withdrawn after each test. */
    @After
    public void withdrawTheVersion() throws Exception {
        // Null version, notes and payload with the flag false is the form of this call that
        // withdraws the published version.
        TestSupport.backend().pay.publish(null, null, false, null);
    }

    @Test
    public void feedbackIsSentAndEmptyContentIsRefused() throws Exception {
        Activity screen = open(TestSupport.login(), a -> IntentUtil.getInstance().toJiaSugestionActivity(a));
        assertEquals(JiaSugestionActivity.class, screen.getClass());
        // The count is taken before the form is sent, so the new entry is found at index before,
        // whatever feedback the backend already holds.
        int before = TestSupport.backend().misc.feedback.size();

        // With the content field still empty, this tap must only toast, and nothing reaches the
        // backend.
        TestSupport.tap(screen, R.id.tv_confirm);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        TestSupport.type(screen, R.id.edt_content, "测量结果很准");
        TestSupport.tap(screen, R.id.tv_confirm);
        // Sending is asynchronous; the screen finishing marks that the server has replied.
        waitFor(screen::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, TestSupport.backend().misc.feedback.size());
        assertEquals("测量结果很准", TestSupport.backend().misc.feedback.get(before).getString("content"));
    }

    @Test
    public void fiveTapsOnTheFeedbackTitleClearTheCache() throws Exception {
        Activity screen = open(TestSupport.login(), a -> IntentUtil.getInstance().toJiaSugestionActivity(a));
        // A probe file in the engine's store shows whether confirming the dialog reaches the
        // cached files.
        File cached = new File(Engine.store(), "cached.json");
        Engine.writeFile(cached, "{}");
        // Exactly five taps on the title raise the clear-cache confirmation dialog.
        for (int i = 0; i < 5; i++) {
            TestSupport.tap(screen, R.id.mjsdk_head_title);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(cached.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tutorialListPlaysTheTappedVideo() throws Exception {
        // The tutorial is added before login, so the list finds it when it loads. Only the URI
        // that reaches the player's VideoView is checked.
        TestSupport.backend().misc.addTutorial("测量入门", "http://127.0.0.1:1/intro.mp4", "");
        Activity home = TestSupport.login();
        Activity screen = open(home, a -> a.startActivity(new Intent(a, JiaVideoActivity.class)));
        ListView list = screen.findViewById(R.id.listview);
        // The adapter fills asynchronously; populateItems then lays out its rows so that a row
        // view exists to be clicked.
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        // The last row's play icon is tapped, and the URI assertion below ties it to the added
        // tutorial.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_video).performClick();

        Activity player = AppLauncher.follow(screen, 500);
        assertEquals(JiaPlayVideoActivity.class, player.getClass());
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals("http://127.0.0.1:1/intro.mp4", shadowOf(video).getVideoURIString());

        // The help screen is started from home rather than from the player, and its web view is
        // read through IntentWebTest.loaded.
        Activity help = open(home, a -> IntentUtil.getInstance().toJiaVideoPlayHelpActivitys(a, "http://127.0.0.1:1/help.html"));
        assertEquals(JiaVideoPlayHelpActivity.class, help.getClass());
        assertEquals("http://127.0.0.1:1/help.html", IntentWebTest.loaded(help, R.id.jia_web));
    }

    @Test
    public void settingItemsOpenTheirScreensCheckTheVersionAndLogoutEndsAtLogin() throws Exception {
        Activity home = TestSupport.login();
        Activity screen = open(home, a -> IntentUtil.getInstance().toJiaSettingActivity(a));
        assertEquals(JiaSettingActivity.class, screen.getClass());
        // items and screens are parallel arrays: tapping items[i] must start screens[i]. Because
        // next consumes each intent, every tap is checked against its own start.
        int[] items = {R.id.ly_mine, R.id.ly_edtipassword, R.id.ly_sugestion, R.id.ly_about};
        Class<?>[] screens = {JiaMineMsgActivity.class, JiaForgetPasswordActivity.class,
                JiaSugestionActivity.class, JiaAboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            TestSupport.tap(screen, items[i]);
            assertEquals(screens[i], next(screen));
        }
        TestSupport.tap(screen, R.id.measure_just_int);
        // The preference is read with a default of true, so false proves that the tap wrote a
        // value.
        assertFalse(screen.getSharedPreferences(GPValues.MEASURE_SETTING, Context.MODE_PRIVATE)
                .getBoolean(GPValues.MEASURE_SETTING, true));

        // With no version published, tapping the version row must not show a new dialog, so the
        // latest dialog is captured first and compared afterwards.
        Dialog shown = ShadowDialog.getLatestDialog();
        TestSupport.tap(screen, R.id.ly_version);
        AppLauncher.follow(screen, 500);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // Publishing 9.0 with a one-byte payload makes the next check find an update, and the
        // label shows it as V9.0.
        TestSupport.backend().pay.publish("9.0", "修复问题", false, new byte[1]);
        TestSupport.tap(screen, R.id.ly_version);
        waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("有新版本了(V9.0)", ((TextView) update.findViewById(R.id.update_label)).getText().toString());
        update.findViewById(R.id.update_cancel).performClick();

        // Logout asks for confirmation. Confirming must finish the settings screen, start login
        // and leave the engine without a session.
        TestSupport.tap(screen, R.id.ly_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(screen.isFinishing());
        Activity login = AppLauncher.follow(screen, 500);
        assertEquals(JiaLoginActivity.class, login.getClass());
        assertNull(Engine.session());
    }

    @Test
    public void sanduBindChecksItsFieldsAndReturnsOnceTheServerGivesAToken() throws Exception {
        Activity home = TestSupport.login();
        // The bind screen gets a null first argument, a designer id and an empty bean; the id must
        // reach the server's record.
        Activity screen = open(home, a -> IntentUtil.getInstance().toSanduBindActivity(a, null, "designer-7", new SanDuBean()));
        assertEquals(SanduBindActivity.class, screen.getClass());
        // Validation goes phone first, then code, so each tap reports only the first missing
        // field.
        TestSupport.tap(screen, R.id.tv_confirm);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());

        String phone = TestSupport.newPhone();
        TestSupport.type(screen, R.id.edt_tel, phone);
        TestSupport.tap(screen, R.id.tv_confirm);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(screen, R.id.tv_getcode);
        // The code is requested under the forPassword purpose. The test waits until the backend
        // holds it, then types it back.
        waitFor(() -> TestSupport.backend().accounts.smsCode(phone, "forPassword") != null);
        TestSupport.type(screen, R.id.edt_code, TestSupport.backend().accounts.smsCode(phone, "forPassword"));
        TestSupport.type(screen, R.id.edt_paddword, "secret2");
        TestSupport.tap(screen, R.id.tv_confirm);
        waitFor(screen::isFinishing);
        // The screen reports RESULT_OK before finishing, and the backend then holds both the bind
        // record keyed by phone and a registered account.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject bound = TestSupport.backend().misc.sandu.get(phone);
        assertEquals("designer-7", bound.getString("designerId"));
        assertEquals("SD", bound.getString("vendor"));
        assertTrue(TestSupport.backend().accounts.registered(phone));
    }

    @Test
    public void houseViewHandsOverToTheSanduApp() throws Exception {
        Activity home = TestSupport.loginWithHouse("三度小区");
        MJHouseBean bean = new Gson().fromJson(HouseStore.houses().get(0).toString(), MJHouseBean.class);
        ComponentName sandu = new ComponentName("com.sanduerp.erp", "com.sanduerp.erp.MainActivity");
        // An external launcher activity is registered with the package manager, so the view screen
        // finds a target for its handover.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(sandu);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(sandu, launcher);

        IntentUtil.getInstance().toJiaMyHouseActivity(home, bean, JMMViewActivity.OPEN_HOUSE, 0, false, false);
        // The intent the helper started is built by hand, so that the private handover method runs
        // on a real instance.
        Activity view = Robolectric.buildActivity(JMMViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Reflection reaches the private method; called with 0, it starts an intent whose data
        // ends in isMeasure=0.
        Method toSandu = JMMViewActivity.class.getDeclaredMethod("toSanduActivity", long.class);
        toSandu.setAccessible(true);
        toSandu.invoke(view, 0L);
        // Idling lets a start that was posted rather than made directly happen before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent out = shadowOf(view).getNextStartedActivity();
        assertEquals(sandu, out.getComponent());
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("sanduapp://isMeasure=0", out.getDataString());
    }
}
