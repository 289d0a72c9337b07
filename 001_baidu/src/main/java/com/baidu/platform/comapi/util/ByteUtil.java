package com.baidu.platform.comapi.util;

import android.util.Base64;

/**
 * 字节与文本的转换：Base64 与十六进制
 */
public class ByteUtil {

    /** Base64 编码（不换行） */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Base64 解码，不是合法的 Base64 时抛出 IllegalArgumentException */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decodeToBytes(String text) {
        return decode(text);
    }

    /** Base64 文本解码成字节 */
    public static byte[] convert(String text) {
        return decode(text);
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
