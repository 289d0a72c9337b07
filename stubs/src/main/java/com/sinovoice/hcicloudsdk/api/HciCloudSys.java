package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;

/**
 * Stand-in for the cloud TTS SDK's system module and its licence service. No licence is held here
 * and the service refuses every check, so reading the expiry time fails.
 */
public class HciCloudSys {

    /** The SDK's answer for a missing or refused licence. */
    private static final int ERROR_AUTH = 1;

    public static int hciInit(String config, Context context) {
        return 0;
    }

    public static int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        return ERROR_AUTH;
    }

    public static int hciCheckAuth() {
        return ERROR_AUTH;
    }

    public static int hciRelease() {
        return 0;
    }
}
