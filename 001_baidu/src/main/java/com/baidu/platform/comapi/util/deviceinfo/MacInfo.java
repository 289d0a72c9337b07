/*
 * Reads the Wi-Fi MAC address from WifiManager and derives a persistent identifier from it. The
 * address is stripped of colons, AES-encrypted through CryptoUtil, hex-encoded and stored under
 * "macid" in the "mac" shared preferences. load both fills the address and opens the preferences,
 * and getMac and getMacId call it when the address is empty. Once an identifier is stored, it is
 * returned from preferences without being computed again.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.ByteUtil;
import com.baidu.platform.comapi.util.CryptoUtil;

public class MacInfo {
    private String mac;
    private byte[] encryptionKey = "YOUR_AES_KEY_16B".getBytes();
    SharedPreferences prefs;

    public void load(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                this.mac = wifiInfo.getMacAddress();
            }
        }
        
        if (prefs == null) {
            prefs = context.getSharedPreferences("mac", 0);
        }
    }

    public String getMac() {
        if (TextUtils.isEmpty(mac)) {
            load(MapSdk.getContext());
        }

        return mac;
    }

    private String getMacWithoutColons() {
        String s = getMac();
        if (!TextUtils.isEmpty(s)) {
            return s.replaceAll(":", "");
        }

        return "";
    }

    private String encrypt(String rawValue) {
        String retVal = null;
        try {
            byte[] encrypted = CryptoUtil.aesEncrypt(new String(encryptionKey), rawValue.getBytes());
            retVal = ByteUtil.toHexString(encrypted);
        } catch (Exception e) {
        }

        return retVal;
    }

    public String getMacId() {
        if (TextUtils.isEmpty(mac)) {
            load(MapSdk.getContext());
        }
        
        // The stored id is read first and is computed and saved only when nothing is stored. An
        // empty or failed encryption result is returned without saving, so the next call retries.
        String id = prefs.getString("macid", "");
        if (TextUtils.isEmpty(id)) {
            id = encrypt(getMacWithoutColons());
            if (!TextUtils.isEmpty(id)) {
                prefs.edit().putString("macid", id).commit();
            }
        }

        return id;
    }

}
