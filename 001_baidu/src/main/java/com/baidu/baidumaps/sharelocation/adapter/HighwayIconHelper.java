/*
 * Maps an integer index onto one of five drawable resources, wrapping around the array.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import com.baidu.navisdk.R;

public class HighwayIconHelper {

    /** 图标数组 */
    private static int iconIds[] = {R.drawable.nsdk_drawable_rg_highway_help_gb,
            R.drawable.nsdk_drawable_rg_highway_left_arrow_night,
            R.drawable.nsdk_drawable_rg_highway_go_ahead,
            R.drawable.nsdk_drawable_rg_highway_go_ahead_night,
            R.drawable.nsdk_drawable_rg_highway_left_arrow
    };

    public static final int getHighwayIcon(int ix) {
        int iconNum = iconIds.length;
        // ix must not be negative; for example 7 % 5 = 2 picks the third entry.
        return iconIds[ix % iconNum];
    }
}
