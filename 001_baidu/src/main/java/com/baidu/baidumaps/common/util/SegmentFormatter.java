/*
 * Builds an uppercase string from a tokenization of the input, using the pinyin of tokens whose
 * type is 2 and the original text of all others.
 */
package com.baidu.baidumaps.common.util;

import java.util.ArrayList;

public class SegmentFormatter {

    public static String formatUpper(String in) {
        ArrayList<SegmentTokenizer.Token> tokens = SegmentTokenizer.getInstance().tokenize(in);
        StringBuilder b = new StringBuilder();
        // A null or empty token list gives an empty string.
        if (tokens != null && tokens.size() > 0) {
            for (SegmentTokenizer.Token token : tokens) {
                if (2 == token.type) {
                    b.append(token.pinyin);
                } else {
                    b.append(token.text);
                }
            }
        }
        return b.toString().toUpperCase();
    }

}
