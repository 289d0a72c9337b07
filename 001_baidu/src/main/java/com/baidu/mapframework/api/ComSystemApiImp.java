/*
 * Answers device, app, network and storage queries for callers of ComSystemApi, mostly by
 * delegating to Android platform classes, the SysOSAPIv2 singleton and NetworkUtil, and it can
 * also open the phone dialer. One shared instance is handed out through getInstance. Methods that
 * touch files, packages, network state or resources take their context from MapSdk.getContext(),
 * so they rely on it returning a usable application context when called. No fields are kept, so
 * calls carry no state between them.
 */
package com.baidu.mapframework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

class ComSystemApiImp implements ComSystemApi {

    // Singleton
    static class Holder {
        static final ComSystemApi sInstance = new ComSystemApiImp();
    }

    static ComSystemApi getInstance() {
        return Holder.sInstance;
    }

    @Override
    public String getOsName() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    @Override
    public String getDeviceName() {
        return Build.MODEL;
    }

    @Override
    public String getAppFilePath() {
        return MapSdk.getContext().getFilesDir().getAbsolutePath();
    }

    @Override
    public String getAppVersion() {
        // Any failure, such as the package lookup throwing, leaves the fallback "1.0.0" as the
        // returned version.
        String versionName = "1.0.0";
        try {
            PackageManager pm = MapSdk.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MapSdk.getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    @Override
    public String getOem() {
        return SysOSAPIv2.getInstance().getOem();
    }

    @Override
    public String getChannel() {
        return SysOSAPIv2.getInstance().getChannel();
    }

    /**
     * 取得屏幕宽度
     */
    @Override
    public int getScreenWidth() {
        return SysOSAPIv2.getInstance().getScreenWidth();
    }

    /**
     * 取得屏幕高度
     */
    @Override
    public int getScreenHeight() {
        return SysOSAPIv2.getInstance().getScreenHeight();
    }

    /**
     * 取得屏幕像素密度
     */
    @Override
    public float getScreenDensity() {
        return SysOSAPIv2.getInstance().getDensity();
    }

    /**
     * 获取xdpi
     */
    @Override
    public int getScreenXDpi() {
        return SysOSAPIv2.getInstance().getXDpi();
    }

    /**
     * 获取ydpi
     */
    @Override
    public int getScreenYDpi() {
        return SysOSAPIv2.getInstance().getYDpi();
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(MapSdk.getContext());
    }

    @Override
    public boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(MapSdk.getContext());
    }

    @Override
    public int getNetworkType() {
        String netMode = NetworkUtil.getCurrentNetMode(MapSdk.getContext());
        // The mode arrives as a string and is parsed as a decimal int; a string that is not a
        // number makes Integer.valueOf throw NumberFormatException to the caller.
        return Integer.valueOf(netMode);
    }

    @Override
    public String getMacAddress() {
        return SysOSAPIv2.getInstance().getMacAddress();
    }

    @Override
    public String getCuid() {
        return SysOSAPIv2.getInstance().getCuid();
    }

    @Override
    public long getAvailableDiskSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block size and count are held in long locals, so the product is computed in long:
        // 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000 bytes, more than int
        // can hold.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    @Override
    public long getTotalDiskSpace() {
        // Same calculation as getAvailableDiskSpace, but over all blocks rather than only the free
        // ones.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    @Override
    public long getavailableMemory() {
        // Reports free memory inside the heap this JVM has currently allocated, not free device
        // RAM.
        return Runtime.getRuntime().freeMemory();
    }

    @Override
    public boolean createDirectory(String path) {
        File ffDir = new File(path);
        // File.exists is also true for a plain file, so an existing non-directory path returns
        // true as well; otherwise mkdirs also creates any missing parent directories.
        if (ffDir.exists()) {
            return true;
        }

        return ffDir.mkdirs();
    }

    @Override
    public void dial(final String phoneNumber) {
        // Null, empty or whitespace-only numbers do nothing; the number is trimmed before it goes
        // into the tel: URI.
        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            return;
        }
        String uri = "tel:" + phoneNumber.trim();
        // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskManagerFactory.getTaskManager().getContainerActivity().startActivity(intent);
    }

    @Override
    public Context getApplicationContext() {
        return MapSdk.getContext();
    }

    @Override
    public boolean isWifiState() {
        return NetworkUtil.isWifiState(MapSdk.getContext());
    }

    @Override
    public String getResId() {
        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        // With no phone info bundle the result is an empty string; with a bundle lacking "resid",
        // Bundle.getString returns null.
        if (bundle == null) {
            return "";
        }
        return bundle.getString("resid");
    }

    @Override
    public boolean isTelCallEnabled(Context context) {
        return DialogStyleDefaults.isFullscreenTitleDialog(context);
    }

    @Override
    public String getComPlatformVersion() {
        return getApplicationContext().getString(R.string.nsdk_string_rp_toast_offline_avoid_tafficjam_error);
    }

}
