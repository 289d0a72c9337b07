/*
 * Receives a share's outcome; the Weixin adapter always passes null JSON.
 */
package com.baidu.baidumaps.share.social;

import org.json.JSONObject;

public interface ShareListener {
    void onComplete(JSONObject jsObject);
    void onError(int errorCode, JSONObject jsObject);
    void onCancel();
}
