package com.baidu.nplatform.comapi.basestruct;

/**
 * The camera of the navigation map: centre in map (Mercator) units, level, rotation, overlook, the
 * offsets of the centre in pixels and the window.
 */
public class MapStatus {
    public float _Level;
    public int _Rotation;
    public int _Overlooking;
    public int _CenterPtX;
    public int _CenterPtY;
    public long _Xoffset;
    public long _Yoffset;
    public WinRound _WinRound = new WinRound();

    public static class WinRound {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
