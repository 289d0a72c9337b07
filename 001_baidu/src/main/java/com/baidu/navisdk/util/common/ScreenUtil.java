/*
 * Converts between dp and pixels and reports the screen size, the status bar offset and fractions
 * of the screen. Density and the default Display are cached in static fields on first use with a
 * non-null context, and later calls reuse them. The screen-size methods fall back to the cached
 * Display only after getDefaultDisplay has run once.
 */
package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    private static float mDensity = 0;
    private static Display defaultDisplay;

    public static float getDensity(Context context) {
        // Zero marks the cache as unfilled; with a null context it stays zero and zero is
        // returned.
        if (mDensity == 0) {
            if (context != null) {
                mDensity = context.getResources().getDisplayMetrics().density;
            }
        }
        return mDensity;
    }

    public static int dip2px(Context context, int dip) {
        // Adds 0.5 before truncating so the result rounds: density 1.5 and 11 dip give 16.5 + 0.5
        // = 17 px.
        return (int) (getDensity(context) * dip + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    /**
     * 获取屏幕宽度 传递Context参数度量
     */
    public static int getScreenWidth(Context context) {
        // A context takes priority; without one, metrics come from the Display cached by
        // getDefaultDisplay, and 0 is returned if none is cached.
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        } else if (null != defaultDisplay) {
            DisplayMetrics dm = new DisplayMetrics();
            defaultDisplay.getMetrics(dm);
            return dm.widthPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕高度 传递Context参数度量
     */
    public static int getSreenHeight(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        } else if (null != defaultDisplay) {
            DisplayMetrics dm = new DisplayMetrics();
            defaultDisplay.getMetrics(dm);
            return dm.heightPixels;
        }
        return 0;
    }

    /**
     * 获取默认Display，首次获取后缓存
     */
    public static Display getDefaultDisplay(Context context) {

        if (null == defaultDisplay && context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                defaultDisplay = wm.getDefaultDisplay();
            }
        }
        return defaultDisplay;
    }

    public static int getHeight(Context context) {
        return getDefaultDisplay(context).getHeight();
    }

    public static int getWidth(Context context) {
        return getDefaultDisplay(context).getWidth();
    }

    /**
     * 根据Activity获得显示区域 去Status Bar 高度，0表示全屏。
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame sits below the status bar, so a full-screen window yields
        // 0.
        return frame.top;
    }

    public static int percentHeight(Context context, float percent) {
        // Truncates toward zero: height 1920 and percent 0.25 give 480.
        return (int) (getHeight(context) * percent);
    }

    public static int percentWidth(Context context, float percent) {
        return (int) (getWidth(context) * percent);
    }
}
