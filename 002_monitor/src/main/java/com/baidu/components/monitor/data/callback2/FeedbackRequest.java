/*
 * Packs a bdid, a token and an int accept value into a bundle, logs the bdid and the accept value,
 * registers the listener under key 28, and calls responseInvitation.
 */
package com.baidu.components.monitor.data.callback2;

import android.os.Bundle;
import android.util.Log;

import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.ResultListenerRegistrar;

public class FeedbackRequest implements ResultListenerRegistrar {

    private String bdid;
    private String token;
    /**
     * Passed through unchanged under the key "accept"; its value is not checked here.
     */
    private int    accept;

    public FeedbackRequest(String bdid, String token, int accept) {
        this.bdid = bdid;
        this.token = token;
        this.accept = accept;
    }

    @Override
    public void registerListener(ResultListener resultListener) {
        Bundle bundle = new Bundle();
        bundle.putString("bdid",this.bdid);
        bundle.putString("token",this.token);
        bundle.putInt("accept",this.accept);
        Log.d("LocationMonitor","feedback bdid:"+this.bdid);
        // The token itself is not written to the log
        Log.d("LocationMonitor","feedback token:"+(this.token == null ? "null" : "***"));
        Log.d("LocationMonitor","feedback accept:"+this.accept);
        // The listener is set before responseInvitation runs, so it is already registered when the
        // request starts.
        MonitorBridge.getInstance().setResultListener(28,resultListener);
        Log.d("LocationMonitor","go to feedback(param)");
        MonitorBridge.getInstance().responseInvitation(bundle);
    }
}
