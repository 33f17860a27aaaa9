// Stand-in for Baidu location's LocationClientOption (the Baidu location SDK is not served). LocationClient uses the scan span,
// GPS and address options; the others (coordinate type, caches, simulated GPS, ...) mean nothing to Android's location service.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean openGps;
    private boolean locationNotify;
    private boolean needAddress;
    private boolean needLocationDescribe;

    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public int getScanSpan() { return scanSpan; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public boolean isLocationNotify() { return locationNotify; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }

    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean need) { needAddress = need; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public boolean isNeedLocationDescribe() { return needLocationDescribe; }
    public void setNeedLocationDescribe(boolean need) { needLocationDescribe = need; }

    public void setCoorType(String coorType) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void SetIgnoreCacheException(boolean ignore) { }
    public void setWifiCacheTimeOut(int timeOut) { }
    public void setEnableSimulateGps(boolean enable) { }
}
