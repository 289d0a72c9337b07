package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the cloud TTS SDK's licence expiry time (seconds); 0 while no licence is read.
 */
public class AuthExpireTime {

    private long mExpireTime = 0;

    public long getExpireTime() {
        return mExpireTime;
    }
}
