/*
 * Loads hot-word data from HotWords.dat through the SearchKeyConfig constructor, but parses it
 * with HotWordsResult.parse instead of the base parser, so citys and styles stay unused.
 */
package com.baidu.baidumaps.common.search;

import com.baidu.baidumaps.common.hotword.HotWordsResult;

import org.json.JSONException;

public class HotWordsConfig extends SearchKeyConfig {
    private HotWordsResult hotWords;
    private static HotWordsConfig instance;

    public HotWordsConfig() {
        super("hotwords_default", "/HotWords.dat");
    }

    public static HotWordsConfig getInstance() {
        if (instance == null) {
            instance = new HotWordsConfig();
        }
        return instance;
    }

    @Override
    public void parseJson(String cfgJsonString, String keyKind) throws JSONException {
        if (keyKind != null && keyKind.equals("hotwords_default")) {
            hotWords = HotWordsResult.parse(cfgJsonString);
        }
    }

    /**
     * No maps to install, since the overridden parseJson never touches citys or styles.
     */
    @Override
    public void initData() {
        // do nothing
    }

    /**
     * Null when the file was missing or failed to read or parse.
     */
    public HotWordsResult getHotWords() {
        synchronized (lock) {
            return hotWords;
        }
    }

}
