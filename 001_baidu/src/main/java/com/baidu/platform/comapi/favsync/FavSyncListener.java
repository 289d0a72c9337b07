/*
 * Callback receiving a sync payload, or null, with the message's arg1 code.
 */
package com.baidu.platform.comapi.favsync;

public interface FavSyncListener {
    public void onSyncResult(String result, int type);

}
