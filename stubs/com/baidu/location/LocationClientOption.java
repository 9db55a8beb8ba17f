// Stand-in for Baidu location's request settings (com.baidu.location.LocationClientOption): the
// stand-in device never gets a fix, so it ignores the settings the app gives.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int span) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setOpenGps(boolean open) {
    }
}
