/*
 * Builds component directories and zip paths under the app's private files directory. It also
 * holds fixed external-storage directory strings.
 */
package com.baidu.mapframework.component.comcore.util;

import android.content.Context;

import java.io.File;

/**
 * 行者组件化的路径工具类
 *
 */
public class ComPathUtils {

    // sdcard下的组件路径
    public static final String COMS_SDCARD_DIR = "/sdcard/BaiduMapcustomGear/coms/";
    public static final String COMS_INSTALL_SDCARD_DIR = "/sdcard/BaiduMapcustomGear/coms_install/";

    // 运行组件目录配置
    static final String RUNNING_DIR_NAME = "comps";

    // 要更新的组件zip包放置路径
    static final String INSTALL_DIR_NAME = "coms_install";

    /**
     * 获取更新的组件zip 路径
     * @param ctx
     * @return
     */
    public static String getInstallZipPath(final Context ctx, final String comId, final String version) {
        // For comId "map" and version "1.2", the result is filesDir/coms_install/map_1.2.zip.
        // getComIdFromZipName and getVersionFromZipName split this same naming scheme.
        String updatePath = ctx.getFilesDir().getPath()
                + File.separator + INSTALL_DIR_NAME + File.separator + comId + "_" + version + ".zip";
        return updatePath;
    }

    /**
     * 获取安装组件zip包的目录
     * @param ctx
     * @return
     */
    public static String getInstallDir(final Context ctx) {
        String updatePath = ctx.getFilesDir().getPath()
                + File.separator + INSTALL_DIR_NAME + File.separator;
        // Prints the path to standard output on every call.
        System.out.println("updatePath:" + updatePath);
        return updatePath;
    }

    /**
     * 组件运行目录
     * @return
     */
    public static String getRunningDir(final Context ctx) {
        // The returned path ends with a separator, so callers can append names directly.
        return ctx.getFilesDir().getPath() + File.separator + RUNNING_DIR_NAME + File.separator;
    }
}
