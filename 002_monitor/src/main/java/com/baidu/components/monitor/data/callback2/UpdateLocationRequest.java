/*
 * Sends a position and a bdids string to MonitorBridge.sendHelpToMaster after registering the
 * listener under key 34.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class UpdateLocationRequest implements ResultListenerRegistrar{

    private int positionX;
    private int positionY;
    /**
     * A single String, sent unchanged under the key "bdids"; no splitting or check happens here.
     */
    private String bdids;

    public UpdateLocationRequest(int positionX, int positionY, String bdids) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.bdids = bdids;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("x",this.positionX);
        bundle.putInt("y",this.positionY);
        bundle.putString("bdids",this.bdids);
        MonitorBridge.getInstance().setResultListener(34,resultListener);
        MonitorBridge.getInstance().sendHelpToMaster(bundle);
    }
}
