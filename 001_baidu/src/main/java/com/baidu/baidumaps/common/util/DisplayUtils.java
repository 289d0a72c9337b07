/*
 * Converts between dip and pixels and reads the screen size, caching the density and the default
 * display in statics on first use.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static float density = 0;
    private static float cachedScale = 0;
    private static Display display;

    public static float getDensity(Context c) {
        // Zero marks a density not read yet; later calls ignore the context passed.
        if (density == 0) {
            density = c.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int dipToPx(int dip, Context c) {
        // Rounds half up: density 1.5 and 15 dip give 22.5 + 0.5, which is 23 px.
        return (int) (.5f + getDensity(c) * dip);
    }

    public static int pxToDip(int px, Context c) {
        // The inverse conversion: 23 px at density 1.5 is 15.33, and adding 0.5 and truncating
        // gives 15.
        return (int) (.5f + px / getDensity(c));
    }

	public static Display getDisplay(Context c) {
		if (display == null) {
			display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
		}
		return display;
	}

	public static int getScreenHeight(Context c) {
		return getDisplay(c).getHeight();
	}

	public static int getScreenWidth(Context c) {
		return getDisplay(c).getWidth();
	}
}
