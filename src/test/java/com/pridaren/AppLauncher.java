/*
 * Runs the app under Robolectric the way a device host would, and the other test classes reuse its
 * helpers. follow runs the main looper until a quiet period passes with no new permission request
 * or activity start, builds each started activity of the app's own package and returns the last
 * one. grantRequestedPermissions answers each new permission request once, remembering the last
 * one in a static field. savePng renders an activity's window to a PNG file. The launch test
 * chains the three from MainActivity and prints each step.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric is the host. It starts the backend stand-in on the
 * loopback port of pridaren.api (GPActionCode.IP), then MainActivity as Android
 * would, answers the permission request as a user who allows it, lets the splash run on, follows
 * each activity the app starts by itself (printing its name) and saves a PNG of the screen it
 * rests on. Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Activities the host has started, newest last; drives the main looper until nothing moves. */
    public static Activity follow(Activity current, long quietMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The quiet timer restarts on each permission answer and each new activity. With
        // quietMillis 500, for example, the loop still runs about ten 50 ms rounds after the last
        // event before returning.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            if (grantRequestedPermissions(current)) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Starts made through the application context are checked first, then those made by
            // the current activity.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // Only activities of the app's own package are built. Intents for other apps are taken
            // off the queue and skipped, and the loop goes on.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("activity: " + type.getName());
                // The new activity becomes current, so later rounds check its starts and
                // permission requests.
                current = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The quiet window is wall-clock time, so the sleep gives work on other threads, such
            // as backend calls, real time to answer.
            Thread.sleep(50);
        }
        return current;
    }

    /**
     * getLastRequestedPermission keeps returning the same request, so remembering it keeps each
     * request from being answered on every round. It is static and shared by all activities and
     * tests.
     */
    private static ShadowActivity.PermissionsRequest answered;

    static boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        // Granting at the application level makes later permission checks pass, and the callback
        // then reports every permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return true;
    }

    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The decor view is measured and laid out to the exact screen size, so drawing does not
        // depend on a layout pass having run.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a relative path such as target/screen.png a parent directory to
        // create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void launch() throws Exception {
        System.out.println("backend: " + server.Backend.start().url());
        System.out.println("activity: " + MainActivity.class.getName());
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity resting = follow(first, 5000);
        // The "screen" system property overrides the output path; it defaults to
        // target/screen.png.
        File png = new File(System.getProperty("screen", "target/screen.png"));
        savePng(resting, png);
        System.out.println("resting on " + resting.getClass().getName() + ", screen saved to " + png);
    }
}
