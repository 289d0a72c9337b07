/*
 * A single hot word with its text, a hot flag and a display color, built from one JSON object.
 * Equality and hashing use the text alone, so a set of HotWord keeps one entry per text.
 * Serializable so it can sit in the hot-word cache file.
 */
package com.baidu.baidumaps.common.hotword;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class HotWord implements Serializable {

    private static final String TAG = HotWord.class.getSimpleName();

    private String text;

    private boolean hot;

    /**
     * Stays white when the JSON has no color or the color cannot be parsed.
     */
    private int color = Color.WHITE;


    public String getText() {
        return text;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getColor() {
        return color;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotWord hotWord = (HotWord) o;

        // Only text is compared, so two words with the same text but a different color or hot flag
        // are equal, and a LinkedHashSet keeps the first one added.
        if (text != null ? !text.equals(hotWord.text) : hotWord.text != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "HotWord{" +
                "text='" + text + '\'' +
                ", isHot=" + hot +
                ", color=" + color +
                '}';
    }

    /**
     * A null object still returns a word, with null text, white color and hot false. A missing
     * "text" becomes "". hot is true only for the int 1, so 2 or a missing key gives false.
     */
    static HotWord parseHotWord(JSONObject object) {
        HotWord hotWord = new HotWord();
        if (object == null) {
            Log.d(TAG, "There is an error in parsing HotWord!\n" + "object is " + object);
        } else {
            hotWord.text = object.optString("text", "");
            String color = object.optString("color");
            if (!TextUtils.isEmpty(color)) {
                try {
                    // An unknown color string throws here; the error is logged and the white
                    // default is kept.
                    hotWord.color = Color.parseColor(color);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            hotWord.hot = object.optInt("hot", 0) == 1;
        }
        return hotWord;
    }

}
