package com.baidu.platform.comjni.map.syncclouddata;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync engine's client (engine boundary, a signed-in service). It is ready
 * once a user's bduss is set. There is no other device, so the cloud keeps, for each kind of
 * favourite (the upload's "type"), the set this device uploaded last, one version past the
 * upload's; an upload is answered with engine message 521, event 2, and that kept set (version,
 * type, data) is the sync data.
 */
public class SyncCloudDataClient {

    private String userInfo = "{}";
    private String syncData;

    public int create() {
        return 1;
    }

    public boolean init() {
        return true;
    }

    public int release() {
        return 0;
    }

    public boolean isReady() {
        try {
            return new JSONObject(userInfo).optString("bduss").length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean uploadData(String data) {
        if (!isReady()) {
            return false;
        }
        try {
            JSONObject upload = new JSONObject(data);
            JSONObject kept = new JSONObject();
            kept.put("version", String.valueOf(Long.parseLong(upload.optString("version", "0")) + 1));
            kept.put("type", upload.getString("type"));
            kept.put("data", upload.getString("data"));
            syncData = kept.toString();
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
        MessageProxy.dispatchMessage(521, 2, 0, 0);
        return true;
    }

    public String getSyncData() {
        return syncData;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        return true;
    }
}
