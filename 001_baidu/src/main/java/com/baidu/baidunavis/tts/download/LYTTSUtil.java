/*
 * Tracks a separately installed TTS service package from download through install and reduces its
 * state to one integer status. getStatus checks the installed package first, then the finished APK
 * on external storage, then an active download task, then a leftover .tmp file. Both file paths
 * are derived from the external storage root, and the file checks give false, null or 0 when
 * storage is not mounted. An MD5 string is kept in the "new_tts" preferences along with the APK's
 * modification time, so a stored hash only counts while the file on disk is unchanged.
 */
package com.baidu.baidunavis.tts.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.tts.BaseTTSPlayer;

import java.io.File;

/**
 * 凌云TTS工具类
 */
public class LYTTSUtil {

    /**
     * 判断凌云TTS是否已安装
     */
    public static boolean isPackageInstalled() {
        boolean installed = false;
        final Context context = BaiduMapApplication.getInstance();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch branch is the normal "not installed" result.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.baidu.navonline.ttsservice", 0);
            installed = (pi != null);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 判断新凌云TTS是否下载完成
     */
    public static boolean isDownloadFinish() {
        boolean result = false;
        String path = getTTSServiceAPKPath();
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            result = f.exists();
        }
        return result;
    }

    /**
     * 新凌云TTS是否正在下载
     */
    public static boolean isDownloading() {
        // Only asks whether the downloader holds a task for this exact URL; no file on disk is
        // consulted.
        return LYTTSDownloader.getInstance().hasTask(
                "http://cdn.example/navi/TTSService2.apk");
    }

    /**
     * 新凌云TTS是否停止下载
     */
    public static boolean isDownloadStop() {
        boolean result = false;
        // A leftover .tmp file means a download started and did not finish; getStatus only reaches
        // this check after ruling out an active task.
        String path = getTTSServiceDownloadingAPKPath();
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取新凌云TTS的状态
     */
    public static int getStatus(boolean inTotalSetting) {
        // Branch order sets priority: an installed package beats a finished file, a finished file
        // beats an active task, and an active task beats a paused one. With no package, no files
        // and no task the result stays 0.
        int status = 0;
        if (isPackageInstalled()) {
            // With the package installed, the stored config flag picks between 7 and the in-use
            // states; outside total settings an enabled config reports 8 without asking the
            // player.
            if (NavMapAdapter
                    .getLYTTSConfig(BaiduMapApplication.getInstance())) {
                // 判断是否在使用
                if (inTotalSetting) {
                    if (BaseTTSPlayer.getInstance().isUsingLYTTS()) {
                        status = 8;
                    } else {
                        status = 6;
                    }
                } else {
                    status = 8;
                }
            } else {
                if (inTotalSetting) {
                    status = 7;
                } else {
                    status = 7;
                }
            }
        } else {
            // 判断新凌云TTS是否下载完成
            if (isDownloadFinish()) {
                // 3 is the default for a finished download. It stays 3 when no hash pair was
                // stored, or when the stored time differs from the file's current time, for
                // example saved at 1000 while the file now reports 2000.
                status = 3;
                Bundle md5Info = getMD5Info();
                if (md5Info == null) {
                    status = 3;
                } else {
                    long lastModify = md5Info.getLong("last_modify");
                    String md5 = md5Info.getString("md5");
                    // The hash is only judged while the file is unchanged since saveMD5Info: a
                    // case-insensitive match gives 4 and any other value gives 5.
                    if (lastModify == getLastModify()) {
                        // 判断md5是否正确
                        if ("0A9185BDAAB11E442C53B23A88ED15B1".equalsIgnoreCase(md5)) {
                            status = 4;
                        } else {
                            status = 5;
                        }
                    }
                }
            } else {
                // 判断新凌云TTS是否正在下载
                if (isDownloading()) {
                    status = 2;
                } else {
                    // 判断新凌云TTS是否暂停
                    if (isDownloadStop()) {
                        status = 1;
                    }
                }
            }
        }
        return status;
    }

    /**
     * 获取TTS APK的路径
     */
    public static String getTTSServiceAPKPath() {
        String path = null;
        // Returns null when external storage is not mounted; callers test it with
        // TextUtils.isEmpty and treat that as "no file".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!TextUtils.isEmpty(sdcard)) {
                path = sdcard + "/baidumap/nav/" + "ttsservice2.apk";
            }
        }
        return path;
    }

    /**
     * 获取TTS APK下载中的路径
     */
    public static String getTTSServiceDownloadingAPKPath() {
        String path = getTTSServiceAPKPath();
        if (!TextUtils.isEmpty(path)) {
            // The suffix is appended only to a real path; appending to null would give the string
            // "null.tmp".
            path += ".tmp";
        }
        return path;
    }

    /**
     * 获取APK下载进度百分比
     * 
     * @param path 流文件路径
     * @param length APK文件总大小
     */
    public static int getProgress(String path, long length) {
        int result = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                long downSize = file.length();
                // Multiplying before dividing keeps integer precision: 512 bytes of 2048 gives
                // 51200 / 2048 = 25. The fraction is truncated, and length is expected to be the
                // full APK size.
                result = (int) (downSize * 100 / length);
            }
        }
        return result;
    }

    /**
     * 判断SDCard是否已挂载
     */
    public static boolean isSdcardMounted() {
        boolean result = false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            result = true;
        }
        return result;
    }

    /**
     * 删除TTS APK文件
     */
    public static void deleteAPKFile() {
        String filePath = getTTSServiceAPKPath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Only the finished APK is removed; the .tmp file is left in place.
                file.delete();
            }
        }
    }

    /**
     * 保存MD5信息
     */
    public static void saveMD5Info(String md5) {
        // Stores the file's current modification time next to the hash so getStatus can later tell
        // whether the hash still belongs to this file. With no file the stored time is 0, and
        // commit writes synchronously.
        long lastModify = getLastModify();
        SharedPreferences preferences = BaiduMapApplication.getInstance()
                .getSharedPreferences("new_tts", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_modify", lastModify);
        editor.putString("md5", md5);
        editor.commit();
    }

    /**
     * 将MD5信息清零
     */
    public static void clearMD5Info() {
        SharedPreferences preferences = BaiduMapApplication.getInstance()
                .getSharedPreferences("new_tts", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Once these keys are removed, getMD5Info returns null, so getStatus reports 3 for a
        // finished download.
        editor.remove("last_modify");
        editor.remove("md5");
        editor.commit();
    }

    /**
     * 获取存储的MD5信息
     */
    public static Bundle getMD5Info() {
        Bundle bundle = null;
        SharedPreferences preferences = BaiduMapApplication.getInstance()
                .getSharedPreferences("new_tts", 0);
        // Both keys must be present; a half-stored pair yields null rather than default values.
        if (preferences.contains("last_modify") && preferences.contains("md5")) {
            bundle = new Bundle();
            bundle.putLong("last_modify", preferences.getLong("last_modify", 0));
            bundle.putString("md5", preferences.getString("md5", ""));
        }
        return bundle;
    }

    /**
     * 获取最近更新时间
     */
    public static long getLastModify() {
        // Stays 0 when storage is unmounted or the APK is absent.
        long lastModify = 0;
        String filePath = getTTSServiceAPKPath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                lastModify = file.lastModified();
            }
        }
        return lastModify;
    }

}
