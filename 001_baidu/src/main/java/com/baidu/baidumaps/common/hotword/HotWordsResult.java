/*
 * A parsed hot-word reply: primary and normal word sets in server order, the city id, a version
 * and the server error code. parse logs problems and returns a partly filled result instead of
 * throwing for missing parts or malformed JSON. Equality uses only city id and version, which is
 * what HotWordsManager compares to decide whether to rewrite its cache. Serializable so it can be
 * stored in the cache file.
 */
package com.baidu.baidumaps.common.hotword;

import com.baidu.android.common.logging.Log;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsResult implements Serializable {

    private static final String TAG = HotWordsResult.class.getSimpleName();

    /**
     * LinkedHashSet keeps the server order and drops later words whose text repeats an earlier
     * one.
     */
    private Set<HotWord> primaryWords = new LinkedHashSet<HotWord>();
    private Set<HotWord> normalWords = new LinkedHashSet<HotWord>();

    private int cityId;
    private long version;

    /**
     * Stays 0 when "result" is missing, because parse returns before reading it; a "result"
     * without "errorCode" gives -1.
     */
    private int errorCode;

    /**
     * Private, so parse is the only way to build one; city id and version start at 0.
     */
    private HotWordsResult() {
        cityId = 0;
        version = 0L;
    }

    public Set<HotWord> getPrimaryWords() {
        // Returns a copy, so callers cannot change the stored sets.
        return new LinkedHashSet<HotWord>(primaryWords);
    }

    public Set<HotWord> getNormalWords() {
        return new LinkedHashSet<HotWord>(normalWords);
    }

    public int getCityId() {
        return cityId;
    }


    @Override
    public String toString() {
        return "HotWordsResult{" +
                "primaryWords=" + primaryWords  +
                ", normalWords=" + normalWords +
                ", errorCode=" + errorCode +
                ", cityID=" + cityId +
                ", version=" + version +
                '}';
    }

    /**
     * Steps run in order, and each missing part returns what has been filled so far. For example,
     * a reply without "normal" keeps its primary words, city and version but has no normal words.
     * Malformed JSON is caught and yields city 0 and version 0.
     */
    public static HotWordsResult parse(String json) {
        HotWordsResult result = new HotWordsResult();
        try {
            JSONObject topElm = new JSONObject(json);
            JSONObject resultElm = topElm.optJSONObject("result");
            if (null == resultElm) {
                Log.d(TAG, "There is an error in parsing " + "WordsResult!\n" + "json is " + json);
                return result;
            }

            result.errorCode = resultElm.optInt("errorCode", -1);
            if (result.errorCode != 0) {
                Log.d(TAG, "There is an error in parsing " + "WordsResult!\n" + "json is " + json);
                return result;
            }

            // "contents" is read from the top-level object, beside "result", not from inside it.
            JSONObject contentElm = topElm.optJSONObject("contents");
            if (null == contentElm) {
                Log.d(TAG, "There is an error in parsing " + "WordsResult!\n" + "json is " + json);
                return result;
            }

            JSONArray cities = contentElm.optJSONArray("city");
            if (null != cities) {
                if (cities.length() > 0) {
                    // Only the first city is used, so [131, 289] gives 131; an empty array keeps
                    // 0.
                    result.cityId = cities.optInt(0, 0);
                }
            }
            // A missing version reads as 0.
            result.version = contentElm.optLong("version");

            JSONArray primaryElm = contentElm.optJSONArray("primary");
            if (null == primaryElm) {
                Log.d(TAG, "There is an error in parsing " + "WordsResult!\n" + "json is " + json);
                return result;
            }
            for (int i = 0, len = primaryElm.length(); i < len; i++) {
                JSONObject obj = primaryElm.optJSONObject(i);
                // A non-object element gives a null obj, and parseHotWord then returns a word with
                // null text, which is still added.
                result.primaryWords.add(HotWord.parseHotWord(obj));
            }

            JSONArray normalElm = contentElm.optJSONArray("normal");
            if (null == normalElm) {
                Log.d(TAG, "There is an error in parsing " + "WordsResult!\n" + "json is " + json);
                return result;
            }

            for (int i = 0, len = normalElm.length(); i < len; i++) {
                JSONObject obj = normalElm.optJSONObject(i);
                result.normalWords.add(HotWord.parseHotWord(obj));
            }

        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotWordsResult result = (HotWordsResult) o;

        // Two results for the same city and version are equal even when their word lists differ.
        if (cityId != result.cityId) return false;
        if (version != result.version) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = cityId;
        // Folds the long version into an int with the usual high-xor-low step, using the same
        // fields as equals so equal results hash alike.
        result = 31 * result + (int) (version ^ (version >>> 32));
        return result;
    }
}
