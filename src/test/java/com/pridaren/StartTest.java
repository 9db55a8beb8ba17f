/*
 * Covers start-up from the splash activity. On a first run, welcome pages are shown and swiping
 * through them leads to login, while a later run without a session goes straight to login.
 * Refusing or cancelling the runtime permission request keeps the splash open with a toast. The
 * swipe helper sends a synthetic drag across the page view, then idles the main looper so the
 * pager settles before the next gesture.
 */
package com.pridaren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pridaren.activity.JiaLoginActivity;
import com.pridaren.activity.SwitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartShowsWelcomePagesThenLogin() throws Exception {
        // Only the backend is prepared here; TestSupport.start is not called, unlike in the
        // later-start test.
        TestSupport.backend();
        Activity resting = TestSupport.leave(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(SwitchActivity.class, resting.getClass());
        ViewGroup pages = (ViewGroup) resting.findViewById(R.id.switchPage);
        assertEquals(4, pages.getChildCount());

        // Four left swipes carry the pager past its four pages. The login start is then read from
        // the application's shadow, not from the pager activity's.
        for (int page = 0; page < 4; page++) {
            swipeLeft(pages);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JiaLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutLoginGoesStraightToLogin() throws Exception {
        assertEquals(JiaLoginActivity.class, TestSupport.start().getClass());
    }

    @Test
    public void refusedPermissionKeepsTheSplash() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every requested permission is answered as denied, with the array sized to the request.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // Three seconds of looper time let any delayed reaction to the answer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        boolean settingsOpened = false;
        // All started intents are drained. Each must be implicit, and at least one must open the
        // app's details settings.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            settingsOpened |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction());
            assertNull(next.getComponent());
        }
        assertTrue(settingsOpened);
        assertFalse(splash.isFinishing());
        assertEquals("非常遗憾，您没有允许需要的权限，应用不能正常运行！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPermissionRequestKeepsTheSplash() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty arrays are what Android delivers when a permission request is interrupted, and the
        // splash must react to them as it does to a refusal.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(splash.isFinishing());
        assertEquals("非常遗憾，您没有允许需要的权限，应用不能正常运行！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drags at mid height from 90% to 10% of the width, with moves 10 ms apart and the ACTION_UP
     * at 40 ms. The intermediate moves give the pager the distance and velocity it needs to turn a
     * page.
     */
    private static void swipeLeft(ViewGroup view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = {view.getWidth() * 0.9f, view.getWidth() * 0.6f, view.getWidth() * 0.3f, view.getWidth() * 0.1f};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, xs[3], y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
