// Stand-in for Umeng's device info helper (com.umeng.commonsdk.statistics.common.DeviceConfig):
// there is no Umeng device id on this host, so both answers are null.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return null;
    }

    public static String getMac(Context context) {
        return null;
    }
}
