/*
 * Caches display metrics (pixel size, density, per-axis dpi and density dpi) and a scale derived
 * from density dpi, all starting at -1 as the unloaded marker. When its own field is still -1, any
 * getter reloads every field from the SDK's context.
 */
package com.baidu.platform.comapi.util.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.MapSdk;

public class ScreenInfo {
    private int width = -1;
    private int height = -1;
    private float density = -1;
    private int xdpi = -1;
    private int ydpi = -1;
    private int densityDpi = -1;
    private double scale = -1;

    public void load(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        // xdpi and ydpi are truncated to int, so 401.9 becomes 401.
        xdpi = (int) dm.xdpi;
        ydpi = (int) dm.ydpi;
        // densityDpi is read only above API level 3; older levels and a reported 0 both fall back
        // to 160.
        if (Build.VERSION.SDK_INT > 3) {
            densityDpi = dm.densityDpi;
        }

        else {
            densityDpi = 160;
        }

        if (0 == densityDpi) {
            densityDpi = 160;
        }
        // Scale is measured against 240 dpi: 480 gives 2.0 and 160 gives about 0.667.
        scale = densityDpi / 240d;
    }

    public int getWidth() {
        if (-1 == width) {
            load(MapSdk.getContext());
        }
        return width;
    }

    public int getHeight() {
        if (-1 == height) {
            load(MapSdk.getContext());
        }

        return height;
    }

    public float getDensity() {
        if (-1 == density) {
            load(MapSdk.getContext());
        }

        return density;
    }

    public int getXdpi() {
        if (-1 == xdpi) {
            load(MapSdk.getContext());
        }
        return xdpi;
    }

    public int getYdpi() {
        if (-1 == ydpi) {
            load(MapSdk.getContext());
        }
        return ydpi;
    }

    public int getDensityDpi() {
        if (-1 == densityDpi) {
            load(MapSdk.getContext());
        }
        return densityDpi;
    }

    public double getScale() {
        if (-1 == scale) {
            load(MapSdk.getContext());
        }

        return scale;
    }
}
