package com.baidu.baidumaps.poi.adapter;

import android.support.v4.view.ViewPager;

/**
 * Tells the host of a father-son poi pager which page is selected.
 */
public class PoiFatherSonViewPagerListener extends ViewPager.SimpleOnPageChangeListener {

    private final AdapterCallback callback;

    public PoiFatherSonViewPagerListener(AdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageSelected(int position) {
        callback.onPositionChanged(position);
    }
}
