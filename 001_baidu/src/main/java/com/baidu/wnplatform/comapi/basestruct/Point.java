package com.baidu.wnplatform.comapi.basestruct;

/**
 * A screen point of the walk map.
 */
public class Point {
    private int mPtx;
    private int mPty;

    public Point(int x, int y) {
        mPtx = x;
        mPty = y;
    }

    public int getmPtx() {
        return mPtx;
    }

    public void setmPtx(int x) {
        mPtx = x;
    }

    public int getmPty() {
        return mPty;
    }

    public void setmPty(int y) {
        mPty = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).mPtx == mPtx && ((Point) o).mPty == mPty;
    }

    @Override
    public int hashCode() {
        return 31 * mPtx + mPty;
    }

    @Override
    public String toString() {
        return "(" + mPtx + ", " + mPty + ")";
    }
}
