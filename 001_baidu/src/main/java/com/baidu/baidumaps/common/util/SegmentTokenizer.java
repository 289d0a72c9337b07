package com.baidu.baidumaps.common.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens for sorting and searching contacts: each Chinese character is a
 * PINYIN token carrying its pinyin, and each run of other characters is one LATIN token.
 */
public class SegmentTokenizer {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        public int type;
        public String text;
        public String pinyin;

        Token(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }

    private static SegmentTokenizer instance;

    private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized SegmentTokenizer getInstance() {
        if (instance == null) {
            instance = new SegmentTokenizer();
        }
        return instance;
    }

    /**
     * An empty list for null or empty input.
     */
    public ArrayList<Token> tokenize(String in) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (in == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (latin.length() > 0) {
                    tokens.add(new Token(Token.LATIN, latin.toString(), null));
                    latin.setLength(0);
                }
                String text = String.valueOf(c);
                tokens.add(new Token(Token.PINYIN, text, toPinyin.transliterate(text)));
            } else {
                latin.append(c);
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), null));
        }
        return tokens;
    }
}
