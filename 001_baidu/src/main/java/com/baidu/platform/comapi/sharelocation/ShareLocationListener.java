/*
 * Callbacks for share-location engine events, each receiving the raw Message whose arg1 selected
 * it. ShareLocationDispatcher calls at most one per message.
 */
package com.baidu.platform.comapi.sharelocation;

import android.os.Message;

public interface ShareLocationListener {

    public void onStart(Message msg);

    public void onStop(Message msg);

    public void onTimeout(Message msg);

    public void onError(Message msg);

    public void onUserJoin(Message msg);

    public void onUserLeave(Message msg);

    public void onLocationUpdate(Message msg);

    public void onStateChanged(Message msg);

    public void onResult(Message msg);
}
