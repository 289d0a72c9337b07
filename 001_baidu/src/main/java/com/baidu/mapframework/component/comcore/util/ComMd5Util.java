package com.baidu.mapframework.component.comcore.util;

import com.baidu.mapframework.component.comcore.impl.update.Md5Utils;
import com.baidu.platform.comapi.util.ByteUtil;

import java.io.File;

/**
 * 组件包的md5：32位小写十六进制
 */
public class ComMd5Util {

    /**
     * 文件不存在或读取失败时返回null
     */
    public static String getFileMd5(String path) {
        byte[] md5 = Md5Utils.md5OfFile(new File(path));
        return md5 == null ? null : ByteUtil.toHexString(md5);
    }

    /**
     * 不区分大小写
     */
    public static boolean verifyMd5(String path, String md5) {
        String fileMd5 = getFileMd5(path);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
