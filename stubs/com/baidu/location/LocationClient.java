// Stand-in for Baidu location's client (com.baidu.location.LocationClient): a device that starts
// and stops but never gets a fix, so registered listeners are never called.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * The listener is dropped here; Baidu's client calls it with each fix.
     */
    public void registerLocationListener(BDLocationListener listener) {
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
