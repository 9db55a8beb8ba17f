package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import cn.jalreza.lib.SurveyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyTest {

    @org.junit.After
    public void forgetHouse() {
        SurveySupport.forgetHouse();
    }

    @Test
    public void surveyViewStartsTheMeterOnThePermissionAnswerAndShowsItsStates() throws Exception {
        SurveySupport.bluetoothOn();
        Activity home = SurveySupport.home("量房小区");
        home.findViewById(R.id.view_measure).performClick();
        Activity survey = AppLauncher.follow(home, 1500);
        assertEquals(SurveyActivity.class, survey.getClass());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertNotNull(tutorial.findViewById(R.id.video_play));

        assertEquals(1, SurveySupport.scans().size());
        BluetoothDevice meter = SurveySupport.appear("JMM3-A1");
        SurveySupport.connect(meter);
        assertEquals("测距仪连接成功", ShadowToast.getTextOfLatestToast());
        SurveySupport.drop(meter);
        assertEquals("连接已断开", ShadowToast.getTextOfLatestToast());

        String[] meterPermissions = {android.Manifest.permission.BLUETOOTH_SCAN};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        survey.onRequestPermissionsResult(31, meterPermissions, granted);
        SurveySupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未找到测距仪", ShadowToast.getTextOfLatestToast());

        survey.onRequestPermissionsResult(31, meterPermissions, granted);
        SurveySupport.idle();
        for (ScanCallback scan : SurveySupport.scans().toArray(new ScanCallback[0])) {
            scan.onScanFailed(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED);
        }
        SurveySupport.idle();
        assertEquals("搜索失败，错误码：2", ShadowToast.getTextOfLatestToast());

        survey.onRequestPermissionsResult(31, meterPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        SurveySupport.idle();
        assertEquals("权限不够，请在设置中打开蓝牙和存储权限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawingsOfTheSurveyComeFromTheServerAndShow() throws Exception {
        Activity home = SurveySupport.home("图纸小区");
        Activity drawings = SurveySupport.more(home, R.id.view_measure, R.id.txt_item_2);
        assertEquals(JiaDrawingActivity.class, drawings.getClass());
        assertEquals("原始图纸", ((TextView) drawings.findViewById(R.id.mjsdk_head_title)).getText().toString());
        LinearLayout list = drawings.findViewById(R.id.layout_drawing);
        assertEquals(1, list.getChildCount());
        LinearLayout drawing = (LinearLayout) list.getChildAt(0);
        assertEquals("原始结构图", ((TextView) drawing.getChildAt(0)).getText().toString());

        drawing.getChildAt(0).performClick();
        ((LinearLayout) drawing.getChildAt(2)).getChildAt(0).performClick();
        Intent zoom = shadowOf(drawings).getNextStartedActivity();
        assertEquals(JiaZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        InputStream in = new URL(zoom.getStringExtra("string_extra2")).openStream();
        Bitmap png = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(drawings.getResources().getDisplayMetrics().widthPixels, png.getWidth());
    }
}
