/*
 * Static helpers for the share-location feature. The time helpers turn two epoch-millisecond
 * stamps into date4j DateTime values in the device's default time zone and build Chinese relative
 * or countdown labels from them. parsePoint reads "x,y" strings, and buildBound folds a list of
 * them into a MapBound. addShortcut asks the launcher, by broadcast, to create a home-screen
 * shortcut.
 */
package com.baidu.baidumaps.sharelocation.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import hirondelle.date4j.DateTime;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.util.ArrayList;
import java.util.TimeZone;

public class ShareUtils {
    public static int millisToSeconds(long millisSecond) {
        // Integer division truncates, then the long is narrowed to int, so 1999 ms gives 1.
        return Long.valueOf(millisSecond / 1000).intValue();
    }

    public static long secondsToMillis(long second) {
        return 1000 * second;
    }

    /**
     * 时间格式：
     * 1. 当同一天之内的, 时间精确到分钟
     * 2. 不同天之内的，显示X天前、X月前或半年前
     */
    public static String formatRecentTime(long createTimeStamp, long nowTimeStamp) {
        String ret = "";
        TimeZone timeZone = TimeZone.getDefault();
        DateTime createTime = DateTime.forInstant(createTimeStamp, timeZone);
        DateTime now = DateTime.forInstant(nowTimeStamp, timeZone);
        boolean isSameDay = createTime.isSameDayAs(now);
        if (isSameDay) {
            // Under three minutes counts as "刚刚". Anything later in the same day shows the clock
            // time instead.
            long minter = createTime.numSecondsFrom(now) / 60;
            if (minter <= 3) {
                ret = "刚刚";
            } else {
                ret = createTime.format("hh:mm");
            }
        } else {
            // With 95 days, the result is divided by 30 to give 3, producing "3月前". With 200 days,
            // it gives 6, producing "半年前". A day count of zero or less matches no branch, so the
            // empty string is returned.
            int result = createTime.numDaysFrom(now);
            if (result == 1) {
                ret = "昨天 " + createTime.format("hh:mm");
            } else if (result > 1 && result <= 30) {
                ret = new StringBuilder(String.valueOf(result)).append("天前").toString();
            } else if (result > 30) {
                result /= 30;
                if (result >= 6) {
                    ret = "半年前";
                } else {
                    ret = new StringBuilder(String.valueOf(result)).append("月前").toString();
                }
            }
        }

        return ret;
    }
    
    /**
     * 时间按天显示，如今天 02:30，昨天 01:23，前天 10:11，其他的显示具体时间如 YYYY-MM-DD hh:mm
     */
    public static String formatDayTime(long createTimeStamp, long nowTimeStamp) {
        String ret;
        TimeZone timeZone = TimeZone.getDefault();
        DateTime createTime = DateTime.forInstant(createTimeStamp, timeZone);
        DateTime now = DateTime.forInstant(nowTimeStamp, timeZone);
        if (createTime.isSameDayAs(now)) {
            ret = "今天 " + createTime.format("hh:mm");
        } else {
            int result = createTime.numDaysFrom(now);
            if (result == 1) {
                ret = "昨天 " + createTime.format("hh:mm");
            } else if (result == 2) {
                ret = "前天 " + createTime.format("hh:mm");
            } else {
                // Outside the last three days, the label falls back to a full date and time in
                // date4j format tokens.
                ret = createTime.format("YYYY-MM-DD hh:mm");
            }
        }
        return ret;
    }
    
    /**
     * 相对时间, 例如:刚刚,X分钟前,X小时前,X天前,X周前,X月前,半年前.
     */
    public static String formatElapsedTime(long createTimeStamp, long nowTimeStamp) {
        String ret = "";
        TimeZone timeZone = TimeZone.getDefault();
        DateTime createTime = DateTime.forInstant(createTimeStamp, timeZone);
        DateTime now = DateTime.forInstant(nowTimeStamp, timeZone);
        boolean isSameDay = createTime.isSameDayAs(now);
        if (isSameDay) {
            long minter = createTime.numSecondsFrom(now) / 60;
            if (minter <= 1) {
                ret = "刚刚";
            } else {
                // At 60 minutes or more, only whole hours are shown. Both inner branches build the
                // same text, so 125 minutes gives "2小时前".
                long hour = minter / 60;
                if (hour < 1) {
                    ret = new StringBuilder(String.valueOf(minter)).append("分钟前").toString();
                } else {
                    if (minter % 60 != 0) {
                        ret = new StringBuilder(String.valueOf(hour)).append("小时前").toString();
                    } else {
                        ret = new StringBuilder(String.valueOf(hour)).append("小时前").toString();
                    }
                }
            }
        } else {
            int result = createTime.numDaysFrom(now);
            if (result <= 30) {
                // An exact multiple of seven days is shown in weeks, so 14 gives "2周前" while 10
                // gives "10天前".
                if (result % 7 == 0) {
                    ret = new StringBuilder(String.valueOf(result/7)).append("周前").toString();
                } else {
                    ret = new StringBuilder(String.valueOf(result)).append("天前").toString();
                }
            } else if (result > 30) {
                result /= 30;
                if (result >= 6) {
                    ret = "半年前";
                } else {
                    ret = new StringBuilder(String.valueOf(result)).append("月前").toString();
                }
            }
        }
        return ret;
    }
    
