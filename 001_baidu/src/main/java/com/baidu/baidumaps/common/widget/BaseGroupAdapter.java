/*
 * A generic list adapter base that answers the count, item, id and emptiness queries from one
 * stored list, and treats a null list as empty. Subclasses supply the row views. setItems swaps in
 * a new list and tells the attached views to refresh.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = null;

    /**
     * The context is not kept.
     */
    public BaseGroupAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

    /**
     * A null argument is ignored and the old list stays. The list is stored by reference, so
     * editing it later in place needs another notifyDataSetChanged call.
     */
    public void setItems(ArrayList<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
