package com.baidu.baidumaps.nearby.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recent nearby search words, newest first, as RecentSearchCache stores them.
 */
public class RecentWordList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> words = new ArrayList<String>();

    public ArrayList<String> getWords() {
        return words;
    }
}
