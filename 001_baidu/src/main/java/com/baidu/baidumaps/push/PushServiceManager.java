/*
 * Connects the bind manager's events to the push SDK. registerListener makes the single instance
 * the PushBindListener. Event 1 records the channel id in static state and starts work when the
 * user has push on; event 0 stops work once both channel and user ids are set. onPushIntent turns
 * bind and unbind results into bind-state updates. Until a channel id arrives, a connectivity
 * receiver retries registration and a state refresh whenever the network is available.
 */
package com.baidu.baidumaps.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.platform.comapi.push.PushBindListener;
import com.baidu.platform.comapi.push.PushBindManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceManager implements PushBindListener {
    /**
     * Both ids are static and shared by every caller; channelId stays "" until event 1 and then
     * holds whatever the event supplied.
     */
    private static String userId = "";
    private static String channelId = "";

    public Context context;
    private static PushServiceManager instance;
    private BroadcastReceiver connectivityReceiver;

    public static PushServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceManager(context);
        }
        return instance;
    }

    private PushServiceManager(Context context) {
        this.context = context;
    }

    public static void registerListener(Context context) {
        PushBindManager.getInstance().setListener(getInstance(context));
    }

    /**
     * Passes the stored switch to the bind manager and, when on, requests config and syncs state;
     * the connectivity receiver calls it on a worker thread.
     */
    public static void refreshPushState(Context context) {
        if (PushPreferences.getInstance(context).isPushEnabled()) {
            PushBindManager.getInstance().setPushEnabled(true);
            PushBindManager.getInstance().requestConfig();
            PushBindManager.getInstance().syncState();
        } else {
            PushBindManager.getInstance().setPushEnabled(false);
        }
    }

    public void start() {
        startWork(0);
    }

    /**
     * Starts the SDK only once a non-empty channel id has arrived, so start() before event 1 does
     * nothing.
     */
    private void startWork(int accountType) {
        if (channelId != null) {
            if (!channelId.equals("")) {
                PushManager.startWork(context.getApplicationContext(), 1, channelId);
            }
        }
    }

    public void stop() {
        PushManager.stopWork(context.getApplicationContext());
    }

    /**
     * Any failure while reading the extras, such as a missing content array, drops the intent;
     * content is decoded with the platform default charset.
     */
    public void onPushIntent(Intent intent) {
        String method;
        int errorCode;
        String content;
        try {
            method = intent.getStringExtra("method");
            errorCode = intent.getIntExtra("error_msg", 0);
            content = new String(intent.getByteArrayExtra("content"));
        } catch (Exception e) {
            return;
        }

        if ((errorCode == 0) && "method_bind".equals(method)) {
            // The static userId is overwritten even when parsing fails; a null id then skips the
            // update.
            userId = parseUserId(content);
            if (userId != null) {
                PushBindManager.getInstance().updateBindState(userId, 1);
            }
        } else if ("method_unbind".equals(method)) {
            // Unbind is reported for the current userId whatever the error code.
            PushBindManager.getInstance().updateBindState(userId, 0);
        }
    }

    /**
     * Expects {"response_params":{"user_id":...}} and returns null on any JSON error.
     */
    private String parseUserId(String responseString) {
        String strUserID = null;
        try {
            JSONObject jsonRespone = new JSONObject(responseString);
            JSONObject jsonContent = jsonRespone.getJSONObject("response_params");
            strUserID = jsonContent.getString("user_id");
        } catch (JSONException e) {
        }
        return strUserID;
    }

    @Override
    public void onPushEvent(String channelId, int eventId) {
        switch (eventId) {
            case 0: // 停止
                if (((PushServiceManager.channelId != null) && !(PushServiceManager.channelId.equals("")))
                        && ((PushServiceManager.userId != null) && !(PushServiceManager.userId.equals("")))) {
                    stop();
                    PushServiceManager.userId = null;
                }
                break;
            case 1: // 启动
                PushServiceManager.channelId = channelId;
                if (PushPreferences.getInstance(context).isPushEnabled()) {
                    getInstance(context).start();
                }
                // Once bound, the connectivity retry is no longer needed; unregisterReceiver
                // throws for a receiver that isn't registered, so that failure is ignored.
                try {
                    if (connectivityReceiver != null) {
                        context.unregisterReceiver(connectivityReceiver);
                        connectivityReceiver = null;
                    }
                } catch (Exception e) {
                }
                break;
            default:
        }
    }

    private boolean isBound() {
        return !TextUtils.isEmpty(channelId);
    }

    /**
     * Acts only while unbound. The same receiver object is reused across calls, and registration
     * errors are swallowed.
     */
    public void registerConnectivityReceiver() {
        if (!isBound()) {
            if (connectivityReceiver == null) {
                connectivityReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, Intent intent) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            registerListener(context);
                            // refreshPushState runs on its own thread rather than in the receiver
                            // callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPushState(context);
                                }
                            }).start();
                        }
                    }
                };
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
                context.registerReceiver(connectivityReceiver, filter);
            } catch (Exception e) {
            }
        }
    }
}
