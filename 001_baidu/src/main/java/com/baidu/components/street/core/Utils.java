package com.baidu.components.street.core;

import android.os.Build;

import java.io.File;

/**
 * 街景图片下载和磁盘缓存用到的系统工具
 */
public class Utils {

    /**
     * 2.2 之前的 HttpURLConnection 复用连接有缺陷，此时关闭 keep-alive
     */
    public static void prepareConnection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
