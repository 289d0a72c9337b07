/*
 * Gives subclasses a list adapter backed by a replaceable ArrayList, where a missing list counts
 * as empty and each item's id is its position.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = null;

    public BaseGroupAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        T t = null;
        // A position past the end yields null instead of throwing.
        if (items != null && items.size() > position) {
            t = items.get(position);
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (items == null) ? true : items.isEmpty();
    }

    /**
     * A null argument is ignored, which keeps the current list and skips notifyDataSetChanged.
     */
    public void setItems(ArrayList<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getItems() {
        return this.items;
    }
}
