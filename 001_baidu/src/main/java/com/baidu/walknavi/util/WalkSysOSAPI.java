/*
 * Gathers device, app, screen and storage details into static fields, once per init(Activity)
 * call, and serves them through static getters. init stores the activity, then reads the model and
 * OS, package version, display metrics, IMEI and IMSI with a random code kept in imei.dat, Android
 * ID, Wi-Fi MAC, files and cache folders with size limits, and the GPS and network location
 * settings. Before init, the getters return null, zero or the field defaults. GetSDCardPath relies
 * on initSDcardPath and, optionally, setAppFolderName being called first, and it changes
 * ROOT_FOLDER, which GetSDCardCachePath also reads.
 */
package com.baidu.walknavi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.baidu.baidumaps.common.util.StorageUtils;
import com.baidu.walknavi.util.common.EnvironmentUtilities;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

/**
 *
 * 描述:系统API
 *
 */
@SuppressLint("NewApi")
public class WalkSysOSAPI {
    /**
     * Set by init and read later by saveSDCardSelection, so that method throws
     * NullPointerException if init has not run.
     */
    public static Activity mActivity = null;

    public static final int DENSITY_DEFAULT = 160; //默认dpi 160

    /**
     * Not final: GetSDCardPath replaces it with "<app folder>/bwalknav" once an app folder name is
     * set, and the new value stays for later calls.
     */
    public static String ROOT_FOLDER = "BaiduWalkNavi";
    // 其它文件所在的目录
    public static final String CFG_FOLDER = "/nmap";

    public static final int K_MAP_RES_CONFIG_NORMAL = 1;
    public static final int K_MAP_RES_CONFIG_SIMPLE = 2;

    /**
     * The *_SDCARD values match what init assigns when StorageUtils.getStorageState() returns 0, the others what it assigns
     * otherwise; init uses literals, so change both. 10 * 1024 * 1024 is 10,485,760 bytes.
     */
    public static final int MAP_MAX = 10 * 1024 * 1024;
    public static final int MAP_MAX_SDCARD = 20 * 1024 * 1024;
    public static final int DOM_MAX = 10 * 1024 * 1024;
    public static final int DOM_MAX_SDCARD = 50 * 1024 * 1024;
    public static final int ITS_MAX = 5 * 1024 * 1024;
    public static final int ITS_MAX_SDCARD = 5 * 1024 * 1024;

    /**
     * Parses the legacy string SDK field into the numeric API level when the class loads.
     */
    public static final int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

    public static float density = 1.0f;
    static int szScreenSizeX;
    static int szScreenSizeY;
    static int szDPIX;
    static int szDPIY;
    /**
     * Zero until initDpiInfo runs, and that method never leaves it at zero.
     */
    static int densityDpi = 0;

    static String strPhoneType;
    static String strOSVersion;
    static String strSoftWareVer;
    static int iVersionCode;
    static String strDeviceIMEI;
    // strDeviceIMEI根据IMEI生产的二次随机码,通用
    static String strDeviceImeiRand;
    static String strDeviceMac;
    static String strDeviceNetMode;
    static String strCUID;
    static String strDeviceAndroidId;
    static String strDeviceIMSI;
    static String strChannel = "baidu";
    static String strOem = "baidu";
    static String strNetType = ""; // 网络类型标识
    static String strCPUProcessor = "";
    static String strGLRenderer = "";
    static String strGLVersion = "";

    static String outputDirectory; // /data/data/xxx.xxx.xxx/files/nmap
    private static String outputFavDirectory; // /data/data/xxx.xxx.xxx/files
    static String outputCache; // 缓存目录

    static String outputSecondCache; // 二级缓存目录

    // sdcard 模式
    public static final int SDCARD_MODE_STANDARD = 1; //rootpath选择优先内
    public static final int SDCARD_MODE_PRIORITY_EXT = 2; // rootpath选择优先外
    public static final int SDCARD_MODE_ANDROID_INTERFACE = 3; //通过安卓api


    static int mapTmpStgMax;
    static int domTmpStgMax;
    static int itsTmpStgMax;

    /**
     * Starts true; getImeiNum sets it false when imei.dat is absent, which tells getImeiRand to
     * create and append a new code instead of reading one.
     */
    private static boolean imeiFileExisted = true;

    /**
     * 1 if the provider was enabled when init ran and 0 otherwise; it is not updated later.
     */
    private static int locGPSOn = 0;

    private static int locNetOn = 0;

    private static String mAppFolderName = null;

    /**
     *
     * getVersionCode(获取本版本号)
     * @return 版本号
     */
    public static int getVersionCode() {
        return iVersionCode;
    }

