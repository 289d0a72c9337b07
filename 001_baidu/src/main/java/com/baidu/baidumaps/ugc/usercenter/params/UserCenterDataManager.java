/*
 * Lazily created singleton that keeps a new-message flag in the 'user_center_config' preferences,
 * so the flag persists outside memory. The holder class defers construction, and with it the
 * MapSdk context lookup, to the first getInstance call.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

import com.baidu.mapframework.common.config.Preferences;
import com.baidu.platform.comapi.MapSdk;

public class UserCenterDataManager {

    public static String newMsgCountKey = "new_msg_count_key";
    private Preferences preferences;

    private static class Holder {
        static final UserCenterDataManager instance = new UserCenterDataManager();
    }

    public static UserCenterDataManager getInstance() {
        return Holder.instance;
    }

    private UserCenterDataManager() {
        preferences = Preferences.build(MapSdk.getContext(), "user_center_config");
    }

    public boolean hasNewMsg() {
        // Returns false until a value has been stored.
        return preferences.getBoolean(newMsgCountKey, false);
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        preferences.putBoolean(newMsgCountKey, hasNewMsg);
    }
}