    /**
     * 构造倒计时的格式
     */
    public static String formatCountdown(long timeStamp, long nowTimeStamp) {
        // These are the millisecond lengths of a day, an hour, a minute and a second.
        final long nd = 1000 * 24 * 60 * 60;
        final long nh = 1000 * 60 * 60;
        final long nm = 1000 * 60;
        final long ns = 1000;
        // 获得两个时间的毫秒时间差异
        long diff = timeStamp - nowTimeStamp;
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long min = diff % nd % nh / nm;
        // 计算差多少秒
        long sec = diff % nd % nh % nm / ns;
        // For a diff of 90,061,000 ms, the split is day 1, hour 1, minute 1 and second 1. If the
        // target is already past, every part is zero or negative, because Java's remainder takes
        // the dividend's sign. formatDuration then clamps those parts and returns "0秒".
        return formatDuration(day, hour, min, sec);
    }
    
    public static String formatDuration(long day, long hour, long min, long sec) {
        // Negative parts are clamped to zero before the label is built.
        sec = sec < 0 ? 0 : sec;
        min = min < 0 ? 0 : min;
        hour = hour < 0 ? 0 : hour;
        day = day < 0 ? 0 : day;
        // Only the largest units survive. Minutes replace seconds, hours are prefixed to minutes,
        // and any day count replaces everything. So (0,2,5,30) gives "2小时5分钟", (1,1,1,1) gives
        // "1天" and (0,0,0,45) gives "45秒".
        String ret = new StringBuilder(String.valueOf(sec)).append("秒").toString();
        if (min > 0) {
            ret = new StringBuilder(String.valueOf(min)).append("分钟").toString();
        } 
        if (hour > 0) {
            if (min > 0) {
                ret = new StringBuilder(String.valueOf(hour)).append("小时").append(ret).toString();
            } else {
                ret = new StringBuilder(String.valueOf(hour)).append("小时").toString();
            }
        } 
        if (day > 0) {
            ret = new StringBuilder(String.valueOf(day)).append("天").toString();
        } 
        return ret;
    }

    public static int[][] parsePoint(String loc) {
        if (TextUtils.isEmpty(loc))
            return null;
        int[][] is = null;
        try {
            // Only the first two comma-separated fields are read, and extra fields are ignored.
            // Spaces are not trimmed, so "12, 34" fails the integer parse and returns null.
            String[] pointArrayStr = loc.split(",");
            if (pointArrayStr.length < 2)
                return null;
            int x = Integer.parseInt(pointArrayStr[0]);
            int y = Integer.parseInt(pointArrayStr[1]);
            is = new int[][] { {x, y} };
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return is;
    }
    
    /**
     * 传入一组点，求出这组点的上下左右，即为点的范围
     */
    public static MapBound buildBound(ArrayList<String> pointList) {
        if (null == pointList || pointList.size() <1) {
            return null;
        }
        int lbx = 0, lby = 0, rtx = 0, rty = 0;
        MapBound bound = new MapBound();
        // filterIndex advances only while unparsable entries run unbroken from the start. It
        // therefore ends up equal to the index of the first parsable point.
        int filterIndex = 0;
        for (int i = 0; i < pointList.size(); i++) {             
            // Entries that fail to parse are skipped. The
            // first point seeds all four edges, so negative coordinates are not compared against
            // 0.
            int[][] point = parsePoint(pointList.get(i));
            if (point == null) {
                if (i == filterIndex) {
                    filterIndex++;
                }
                continue;
            }
            // For ["bad","3,4","1,9"], the point (3,4) seeds the edges at index 1. Index 2 then
            // widens them to left-bottom (1,4) and right-top (3,9).
            if (i == filterIndex) {
                lbx = point[0][0];
                lby = point[0][1];
                rtx = point[0][0];
                rty = point[0][1];
            } else {
                lbx = Math.min(lbx, point[0][0]);
                lby = Math.min(lby, point[0][1]);
                rtx = Math.max(rtx, point[0][0]);
                rty = Math.max(rty, point[0][1]);
            }
        }
        // If every entry failed to parse, filterIndex reaches the list size and no bound is built.
        if (filterIndex >= pointList.size()) {
            return null;
        }
        bound.leftBottomPt.x = lbx;
        bound.leftBottomPt.y = lby;
        bound.rightTopPt.x = rtx;
        bound.rightTopPt.y = rty;
        return bound;
    }

    private static boolean isFlyme() {
        // The check reads the first space-separated token of Build.DISPLAY, lowercases it and
        // compares it with the literal below.
        String[] splits = android.os.Build.DISPLAY.split(" ");
        if (null == splits || splits.length < 1) {
            return false;
        }
        String name = splits[0].toLowerCase();
        if (name != null && name.equals("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * 创建桌面快捷键
     */
    public static void addShortcut(Context context, String title, int iconId, Intent intent, int ridToast) {
        // 检查是否是flyme
        if (isFlyme()) {
            // On a matching build, only a tip toast is shown and no shortcut broadcast is sent.
            Toast.makeText(context, context.getString(R.string.flyme_tip), Toast.LENGTH_LONG).show();
        } else {
            // The launcher's install-shortcut broadcast is used, with duplicate set to false.
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra("duplicate", false);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // The icon resource is resolved against the application context rather than the
            // caller's context.
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconId);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // The toast is shown before the broadcast is sent, so it appears whether or not a
            // launcher handles the request.
            Toast.makeText(context, ridToast, Toast.LENGTH_LONG).show();
            context.sendBroadcast(shortcutintent);
        }
    }
}
