package com.baidu.platform.comapi.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.deviceinfo.AppInfo;
import com.baidu.platform.comapi.util.deviceinfo.CuidInfo;
import com.baidu.platform.comapi.util.deviceinfo.DeviceInfo;
import com.baidu.platform.comapi.util.deviceinfo.LocationInfo;
import com.baidu.platform.comapi.util.deviceinfo.MacInfo;
import com.baidu.platform.comapi.util.deviceinfo.PathInfo;
import com.baidu.platform.comapi.util.deviceinfo.ScreenInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 系统与设备信息：版本、设备、屏幕、网络、路径等，以及据此拼成的公共请求参数
 */
public class SysOSAPIv2 {

    /** 资源号 */
    private static final String RES_ID = "1";

    private static final SysOSAPIv2 INSTANCE = new SysOSAPIv2();

    private final AppInfo appInfo = new AppInfo();
    private final CuidInfo cuidInfo = new CuidInfo();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final LocationInfo locationInfo = new LocationInfo();
    private final MacInfo macInfo = new MacInfo();
    private final PathInfo pathInfo = new PathInfo();
    private final ScreenInfo screenInfo = new ScreenInfo();

    private String channel;
    private String bduid = "";
    private boolean lightEnable;

    public static SysOSAPIv2 getInstance() {
        return INSTANCE;
    }

    /** 读入设备信息并定下输出路径：输出目录为应用文件目录，缓存为应用缓存目录 */
    public void init() {
        Context context = MapSdk.getContext();
        if (context == null) {
            return;
        }
        appInfo.load(context);
        cuidInfo.load(context);
        deviceInfo.load(context);
        locationInfo.load(context);
        screenInfo.load(context);
        pathInfo.load(context);
        pathInfo.setOutputCache(context.getCacheDir().getAbsolutePath());
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        pathInfo.setSdcardPath(external != null ? external.getAbsolutePath() : "");
        channel = readChannel(context);
    }

    public void destroy() {
    }

    public void setLightEnable(boolean enable) {
        lightEnable = enable;
    }

    public void updateBduid(String uid) {
        bduid = uid != null ? uid : "";
    }

    public String getCuid() {
        return cuidInfo.getCuid();
    }

    public String getVersionName() {
        return appInfo.getVersionName();
    }

    public int getVersionCode() {
        return appInfo.getVersionCode();
    }

    public String getPhoneType() {
        return deviceInfo.getModel();
    }

    public String getOSVersion() {
        return deviceInfo.getOsVersion();
    }

    public String getOem() {
        return Build.MANUFACTURER;
    }

    public String getCPUProcessor() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** 地图引擎绘制时才得知，这里为空 */
    public String getGLRenderer() {
        return "";
    }

    /** 地图引擎绘制时才得知，这里为空 */
    public String getGLVersion() {
        return "";
    }

    public String getResID() {
        return RES_ID;
    }

    /** 安装包 assets 里的渠道号，没有时为空 */
    public String getChannel() {
        if (channel == null) {
            channel = MapSdk.getContext() != null ? readChannel(MapSdk.getContext()) : "";
        }
        return channel;
    }

    public int getScreenWidth() {
        return screenInfo.getWidth();
    }

    public int getScreenHeight() {
        return screenInfo.getHeight();
    }

    public float getDensity() {
        return screenInfo.getDensity();
    }

    public int getDensityDpi() {
        return screenInfo.getDensityDpi();
    }

    /** 相对 240dpi 的比例 */
    public double getDpiRatio() {
        return screenInfo.getScale();
    }

    public int getXDpi() {
        return screenInfo.getXdpi();
    }

    public int getYDpi() {
        return screenInfo.getYdpi();
    }

    public int getGPSOn() {
        return locationInfo.getGpsEnabled();
    }

    public int getNetOn() {
        return locationInfo.getNetworkEnabled();
    }

    public String getMacAddress() {
        return macInfo.getMac();
    }

    public String getSecureMacString() {
        String id = macInfo.getMacId();
        return id != null ? id : "";
    }

    /** 网络模式："0" 无网络，"1" WiFi，"2" 移动网络 */
    public String getNetType() {
        Context context = MapSdk.getContext();
        return context != null ? NetworkUtil.getCurrentNetMode(context) : NetworkUtil.NET_MODE_NONE;
    }

    public String getNetMode() {
        return getNetType();
    }

    public String getOutputDirPath() {
        return pathInfo.getFilesDir();
    }

    public String getOutputCache() {
        return pathInfo.getOutputCache();
    }

    public String getSdcardPath() {
        return pathInfo.getSdcardPath();
    }

    /** 公共请求参数 */
    public Bundle getPhoneInfoBundle() {
        Bundle b = new Bundle();
        b.putString("cuid", getCuid());
        b.putString("sv", getVersionName());
        b.putString("os", getOSVersion());
        b.putString("mb", getPhoneType());
        b.putString("channel", getChannel());
        b.putString("resid", getResID());
        b.putString("net", getNetType());
        b.putString("bduid", bduid);
        b.putInt("screen_x", getScreenWidth());
        b.putInt("screen_y", getScreenHeight());
        b.putInt("dpi_x", getDensityDpi());
        b.putInt("dpi_y", getDensityDpi());
        return b;
    }

    /** 公共请求参数拼成的 URL 片段，以 "&" 开头 */
    public String getPhoneInfoUrl() {
        Bundle b = getPhoneInfoBundle();
        StringBuilder sb = new StringBuilder();
        for (String key : b.keySet()) {
            sb.append('&').append(key).append('=').append(encode(String.valueOf(b.get(key))));
        }
        return sb.toString();
    }

    /** 统计用的公共参数；有位置时加上 loc=(x,y) */
    public String getSataInfo(boolean hasLocation, Point location) {
        String info = getPhoneInfoUrl();
        if (hasLocation && location != null) {
            info += "&loc=" + encode(location.toQuery());
        }
        return info;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String readChannel(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("channel");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
