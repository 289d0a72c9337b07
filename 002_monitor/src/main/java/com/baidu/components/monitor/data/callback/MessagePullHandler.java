/*
 * Reports a platform result's result type to the MonitorPlatformClient singleton when its error
 * code is zero. Any other code only logs a failure and reports nothing.
 */
package com.baidu.components.monitor.data.callback;

import android.util.Log;

import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.result.RequestResult;

public class MessagePullHandler implements ResultListener {
    @Override
    public void onResult(RequestResult requestResult) {
        // Zero is the only success code, so a result with code 3 takes the log-only branch.
        if(requestResult.getErrorCode() == 0) {
            Log.d("LocationMonitor", "NewMessageReceiver 请求拉去消息");
            MonitorPlatformClient.getInstance().reportEvent(requestResult.getResultType());
        } else {
            Log.d("LocationMonitor", "拉取消息失败");
        }
    }
}
