/*
 * Turns a pushed result into a notification and a broadcast, and both carry the same message
 * object.
 */
package com.baidu.components.monitor.data.callback;

import android.content.Intent;
import android.util.Log;

import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.widget.NotificationHelper;

public class PushMessageHandler implements ResultListener {
    @Override
    public void onResult(RequestResult requestResult) {
        // The result's data must be a non-null IMessage; otherwise the cast or the getClass call
        // below throws.
        IMessage imessage = (IMessage) requestResult.getData();
        Log.d("LocationMonitor", "接收到推送消息" + imessage.getClass().getSimpleName());
        NotificationHelper.showNotification(imessage);
        Intent intent = new Intent("com.baidu.components.monitor.ACTION_PUSH_MESSAGE");
        intent.putExtra("message", imessage);
        // Uses the static baseActivity as the Context, so it must be set before any push arrives.
        MonitorEntity.baseActivity.sendBroadcast(intent);
    }
}
