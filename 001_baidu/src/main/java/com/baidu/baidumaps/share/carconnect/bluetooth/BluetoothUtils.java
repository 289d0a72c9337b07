/*
 * Small Bluetooth helpers: picking headset-class devices out of a paired set, closing streams
 * while logging failures, and swapping a stored MAC value in SharedPreferences.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BluetoothUtils {

    /**
     * A null device gives false; otherwise the device class must equal 1032 exactly.
     */
    public static boolean isHeadset(BluetoothDevice device) {
        boolean b = false;
        if (device != null) {
            int deviceClass = device.getBluetoothClass().getDeviceClass();
            if (1032 == deviceClass) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Keeps the iteration order of the set; pairedDevices must be non-null.
     */
    public static ArrayList<BluetoothDevice> filterHeadsets(Set<BluetoothDevice> pairedDevices) {
        ArrayList<BluetoothDevice> headsets = new ArrayList<BluetoothDevice>();
        Iterator<BluetoothDevice> it = pairedDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice bd = it.next();
            if (isHeadset(bd)) {
                headsets.add(bd);
            }
        }
        return headsets;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The failure is only logged through BtLogger.error, never rethrown.
                BtLogger.error(e.toString());
            }
        }
    }

    /**
     * Returns the previous value under "mac" ("" if none) and overwrites it only when the new one
     * is non-null and non-empty; commit writes synchronously.
     */
    public static String saveMac(SharedPreferences pref, String mac) {
        final String KEY_MAC = "mac";
        String oldMac = pref.getString(KEY_MAC, "");
        if (mac != null && !"".equals(mac)) {
            pref.edit().putString(KEY_MAC, mac).commit();
        }

        return oldMac;
    }

}
