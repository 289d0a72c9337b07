package com.baidu.navisdk.model.datastruct;

/**
 * A location fix: degrees, direction in degrees, speed in metres per second, and the locating
 * result type (61 GPS fix, 161 network fix, 62/63/16x failures). -1 in longitude and latitude
 * means no fix.
 */
public class LocData {
    public double latitude = -1;
    public double longitude = -1;
    public float direction;
    public float speed;
    public int type;
}
