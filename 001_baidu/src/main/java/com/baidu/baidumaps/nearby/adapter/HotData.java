/*
 * Holds a named hot entry with a millisecond validity window, built from a "start-end" string of
 * yyyyMMdd dates. loadAll reads the entries from a string-array resource, splits each
 * "name[window]" into a name and window text, and passes both to create. isActive scans that
 * freshly loaded array by name. Equality and hashing use the name alone, so entries with the same
 * name but different windows compare equal.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HotData {

    public final String name;
    public final long startTime;
    public final long endTime;
    /**
     * Mutable, unlike the other fields; callers set it after create, and NearbyGridAdapter copies
     * it onto grid items.
     */
    public String badge;
    /**
     * Shared by every create call; each parsed date becomes midnight at the start of that day in
     * the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");


    private HotData(String name, long startTime, long endTime) {
        if (name == null) {
            try {
                throw new NullPointerException("HOT name is not allow null");
            } catch (NullPointerException e)/* do nothing */ {}
        }
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * A null timeString gives an open window from 0 to Long.MAX_VALUE. Otherwise the part before
     * '-' is the start and the part after it is the end. A missing second part leaves endTime at
     * 0. Any parse failure, including an empty string, gives a 0-to-0 window that has already
     * ended.
     */
    public static HotData create(String name, String timeString) {
        if (timeString == null) {
            return new HotData(name, 0, Long.MAX_VALUE);
        } else {
            String[] times = timeString.split("-");

            synchronized (DATE_FORMAT) {
                /* SimpleDateFormat is not thread safe, so synchronize it */
                try {
                    long startTime = 0;
                    long endTime = 0;

                    if (times != null && times.length > 0) {
                        Date startDate = DATE_FORMAT.parse(times[0]);
                        startTime = startDate.getTime();
                    }

                    if (times != null && times.length > 1) {
                        Date endDate = DATE_FORMAT.parse(times[1]);
                        // The one-day shift below adds 3600 * 1000 * 24 = 86,400,000 ms, which
                        // still fits in an int, so a window ending on a given day holds for that
                        // whole day.
                        endTime = endDate.getTime();
                        // 把endDate推移到下一天的0点
                        endTime += 3600 * 1000 * 24;
                    }

                    return new HotData(name, startTime, endTime);
                } catch (Exception e) {
                    return new HotData(name, 0, 0);
                }
            }
        }
    }


    /**
     * Returns null when MapSdk.getContext() returns null. Entries look like "name[start-end]". A '[' at
     * position 0 is not treated as a window, and an entry with '[' must also contain a later ']',
     * or substring throws.
     */
    public static HotData[] loadAll() {
        Context context = MapSdk.getContext();
        if (context == null) {
            return null;
        }

        String[] allHot = context.getResources().getStringArray(R.array.main_map_poi_config);
        HotData[] ret = new HotData[allHot.length];

        int len = allHot.length;
        for (int i = 0; i < len; i++) {
            String name = allHot[i];
            String time = null;
            int pos = name.indexOf('[');
            // pos > 0 needs a non-empty name before the bracket. Entries without '[' keep time
            // null and so get the open window.
            if (pos > 0) {
                time = name.substring(pos + 1, name.indexOf(']'));
                name = name.substring(0, pos);
            }
            ret[i] = HotData.create(name, time);
        }

        return ret;
    }

    /**
     * Reloads the resource array on every call and compares only endTime with the current time;
     * startTime is not consulted. Returns false when loadAll returns null or no name matches.
     */
    public static boolean isActive(Context context, String name) {
        HotData[] holders = loadAll();
        if (holders != null) {
            for (HotData holder : holders) {
                if (holder.name.equals(name) && holder.endTime > System.currentTimeMillis()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A name-only hash matches equals; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HotData other = (HotData) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
}
