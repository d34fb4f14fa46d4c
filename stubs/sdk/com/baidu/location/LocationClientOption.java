package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Only the GPS switch and the
 * interval steer the stand-in; fixes carry no address and keep Android's coordinates.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network */
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
