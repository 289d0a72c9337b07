/*
 * Gives the current account uid. It returns an empty string when not logged in; otherwise it
 * returns the account's uid, falling back to the uid stored through setUid when that is empty.
 */
package com.baidu.baidumaps.game;

import android.text.TextUtils;

import com.baidu.mapframework.common.account.SapiAccountHelper;

public class GameAccount {
    private static String storedUid = "";

    public static void setUid(String uid) {
        storedUid = uid;
    }

    public static String getUid() {
        String uid = "";
        if(SapiAccountHelper.getInstance().isLogin2()) {
            uid = SapiAccountHelper.getInstance().getUid();
            if(TextUtils.isEmpty(uid)) {
                uid = storedUid;
            }
        }
        return uid;
    }
}
