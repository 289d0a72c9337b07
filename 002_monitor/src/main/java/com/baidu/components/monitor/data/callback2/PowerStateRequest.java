package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

/**
 * Sends a position plus power and ac values to uploadLocationInfo; the result goes to the listener
 * stored under 32.
 */
public class PowerStateRequest implements ResultListenerRegistrar{

    private int positionX;
    private int positionY;
    private int power;
    private int ac;

    public PowerStateRequest(int PowerStateRequest_positionX, int PowerStateRequest_positionY, int PowerStateRequest_power,
            int PowerStateRequest_ac) {
        this.positionX = PowerStateRequest_positionX;
        this.positionY = PowerStateRequest_positionY;
        this.power = PowerStateRequest_power;
        this.ac = PowerStateRequest_ac;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("x",this.positionX);
        bundle.putInt("y",this.positionY);
        // Power and ac go as plain ints; the code sets no range on either.
        bundle.putInt("power",this.power);
        bundle.putInt("ac",this.ac);
        MonitorBridge.getInstance().setResultListener(32,resultListener);
        MonitorBridge.getInstance().uploadLocationInfo(bundle);
    }
}
