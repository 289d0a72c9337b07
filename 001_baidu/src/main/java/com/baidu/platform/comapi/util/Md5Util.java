package com.baidu.platform.comapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制）
 */
public class Md5Util {

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return ByteUtil.toHexString(digest().digest(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** 文件的 MD5 */
    public static String getFileMd5(File file) throws IOException {
        MessageDigest md = digest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return ByteUtil.toHexString(md.digest());
    }

    /** 请求串的签名：整个已编码的查询串的 MD5 */
    public static String getSign(String encodedQuery) {
        return md5(encodedQuery);
    }

    public static String signQuery(String encodedQuery) {
        return getSign(encodedQuery);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
