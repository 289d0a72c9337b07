package com.baidu.baidumaps.base;

import android.widget.BaseAdapter;

/**
 * Base for list adapters that index their rows by position and redraw on refresh().
 */
public abstract class SimpleListAdapter extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
