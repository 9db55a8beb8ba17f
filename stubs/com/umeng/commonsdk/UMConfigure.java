// Stand-in for Umeng common SDK setup (com.umeng.commonsdk.UMConfigure): the Umeng services are
// not rebuilt, so setup is accepted and does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
