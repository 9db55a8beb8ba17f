// Stand-in for Baidu location's request settings (com.baidu.location.LocationClientOption): holds
// the settings the app gives; the stand-in device ignores them as it never gets a fix.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private String coorType;
    private int scanSpan;
    private boolean isNeedAddress;
    private boolean locationNotify;
    private boolean isNeedLocationDescribe;
    private boolean isNeedLocationPoiList;
    private boolean ignoreCacheException;
    private boolean enableSimulateGps;
    private boolean ignoreKillProcess;
    private boolean openGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }
}
