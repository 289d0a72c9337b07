/*
 * Bundles a position, a power value and an ac value, registers the listener under key 32, and
 * hands the bundle to MonitorBridge.uploadLocationInfo.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class PowerStateRequest implements ResultListenerRegistrar{

    private int positionX;
    private int positionY;
    private int power;
    private int ac;

    /**
     * All four values are stored unchanged as ints. positionX and positionY go out as "x" and "y",
     * the same keys the fence requests use.
     */
    public PowerStateRequest(int positionX, int positionY, int power,
            int ac) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.power = power;
        this.ac = ac;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("x",this.positionX);
        bundle.putInt("y",this.positionY);
        bundle.putInt("power",this.power);
        bundle.putInt("ac",this.ac);
        MonitorBridge.getInstance().setResultListener(32,resultListener);
        MonitorBridge.getInstance().uploadLocationInfo(bundle);
    }
}
