package com.baidu.baidunavis.tts.download;

import com.baidu.platform.comapi.util.Md5Util;

import java.io.File;
import java.io.IOException;

/**
 * MD5 of a downloaded file, to check it before it is installed.
 */
public class MD5 {

    /**
     * Upper-case hex, or null when the file cannot be read.
     */
    public static String getMD5(String path) {
        try {
            return Md5Util.getFileMd5(new File(path)).toUpperCase();
        } catch (IOException e) {
            return null;
        }
    }
}
