/*
 * Keeps nearby settings in app preferences through a lazily created singleton: a first-arrival
 * flag and a set of hot names the user has clicked. The clicked set is read once from a
 * comma-separated string and then cached. markClicked adds to the cache and rewrites the full
 * string. isWithinTravelWindow is a static check of the current time against a fixed range of
 * epoch milliseconds.
 */
package com.baidu.baidumaps.nearby.hot;

import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;

import java.util.HashSet;
import java.util.Set;

public class NearbyPrefs {
    private static NearbyPrefs instance;
    private Set<String> clickedHotNames = null;

    public static synchronized NearbyPrefs getInstance() {
        if (instance == null) {
            instance = new NearbyPrefs();
        }
        return instance;
    }

    private static Preferences getPreferences() {
        return Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
    }

    public final boolean isFirstArriveTravelCity() {
        // Defaults to true until setFirstArriveTravelCity stores a value.
        return getPreferences().getBoolean("first_arrive_travel_city", true);
    }

    public final void setFirstArriveTravelCity(boolean firstTime) {
        getPreferences().putBoolean("first_arrive_travel_city", firstTime);
    }

    public static boolean isWithinTravelWindow() {
        long time = System.currentTimeMillis();

        return time >= 1366776000000L && time <= 1367640000000L;
    }

    public boolean isClicked(String name) {
        return getClickedHotNames().contains(name);
    }

    private synchronized Set<String> getClickedHotNames() {
        if (clickedHotNames == null) {
            clickedHotNames = new HashSet<String>();
            // Empty pieces are dropped, so the default empty string and stray commas give no
            // names. A name containing a comma would come back as separate names.
            String[] data = getPreferences().getString("main_map_clicked_hot", "").split(",");
            for (String name : data) {
                if (!TextUtils.isEmpty(name)) {
                    clickedHotNames.add(name);
                }
            }
        }

        return clickedHotNames;
    }

    public synchronized void markClicked(String name) {
        // Empty names and "酒店" are never recorded. If "a,b" is stored, marking c writes "a,b,c",
        // with the old names in the set's iteration order.
        if (!TextUtils.isEmpty(name) && !"酒店".equals(name)) {
            Set<String> set = getClickedHotNames();
            if (!set.contains(name)) {
                StringBuilder sb = new StringBuilder();
                for (String old : set) {
                    sb.append(old)
                    .append(',');
                }

                sb.append(name);
                clickedHotNames.add(name);
                getPreferences().putString("main_map_clicked_hot", sb.toString());
            }
        }
    }
}
