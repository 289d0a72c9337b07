/*
 * Null-safe emptiness checks: null and zero-length strings count as empty, but whitespace does
 * not.
 */
package com.baidu.navisdk.util.common;

public class StringUtils {

    public static boolean isNotEmpty(String string) {
        return string != null && string.length() != 0;
    }

    public static boolean isEmpty(String string) {
        return (string == null || string.length() == 0);
    }

}
