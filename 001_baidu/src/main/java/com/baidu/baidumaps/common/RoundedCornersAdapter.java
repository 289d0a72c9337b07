/*
 * Wraps another Adapter and passes counts, items, ids, view types, empty checks and observer
 * registration straight through to it. Only getView changes anything: it takes the wrapped
 * adapter's view and sets a background drawable chosen by the row's place in the list. There is
 * one drawable for a list of a single row, one for the first row, one for middle rows and one for
 * the last row. Enabled-state queries go to the wrapped adapter when it is a ListAdapter, and
 * otherwise fall back to the BaseAdapter defaults.
 */
package com.baidu.baidumaps.common;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.baidu.navisdk.R;

public class RoundedCornersAdapter extends BaseAdapter {

    /**
     * Every query forwards here, so this must not be null before the first call from a list.
     */
    protected Adapter baseAdapter;

    public RoundedCornersAdapter(Adapter its_adapter){
        baseAdapter = its_adapter;
    }

    @Override
    public int getCount() {
        return baseAdapter.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return baseAdapter.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        return baseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return baseAdapter.hasStableIds();
    }

    /**
     * Observers are attached to the wrapped adapter itself, so change notifications it raises
     * reach the list without passing through this wrapper.
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        baseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        baseAdapter.unregisterDataSetObserver(observer);
    }

    /**
     * Forwards only when the wrapped adapter is a BaseAdapter; for any other Adapter this call
     * does nothing.
     */
    @Override
    public void notifyDataSetChanged() {
        if(baseAdapter instanceof BaseAdapter) {
            ((BaseAdapter)baseAdapter).notifyDataSetChanged();
        }
    }

    /**
     * A BaseAdapter gets the invalidation forwarded; any other Adapter falls through to this
     * wrapper's own changed notification.
     */
    @Override
    public void notifyDataSetInvalidated() {
        if(baseAdapter instanceof BaseAdapter) {
            ((BaseAdapter)baseAdapter).notifyDataSetInvalidated();
        }else {
            super.notifyDataSetChanged();
        }

    }

    /**
     * A plain Adapter has no enabled queries, so the BaseAdapter default, true, is used instead.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return (baseAdapter instanceof ListAdapter) ? ((ListAdapter)baseAdapter).areAllItemsEnabled() : super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(final int position) {
        return (baseAdapter instanceof ListAdapter)? ((ListAdapter)baseAdapter).isEnabled(position) : super.isEnabled(position);
    }

    @Override
    public int getItemViewType(final int position) {
        return baseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return baseAdapter.isEmpty();
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // The wrapped adapter may return the recycled convertView; its current background is
        // overwritten below either way.
        View basicView = baseAdapter.getView(position, convertView, parent);
        if (basicView == null) {
            basicView = null;
        } else {
            // Padding is read before any background is set so that the values put back afterwards
            // are the view's own.
            final int paddingLeft = basicView.getPaddingLeft();
            final int paddingTop = basicView.getPaddingTop();
            final int paddingRight = basicView.getPaddingRight();
            final int paddingBottom = basicView.getPaddingBottom();
            // getCount is the wrapped adapter's count; with 3 rows, position 0 gets the first-row
            // drawable, 1 the middle one and 2 the last-row one, while a count of 1 uses only the
            // single-row drawable.
            if (this.getCount() == 1) {
                basicView.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
            } else {
                if (position == 0) {
                    basicView.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_locate_car_point);
                } else {
                    if (position < this.getCount() - 1) {
                        basicView.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_car3d_night);
                    } else {
                        basicView.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_car3d);
                    }
                }
            }
            // setting a background resets the padding, so restore it
            basicView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // A null view from the wrapped adapter is returned as null, untouched.
        return basicView;
    }

}
