package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the cloud TTS SDK's InitParam: parameters written as "key=value" pairs joined by ",".
 */
public class InitParam {

    private final StringBuilder mConfig = new StringBuilder();

    public void addParam(String key, String value) {
        if (mConfig.length() > 0) {
            mConfig.append(',');
        }
        mConfig.append(key).append('=').append(value);
    }

    public String getStringConfig() {
        return mConfig.toString();
    }
}
