/*
 * Decides whether a name's hot marker shows. It needs an entry in NearbyGridAdapter.hotDataMap, no
 * recorded click in NearbyPrefs, and the current time within the entry's inclusive start-to-end
 * window.
 */
package com.baidu.baidumaps.nearby.hot;

import com.baidu.baidumaps.nearby.adapter.HotData;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;

public class HotChecker {

    public static boolean isHotActive(String name) {
        HotData hotHolder = NearbyGridAdapter.hotDataMap.get(name);
        if (hotHolder != null && !NearbyPrefs.getInstance().isClicked(name)) {
            long nowTime = System.currentTimeMillis();
            return nowTime >= hotHolder.startTime && nowTime <= hotHolder.endTime;
        }
        return false;
    }
}
