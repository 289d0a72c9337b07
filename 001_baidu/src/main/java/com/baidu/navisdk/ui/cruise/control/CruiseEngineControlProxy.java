package com.baidu.navisdk.ui.cruise.control;

import android.os.Bundle;

import com.baidu.navisdk.jni.control.GuidanceControl;
import com.baidu.navisdk.model.datastruct.LocData;

/**
 * The guidance engine's cruise mode: it watches the road ahead for cameras and warnings without a
 * route.
 */
public class CruiseEngineControlProxy {

    private static CruiseEngineControlProxy sInstance = null;

    private final GuidanceControl mGuidanceControl = new GuidanceControl();

    public static synchronized CruiseEngineControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseEngineControlProxy();
        }
        return sInstance;
    }

    public boolean startCruise() {
        return mGuidanceControl.startRouteCruise();
    }

    /**
     * Where the car is before the first GPS fix (degrees scaled by 1E5).
     */
    public boolean setInitLocation(int longitude, int latitude) {
        return mGuidanceControl.triggerGPSDataChange(longitude, latitude, 0, 0, 0, 0);
    }

    /**
     * A GPS fix, as the engine watches the road from it.
     */
    public boolean triggerGPSDataChange(LocData loc) {
        return mGuidanceControl.triggerGPSDataChange((int) (loc.longitude * 1E5), (int) (loc.latitude * 1E5),
                loc.speed, loc.direction, loc.accuracy, 0);
    }

    public boolean stopCruise() {
        return mGuidanceControl.stopRouteCruise();
    }

    /**
     * Which warnings are spoken (keys such as "CloseSpeedCamera", 1 to keep quiet).
     */
    public boolean setCruiseSetting(Bundle bundle) {
        return mGuidanceControl.setCruiseSetting(bundle);
    }
}
