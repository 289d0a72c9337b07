package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A page that needs no satellite fix: while it shows, location runs without GPS.
 */
public abstract class BaseGPSOffPage extends BasePage {

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().setGpsOff(true);
    }

    @Override
    public void onPause() {
        LocationManager.getInstance().setGpsOff(false);
        super.onPause();
    }
}
