/*
 * Serves app version, network, device and location facts to map components through one shared
 * instance, and opens the phone dialer. Most getters forward to a platform singleton.
 * getDeviceInfo copies five fields of the phone info bundle into a new bundle and turns that into
 * a JSON string. openTel cleans the number with processPhoneNum, then starts a tel: view intent
 * from the sandbox's current activity.
 */
package com.baidu.mapframework.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.JSONUtils;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class AppUtilsApi implements AppUtilsInterface {

    /**
     * The Holder class is initialized only on first access, so the instance is built lazily, and
     * JVM class initialization creates it once even under concurrent calls.
     */
    public static AppUtilsApi getInstance() {
        return Holder.sInstance;
    }

    private AppUtilsApi() {
    }

    @Override
    public String getAppVersionName() {
        return SysOSAPIv2.getInstance().getVersionName();
    }

    @Override
    public int getAppVersionCode() {
        return SysOSAPIv2.getInstance().getVersionCode();
    }

    @Override
    public String getNetType() {
        return SysOSAPIv2.getInstance().getNetType();
    }

    @Override
    public String getDeviceInfo(){
        Bundle b = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // A fresh bundle holds only os, sv, channel, resid and cuid, so no other phone-info entry
        // reaches the JSON string.
        Bundle outBundle=new Bundle();
        String os = b.getString("os");
        String sv = b.getString("sv");
        String channel = b.getString("channel");
        String resid = b.getString("resid");
        String cuid = b.getString("cuid");
        outBundle.putString("os",os);
        outBundle.putString("sv",sv);
        outBundle.putString("channel",channel);
        outBundle.putString("resid",resid);
        outBundle.putString("cuid",cuid);
        return JSONUtils.bundleTransferToSimpleJsonString(outBundle);
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(MapSdk.getContext());
    }

    @Override
    public boolean isLocationAvailable() {
        return LocationManager.getInstance().isLocationValid();
    }

    @Override
    public String getCloudControlPreference(){
        return "";
    }

    @Override
    public String getCloudControlPreference(String configKey){
        return "";
    }
    @Override
    public void openTel(String phoneNumber) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
        // the call; an empty or null input gives a bare "tel:".
        Uri uri = Uri.parse("tel:" + processPhoneNum(phoneNumber));
        Intent dialIntent = new Intent(Intent.ACTION_VIEW, uri);
        SandboxManager.getInstance().getActivity().startActivity(dialIntent);
    }

    /**
     * Keeps only the digits of the first comma-separated number, for example "010-1234 5678,139"
     * becomes "01012345678".
     */
    private String processPhoneNum(final String tel) {
        if (TextUtils.isEmpty(tel)) {
            return "";
        }

        // 不使用通过逗号分隔多个号码，只处理第一个
        int index = tel.indexOf(",");
        String phoneNum = tel;
        if (index != -1) {
            phoneNum = tel.substring(0, index);
        }

        // 去掉非数字字符
        phoneNum = phoneNum.replaceAll("[^0-9]","");
        return phoneNum;
    }

    static class Holder {
        static final AppUtilsApi sInstance = new AppUtilsApi();
    }
}
