/*
 * Drives the survey and drawing screens from a logged-in Home that keeps one sample house. The
 * survey test plays the meter through SurveySupport's Bluetooth steps (scan, connect, packets,
 * drop) and answers permission requests by hand, reading each outcome from the latest toast or
 * view. The drawing tests open a tile's popup, check the single drawing listed and decode the
 * image its zoom screen would load, checking its width or sampling one pixel.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridaren.activity.JiaDrawingActivity;
import com.pridaren.activity.JiaZoomImageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import cn.jalreza.engine.HouseStore;
import cn.jalreza.lib.SurveyActivity;
import cn.valririo.common.manager.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyTest {

    /** The video offer's flag is kept in a singleton of the app: the next test finds it on. */
    @org.junit.After
    public void videoOfferOn() {
        AccountManager.getInstance().setVideoPopFlag(true);
    }

    /** The survey view starts the meter and shows its states and readings, offers the video while its flag
     *  is on; back closes it (-1000) and Home reloads the house. */
    @Test
    public void surveyViewStartsTheMeterOnThePermissionAnswerAndShowsItsStates() throws Exception {
        SurveySupport.bluetoothOn();
        // The tutorial dialog checked below shows only while this flag is on, so it is set here
        // rather than left to the previous test's reset.
        AccountManager.getInstance().setVideoPopFlag(true);
        Activity home = TestSupport.loginWithHouse("量房小区");
        home.findViewById(R.id.view_measure).performClick();
        Activity survey = AppLauncher.follow(home, 1500);
        assertEquals(SurveyActivity.class, survey.getClass());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertNotNull(tutorial.findViewById(R.id.video_play));

        // Opening the view starts exactly one scan before any permission answer; appear() hands
        // its result to every running scan.
        assertEquals(1, SurveySupport.scans().size());
        BluetoothDevice meter = SurveySupport.appear("JMM3-A1");
        android.bluetooth.BluetoothGatt gatt = SurveySupport.connect(meter);
        assertEquals("测距仪连接成功", ShadowToast.getTextOfLatestToast());
        // A packet of 2.340 m is shown in millimetres, 2.340 × 1000 = 2340, and read from the
        // reading view's content description.
        SurveySupport.send(gatt, "D=2.340m");
        assertEquals("2340 mm", survey.findViewById(R.id.m_JalreZaView).getContentDescription());
        SurveySupport.drop(meter);
        assertEquals("连接已断开", ShadowToast.getTextOfLatestToast());

        String[] meterPermissions = {android.Manifest.permission.BLUETOOTH_SCAN};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Each granted answer with request code 31 starts a new search, judged here only by the
        // toasts that follow.
        survey.onRequestPermissionsResult(31, meterPermissions, granted);
        SurveySupport.idle();
        // No meter appears, so moving the looper's clock on by 11 s lets the search run out; its
        // timeout is therefore at most 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未找到测距仪", ShadowToast.getTextOfLatestToast());

        survey.onRequestPermissionsResult(31, meterPermissions, granted);
        SurveySupport.idle();
        for (ScanCallback scan : SurveySupport.scans().toArray(new ScanCallback[0])) {
            // This failure constant is 2 in Android, the number the toast repeats.
            scan.onScanFailed(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED);
        }
        SurveySupport.idle();
        assertEquals("搜索失败，错误码：2", ShadowToast.getTextOfLatestToast());

        // A denied answer with the same request code shows the permission toast instead of
        // searching.
        survey.onRequestPermissionsResult(31, meterPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        SurveySupport.idle();
        assertEquals("权限不够，请在设置中打开蓝牙和存储权限！", ShadowToast.getTextOfLatestToast());

        // a photo from the editor that the engine can't save leaves the view working
        shadowOf(survey).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("params", "").putExtra("tmpPath", "/sdcard/jmm/none.jpg"));

        // the house changed while the view was open: Home shows it as reloaded
        String id = HouseStore.houses().get(0).getString("_id");
        HouseStore.saveInfo(HouseStore.info(id).put("village", "量房新村"));
        DesignSupport.close(survey);
        // Home's title joins the village with the building number given at creation, so only the
        // changed village differs.
        assertEquals("量房新村 1-101", ((TextView) home.findViewById(R.id.txt_house_name)).getText().toString());

        AccountManager.getInstance().setVideoPopFlag(false);
        // Counting shown dialogs before the tap proves that no tutorial dialog opens while the
        // flag is off.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.view_measure).performClick();
        assertEquals(SurveyActivity.class, AppLauncher.follow(home, 1500).getClass());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void drawingsOfTheSurveyComeFromTheServerAndShow() throws Exception {
        Activity home = TestSupport.loginWithHouse("图纸小区");
        // The popup's second item on the measure tile opens the survey's drawing list.
        Activity drawings = SurveySupport.more(home, R.id.view_measure, R.id.txt_item_2);
        assertEquals(JiaDrawingActivity.class, drawings.getClass());
        assertEquals("原始图纸", ((TextView) drawings.findViewById(R.id.mjsdk_head_title)).getText().toString());
        assertEquals("原始结构图", drawingName(drawings));
        // The image fetched from its zoom URL is as wide as the screen in pixels.
        assertEquals(drawings.getResources().getDisplayMetrics().widthPixels, drawing(drawings).getWidth());
    }

    /** Once the design exists (布局's view opened and closed), the layout drawings show;
     *  synced, the house's rooms are drawn: the 4 m × 3 m bedroom beside the 5 m × 4 m living room. */
    @Test
    public void layoutDrawingsShowTheSyncedHousesRooms() throws Exception {
        Activity home = TestSupport.loginWithHouse("布局图纸小区");
        // Opening and closing the layout view creates the design that the layout drawings need.
        DesignSupport.close(DesignSupport.tap(home, R.id.view_layout));
        Activity drawings = SurveySupport.more(home, R.id.view_layout, R.id.txt_item_2);
        assertEquals(JiaDrawingActivity.class, drawings.getClass());
        assertEquals("布局图纸", ((TextView) drawings.findViewById(R.id.mjsdk_head_title)).getText().toString());
        assertEquals("布局图", drawingName(drawings));
        Bitmap before = drawing(drawings);
        // the bedroom's lower wall, at the scale that fits the rooms (9 m wide, 4 m deep)
        double scale = Math.min((before.getWidth() - 40) / 9.0, (before.getHeight() - 60) / 4.0);
        // The point 2 m in and 3 m down is the middle of the 4 m bedroom's lower wall: at that
        // scale x = 20 + 231 = 251 and y = 40 + 346 = 386.
        int x = 20 + (int) (2 * scale), y = 40 + (int) (3 * scale);
        assertEquals(Color.WHITE, before.getPixel(x, y));

        TestSupport.tap(drawings, R.id.btn_synchronization_create_drawing);
        // After syncing, the list still holds the one layout drawing, now redrawn with the
        // bedroom's wall in black.
        AppLauncher.follow(drawings, 1000);
        assertEquals("布局图", drawingName(drawings));
        assertEquals(Color.BLACK, drawing(drawings).getPixel(x, y));
    }

    private static String drawingName(Activity drawings) {
        LinearLayout list = drawings.findViewById(R.id.layout_drawing);
        // Each test expects exactly one listed drawing; its name is the first view of its row.
        assertEquals(1, list.getChildCount());
        return ((TextView) ((LinearLayout) list.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** The drawing shown first, as its zoomed view loads it. */
    private static Bitmap drawing(Activity drawings) throws Exception {
        LinearLayout drawing = (LinearLayout) ((LinearLayout) drawings.findViewById(R.id.layout_drawing)).getChildAt(0);
        // The row's first view is clicked before its third child's first view, whose click starts
        // the zoom screen; the intent is read rather than followed.
        drawing.getChildAt(0).performClick();
        ((LinearLayout) drawing.getChildAt(2)).getChildAt(0).performClick();
        Intent zoom = shadowOf(drawings).getNextStartedActivity();
        assertEquals(JiaZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        // The bitmap is decoded straight from the URL the zoom screen is given, and the stream is
        // closed once decoded.
        InputStream in = new URL(zoom.getStringExtra("string_extra2")).openStream();
        Bitmap png = BitmapFactory.decodeStream(in);
        in.close();
        return png;
    }
}
