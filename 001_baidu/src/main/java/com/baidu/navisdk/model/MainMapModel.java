package com.baidu.navisdk.model;

/**
 * State of the map shown beside the route details: the locate mode (0 none, 1 follow, 2 follow
 * with compass) and the last compass readings.
 */
public class MainMapModel {

    private static MainMapModel sInstance;

    public boolean haveSensor = false;
    public float mAngleX;
    public float mAngleY;
    public float mAngleZ;
    public int mLastAngle = -1024;
    public int mScreenRotation = 0;
    public int mFirstAutoLocMode = 0;

    private int mLocMode = 0;

    public static synchronized MainMapModel getInstance() {
        if (sInstance == null) {
            sInstance = new MainMapModel();
        }
        return sInstance;
    }

    public int getCurLocMode() {
        return mLocMode;
    }

    /**
     * Compass mode needs an orientation sensor; without one follow mode is set instead. Returns
     * the mode set.
     */
    public int setLocMode(int mode) {
        if (mode == 2 && !haveSensor) {
            mode = 1;
        }
        mLocMode = mode;
        return mLocMode;
    }
}
