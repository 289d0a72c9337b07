package com.baidu.navisdk.ui.download.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Pinyin initials of Chinese names, for searching provinces by letters. Common characters are
 * ordered by pinyin in GB2312, so a character's initial follows from where its code falls between
 * the first codes of each letter; other letters and digits are kept, in lower case.
 */
public class ZhCharUtils {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private static final int[] LETTER_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52698, 52698,
            52980, 53689, 54481, 55290};

    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    public static String getFirstLetters(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(Character.toLowerCase(c));
                }
                continue;
            }
            byte[] bytes = String.valueOf(c).getBytes(GB2312);
            if (bytes.length != 2) {
                continue;
            }
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            for (int j = 0; j < LETTERS.length; j++) {
                if (code >= LETTER_START[j] && code < LETTER_START[j + 1]) {
                    sb.append(LETTERS[j]);
                    break;
                }
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }
}
