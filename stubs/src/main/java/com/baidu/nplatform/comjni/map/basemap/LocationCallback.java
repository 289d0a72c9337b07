// Stands in for the navigation engine's location layer callback: it keeps the JSON that the
// location layer draws.
package com.baidu.nplatform.comjni.map.basemap;

public class LocationCallback {
    private static String sData;

    public static void setData(String data) {
        sData = data;
    }
}
