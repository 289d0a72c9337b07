package com.baidu.navisdk.util.common;

/**
 * Smooths compass readings (degrees) so the car icon does not jitter: each new value moves the
 * output a part of the way, taking the short way round 0/360.
 */
public class SensorAlgoFilter {

    private static final float FACTOR = 0.3f;

    private boolean mHasValue = false;
    private float mValue;

    public float execute(float value) {
        if (!mHasValue) {
            mHasValue = true;
            mValue = value;
            return mValue;
        }
        float diff = value - mValue;
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }
        mValue = (mValue + diff * FACTOR + 360) % 360;
        return mValue;
    }
}