    /**
     * GetPhoneOS(获取系统版本信息)
     * @return 系统版本信息
     */

    public static String GetPhoneOS() {
        return strOSVersion;
    }

    public static String getStrSoftWareVer() {
        return strSoftWareVer;
    }

    public static int getLocGPSOn() {
        return locGPSOn;
    }

    public static String getChannel() {
        return strChannel;
    }

    public static int getLocNetOn() {
        return locNetOn;
    }

    /**
     * unique user identification code
     */
    public static String getCuid() {
        return strCUID;
    }

    /**
     * Sets cuid.
     *
     * @param cuid the cuid
     */
    public static void setCuid(String cuid) {
        // A CUID set before init is kept, because initIMEIandIMSI only looks one up when strCUID
        // is null or empty.
        strCUID = cuid;
    }

    /**
     * GetSoftWareVer(获取软件版本信息)
     * @return 软件版本信息
     */
    public static String GetSoftWareVer() {
        return strSoftWareVer;
    }

    /**
     * GetScreenSizeY(获取屏幕高度)
     * @return 屏幕高度
     */
    public static int GetScreenSizeY() {
        return WalkSysOSAPI.szScreenSizeY;
    }

    /**
     * initAppVersion(初始化程序版本信息,内部使用)
     * @param ctx
     */
    private static void initAppVersion(Context ctx) {

        // If the package lookup fails, the version falls back to "1.0.0" with code 1.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            strSoftWareVer = pi.versionName;
            iVersionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            strSoftWareVer = "1.0.0";
            iVersionCode = 1;

        }
    }

    /**
     * initDpiInfo(初始化Dpi信息,内部使用)
     * @param act
     */
    private static void initDpiInfo(Activity act) {

        Display dsp = act.getWindowManager().getDefaultDisplay();

        updateScreenSize(act);

        DisplayMetrics metrics = new DisplayMetrics();
        dsp.getMetrics(metrics);

        density = metrics.density;
        szDPIX = (int) metrics.xdpi;
        szDPIY = (int) metrics.ydpi;

        //当前屏幕的像素密度DENSITY ＝ DPI
        if (sdkVersion > 3) {
            densityDpi = metrics.densityDpi;
        } else {
            densityDpi = DENSITY_DEFAULT;
        }
        if (densityDpi == 0) {
            densityDpi = DENSITY_DEFAULT;
        }
    }

    /**
     * initIMEIandIMSI(初始化IMEI和IMSI信息,内部使用)
     * @param ctx
     */
    private static void initIMEIandIMSI(Context ctx) {

        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the IMEI, IMSI and random code stay unset.
        if (tm != null) {
            // getImeiNum must precede getImeiRand: it sets imeiFileExisted and writes the IMEI, then
            // getImeiRand appends "|" and ten digits to the same imei.dat.
            strDeviceIMEI = getImeiNum(ctx);
            strDeviceIMSI = tm.getSubscriberId();

            strDeviceImeiRand = getImeiRand(ctx);
        }

        // Looks up CommonParam.getCUID(Context) by reflection; if the class or method is absent or
        // the call throws, the exception is swallowed and strCUID stays unchanged.
        if (strCUID == null || StringUtils.isEmpty(strCUID)) {
                try {
                    Class<?> clazz = Class.forName("com.baidu.android.common.util.CommonParam");
                    if (clazz != null) {
                        // get the method
                        Method getCUID = clazz.getMethod("getCUID",
                                new Class[]{Context.class});
                        strCUID = (String)getCUID.invoke(clazz, new Object[]{ctx});
                    }
                }catch (Exception e) {
                }
        }
    }

    /**
     * initAndroidId(初始化AndroidID信息,内部使用)
     * @param ctx
     */
    private static void initAndroidId(Context ctx) {

        strDeviceAndroidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     *  initMacNum(初始化Mac信息,内部使用)
     * @param ctx
     */
    private static void initMacNum(Context ctx) {

        // The MAC is read only when the telephony service exists and Wi-Fi reports connection
        // info; otherwise strDeviceMac stays null.
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            WifiManager wm = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    strDeviceMac = wi.getMacAddress();
                }
            }
        }
    }

    /**
     * 根据IMEI来生产的另一个随机码
     *
     * @param context
     * @return
     */
    public static String getImeiRand(Context context) {
        // imei.dat holds "IMEI|code". On an existing file the text after the first '|' is
        // returned; for example "000000000000000|4821907356" gives "4821907356", and a file
        // without '|' returns its whole text. With a null context the existing-file path returns
        // null, and any exception is logged and leaves the value as it was.
        String imeirand = null;
        String FILENAME = "imei.dat";
        try {
            if (!imeiFileExisted) {
                imeirand = generateImeiRand();
                appendToFile(context, FILENAME, "|" + imeirand);
            } else {
                if (context != null) {
                    imeirand = readFile(context, FILENAME);
                    int posr = imeirand.indexOf('|');
                    imeirand = imeirand.substring(posr + 1);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        return imeirand;

    }

    /**
     * Appends the text as UTF-8 to the app's private file; the stream is closed even when the
     * write fails.
     */
    private static void appendToFile(Context context, String fileName, String text)
            throws IOException {
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
        try {
            fos.write(text.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }

    /**
     * Reads the app's private file as UTF-8; the stream is closed even when the read fails.
     */
    private static String readFile(Context context, String fileName) throws IOException {
        // The buffer is sized from available() and filled by a single read call.
        FileInputStream inputStream = context.openFileInput(fileName);
        byte[] b;
        try {
            b = new byte[inputStream.available()];
            inputStream.read(b);
        } finally {
            inputStream.close();
        }
        return new String(b, "UTF-8");
    }

    /**
     * 获取ImeiNum
     *
     * @param context
     * @return
     */
    private static String getImeiNum(Context context) {
        // A missing imei.dat is created holding only the device ID. An existing one returns the
        // text before the first '|'. If the text has no '|', substring throws, the exception is
        // logged and null is returned; a null context or files directory gives "".
        String imei = null;
        String FILENAME = "imei.dat";
        if (context == null) {
            imei = "";
        } else {
            File fileDir = context.getFilesDir();
            if (fileDir != null) {
                String strurl = context.getFilesDir().getAbsolutePath()
                        + "/" + FILENAME;
                File f = new File(strurl);
                try {
                    if (!f.exists()) {
                        imeiFileExisted = false;
                        imei = getDeviceId(context);
                        appendToFile(context, FILENAME, imei);
                    } else {
                        imeiFileExisted = true;
                        imei = readFile(context, FILENAME);
                        int posr = imei.indexOf('|');
                        imei = imei.substring(0, posr);
                    }
                } catch (Exception e) {
                    LogUtil.e("", e.toString());
                }
            } else {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * DES:生成十位的随机码
     *
     * @return
     */
    public static String generateImeiRand() {
        // Ten independent digits from 0 to 9, so leading zeros are possible, as in "0372915846".
        Random random = new Random();
        StringBuffer sb = new StringBuffer(10);
        for (int i = 0; i < 10; i++) {
            int r = random.nextInt(10);
            sb.append(r);
        }
        return sb.toString();
    }

    /**
     * if the device have IMEI , the IMEI return; if has not got any ID, 15
     * zeros return;
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        // Fifteen zeros replace a null or empty ID, including the case where the telephony call
        // threw.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "000000000000000";
        }
        return deviceId;
    }

    /** 获取手机密度 **/
    public static int GetDensityDpi() {
        return WalkSysOSAPI.densityDpi;
    }

    /** 获取imie num **/
    public static String GetImeiNum() {
        return strDeviceIMEI;
    }

    /**
     * 获取本模块所在的文件路径
     *
     * @return String 文件路径
     */
    public static String GetModuleFileName() {
        return outputFavDirectory;
    }

    /**
     * update Screen Size(更新屏幕的尺寸)
     *
     * @param context
     * @return void
     */
    @SuppressWarnings("deprecation")
    public static void updateScreenSize(Context context) {
        // 获取屏幕尺寸
        Activity act = (Activity) context;
        // The context is cast to Activity, so any other context throws ClassCastException. API 13
        // and later read the size through getSize(Point), and older levels use the deprecated
        // width and height getters.
        Display disp = act.getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point szScreen = new Point();
            disp.getSize(szScreen);
            szScreenSizeX = szScreen.x;
            szScreenSizeY = szScreen.y;
        } else {
            szScreenSizeX = disp.getWidth();
            szScreenSizeY = disp.getHeight();
        }
    }

    public static String sdcardPath;

    public static String[] paths;

    public static String[] labels;

    public static String[] sizes;

    public static void initSDcardPath(String choosePath) {
        // Stored as given; GetSDCardPath appends "/" and ROOT_FOLDER to it.
        sdcardPath = choosePath;
    }

    /**
     * 初始化系统信息
     *
     * @param act 调用者Activity
     */
    public static void init(Activity act) {

        // Assigned first because the directory, cache and location steps below read mActivity.
        mActivity = act;

        strPhoneType = android.os.Build.MODEL;
        strOSVersion = "Android" + android.os.Build.VERSION.SDK;

        initAppVersion(act);

        initDpiInfo(act);

        initIMEIandIMSI(act);

        initAndroidId(act);

        initMacNum(act);

        // For example a files directory of ".../files" gives ".../files/nmap", while
        // outputFavDirectory keeps ".../files".
        outputDirectory = mActivity.getFilesDir().getAbsolutePath();
        outputDirectory = outputDirectory + CFG_FOLDER;

        outputFavDirectory = mActivity.getFilesDir().getAbsolutePath();

        // When StorageUtils.getStorageState() returns 0 the primary cache is on external storage ("" if that is
        // unavailable), with the app cache dir second and larger limits; otherwise only the app
        // cache dir is used and the second cache is "".
        if (StorageUtils.getStorageState() == 0) {
            outputCache = GetSDCardCachePath();
            outputSecondCache = mActivity.getCacheDir().getAbsolutePath();
            mapTmpStgMax = 20 * 1024 * 1024;
            domTmpStgMax = 50 * 1024 * 1024;
            itsTmpStgMax = 5 * 1024 * 1024;
        } else {
            outputCache = mActivity.getCacheDir().getAbsolutePath();
            outputSecondCache = "";
            mapTmpStgMax = 10 * 1024 * 1024;
            domTmpStgMax = 10 * 1024 * 1024;
            itsTmpStgMax = 5 * 1024 * 1024;
        }

        // If the location service or a provider query throws, the flags keep their earlier values,
        // which are 0 on the first init.
        try {
            LocationManager m_locationManager = (LocationManager) mActivity
                    .getSystemService(Context.LOCATION_SERVICE);

            locGPSOn = m_locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
            locNetOn = m_locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
        } catch (Exception e) {

        }
    }

    public static void saveSDCardSelection(String choosePath) {

        // A null or empty path removes the "selected_sdcard" key and any other value replaces it;
        // commit() writes synchronously.
        SharedPreferences preference = mActivity.getSharedPreferences("map_pref",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        if (choosePath == null || choosePath.length() == 0) {
            editor.remove("selected_sdcard");
        } else {
            // edit the preference
            editor.putString("selected_sdcard", choosePath);
        }
        editor.commit();

    }

    /**
     * 获取SD卡路径
     *
     * @return SD卡路径
     */
    public static String GetSDCardPath() {
        String strPath;
        strPath = sdcardPath;

        // Example: with sdcardPath "/sdcard" and app folder "Foo", ROOT_FOLDER becomes
        // "Foo/bwalknav" and the result is "/sdcard/Foo/bwalknav", created if missing. A null
        // sdcardPath becomes the text "null" in the concatenation.
        if (mAppFolderName != null && !TextUtils.isEmpty(mAppFolderName)) {
            WalkSysOSAPI.ROOT_FOLDER = mAppFolderName + "/bwalknav";
        }
        strPath = strPath + "/" + WalkSysOSAPI.ROOT_FOLDER;
        if (strPath.length() != 0) {
            File fout = new File(strPath);
            if (!fout.exists()) {
                fout.mkdirs();
            }
        }

        return strPath;
    }

    public static void setAppFolderName(String strFolderName) {
        mAppFolderName = strFolderName;
    }

    public static String getAppFolderName() {
        return mAppFolderName;
    }

    /**
     * 获取SD卡缓存路径
     *
     * @return
     */
    public static String GetSDCardCachePath() {
        String strPath = "";
        // Returns "" without creating anything when external storage is unavailable; otherwise it
        // returns the external root + "/" + ROOT_FOLDER + "/cache" and creates it if missing.
        if (EnvironmentUtilities.externalStorageEnable()) {
            strPath = EnvironmentUtilities.getExternalStoragePath();
            strPath = strPath + "/" + WalkSysOSAPI.ROOT_FOLDER + "/cache";
        }

        if (strPath.length() != 0) {
            File fout = new File(strPath);
            if (!fout.exists()) {
                fout.mkdirs();
            }
        }
        return strPath;
    }

    /**
     * 获取缓存路径
     *
     * @return 缓存路径
     */
    public static String GetCachePath() {
        // Null until init; after init it may be "" if external storage was chosen but unavailable.
        return outputCache;
    }

    public static String getSecondCachePath() {
        return outputSecondCache;
    }

    public static int getMapTmpStgMax() {
        return mapTmpStgMax;
    }

    public static int getDomTmpStgMax() {
        return domTmpStgMax;
    }

    public static int getItsTmpStgMax() {
        return itsTmpStgMax;
    }

    public static String GetNetMode() {
        return strDeviceNetMode;
    }

}
