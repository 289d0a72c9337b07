package com.baidu.walknavi.util.common;

public class StringUtils {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
