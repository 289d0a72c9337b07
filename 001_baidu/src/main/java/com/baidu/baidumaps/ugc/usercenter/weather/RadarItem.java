/*
 * Extends RadarBase with a scroll position, an index and an image URL, each held in a private
 * field behind a plain getter and setter with no checks.
 */
package com.baidu.baidumaps.ugc.usercenter.weather;

import com.baidu.components.radar.model.RadarBase;

public class RadarItem extends RadarBase {

    private int scrollY;

    private int index;

    private String imageUrl;

    public void setScrollY(int scrollViewY) {
        this.scrollY = scrollViewY;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setImageUrl(String userImageUrl) {
        this.imageUrl = userImageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
