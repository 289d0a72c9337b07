package com.baidu.mapframework.api;

/**
 * What components can ask about the app and the device.
 */
public interface AppUtilsInterface {
    String getAppVersionName();

    int getAppVersionCode();

    String getNetType();

    String getDeviceInfo();

    boolean isNetworkAvailable();

    boolean isLocationAvailable();

    String getCloudControlPreference();

    String getCloudControlPreference(String configKey);

    void openTel(String phoneNumber);
}
