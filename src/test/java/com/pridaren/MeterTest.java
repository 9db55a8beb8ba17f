/*
 * Tests the meter singleton in two ways. First, raw packets are parsed under three device names
 * with the rounding preference off and then on. Second, the stand-alone measuring screen scans for
 * a simulated Bluetooth device, connects to it, receives a reading, and records that reading. The
 * records are then reloaded in a new screen. roundSwitch writes the preference file and key that
 * both paths read, so rounding is set without opening any UI.
 */
package com.pridaren;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreza.bluetooth.MeasureDevice;
import com.pridaren.activity.JiaMeasureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterTest {

    /** The drawer's 取整 switch, as it stores it. */
    private static void roundSwitch(boolean on) {
        // commit writes synchronously, so the very next parse already sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("MEASURE_SETTING", Context.MODE_PRIVATE)
                .edit().putBoolean("MEASURE_SETTING", on).commit();
    }

    @Test
    public void packetsParseToMillimetresRoundedToTenWhenTheSwitchIsOn() {
        MeasureDevice meter = MeasureDevice.getInstance();
        // The singleton is given a bare activity before parsing and is reset to null at the end of
        // the test.
        meter.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        byte[] jmm = "D=1.234m".getBytes();
        byte[] sndway = {0x41, 0x54, 0x4b, 0, 0, 0x30, 0x39};
        byte[] monolith = "12345 mm".getBytes();

        // With rounding off, each name yields whole millimetres: the metre reading 1.234 parses to
        // 1234.
        roundSwitch(false);
        meter.setDeviceName("JMM3");
        assertEquals(1234, meter.GetDistanceResult(jmm));
        meter.setDeviceName("LDM STUDIO");
        assertEquals(1234, meter.GetDistanceResult(sndway));
        // Under the second name, a packet of a different form parses to 0 instead of failing.
        assertEquals(0, meter.GetDistanceResult("ATK010#".getBytes()));
        meter.setDeviceName("Monolith");
        assertEquals(12345, meter.GetDistanceResult(monolith));

        // With rounding on, results go to the nearest ten, halves up: 1234 becomes 1230 and 12345
        // becomes 12350.
        roundSwitch(true);
        meter.setDeviceName("JMM3");
        assertEquals(1230, meter.GetDistanceResult(jmm));
        meter.setDeviceName("LDM STUDIO");
        assertEquals(1230, meter.GetDistanceResult(sndway));
        meter.setDeviceName("Monolith");
        assertEquals(12350, meter.GetDistanceResult(monolith));
        meter.setActivity(null);
    }

    @Test
    public void standAloneMeterReadsAndKeepsNamedRecords() throws Exception {
        TestSupport.start();
        SurveySupport.bluetoothOn();
        // Rounding is on, so the 2.346 m reading sent later shows as 2350.
        roundSwitch(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaMeasureActivity.class);
        JiaMeasureActivity screen = Robolectric.buildActivity(JiaMeasureActivity.class, intent).setup().get();
        // Recording before any device is connected only toasts.
        TestSupport.tap(screen, R.id.tv_record);
        assertEquals("请连接设备测量距离", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(screen, R.id.relativelayout);
        // Tapping the device area starts exactly one scan; the device that appears in it is then
        // connected.
        assertEquals(1, SurveySupport.scans().size());
        BluetoothGatt gatt = SurveySupport.connect(SurveySupport.appear("JMM3-A1"));
        assertEquals("测距仪连接成功", ShadowToast.getTextOfLatestToast());
        // On connect, the screen writes a two-letter command to the device.
        assertEquals("dt", new String(shadowOf(gatt).getLatestWrittenBytes()));

        SurveySupport.send(gatt, "D=2.346m");
        assertEquals("2350", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        TestSupport.type(screen, R.id.tv_name, "客厅长");
        TestSupport.tap(screen, R.id.tv_record);
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());

        // An empty name is still recorded, which is why the list holds two entries.
        TestSupport.type(screen, R.id.tv_name, "");
        TestSupport.tap(screen, R.id.tv_record);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());

        // Finishing and rebuilding the screen checks that records persist. The reload is
        // asynchronous, so the loop polls up to 100 times, 50 ms apart.
        screen.finish();
        JiaMeasureActivity again = Robolectric.buildActivity(JiaMeasureActivity.class, intent).setup().get();
        ListView list = again.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            SurveySupport.idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // The unnamed newest record comes first, and its name is null rather than empty.
        assertEquals(null, ((cn.valririo.bean.MeasureBean) list.getAdapter().getItem(0)).getName());
        assertEquals("2350", ((cn.valririo.bean.MeasureBean) list.getAdapter().getItem(1)).getDistance());
        assertEquals("客厅长", ((cn.valririo.bean.MeasureBean) list.getAdapter().getItem(1)).getName());
    }
}
