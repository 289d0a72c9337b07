package com.baidu.location;

/**
 * Stand-in for the location SDK's request options; the stand-in device reports the same fix
 * whatever they say, once or every scan span.
 */
public class LocationClientOption {
    String coorType = "bd09ll";
    boolean openGps;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setProdName(String prodName) {
    }
}
