package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A task that needs no satellite fix: while it shows, location runs without GPS.
 */
public class BaseGPSOffTask extends BaseTask {

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().setGpsOff(true);
    }

    @Override
    protected void onPause() {
        LocationManager.getInstance().setGpsOff(false);
        super.onPause();
    }
}
