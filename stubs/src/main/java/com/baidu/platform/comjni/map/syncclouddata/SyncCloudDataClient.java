package com.baidu.platform.comjni.map.syncclouddata;

/**
 * Stands in for the cloud-sync engine's client (engine boundary, a signed-in service): it is
 * created, but it is never ready and takes no upload, so nothing is ever synced.
 */
public class SyncCloudDataClient {

    public int create() {
        return 1;
    }

    public boolean init() {
        return false;
    }

    public int release() {
        return 0;
    }

    public boolean isReady() {
        return false;
    }

    public boolean uploadData(String data) {
        return false;
    }

    public String getSyncData() {
        return null;
    }

    public String getUserInfo() {
        return null;
    }

    public boolean setUserInfo(String userInfo) {
        return false;
    }
}
