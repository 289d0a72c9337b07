/*
 * Wraps a StickyListHeadersAdapter so that every list row comes back as a WrapperView holding the
 * delegate's item view and, when the row starts a new header group, a header view above it.
 * Counts, ids, view types, enabled flags and observer registration all pass straight through to
 * the delegate. Only getView differs: getStickyView asks the delegate for the item, decides
 * whether a header is needed by comparing header ids with the previous row, and reuses header
 * views from a pool. The pool is filled from rows that drop their header and is emptied when the
 * delegate's data is invalidated.
 */
package com.baidu.baidumaps.common.widget.StickyListHeader;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

final class WrapperAdapter extends BaseAdapter {

    /**
     * Interface definition for a callback to be invoked when a header is clicked.
     */
    public interface OnHeaderClickListener {

        /**
         * Callback method to be invoked when a header has been clicked.
         *
         * @param v              the view of the individual header that was clicked.
         * @param position       the position of the header that was clicked.
         * @param headerId       the id of the header that was clicked.
         */
        void onHeaderClick(View v, int position, long headerId);
    }

    /**
     * Pool of header views taken from recycled wrappers whose new row shows no header;
     * createHeaderView takes from the end of it.
     */
    private final List<View> headerViews;

    private final Context context;

    /**
     * Every data and view-type query is answered by this adapter.
     */
    final StickyListHeadersAdapter delegate;

    private Drawable divider;

    private int dividerHeight;

    private OnHeaderClickListener headerClickListener;

    /**
     * Registered on the delegate in the constructor; pooled headers were built for the old data,
     * so they are dropped on invalidation.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onInvalidated() {
            headerViews.clear();
        }

    };

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    /**
     * Observers are attached to the delegate itself, so they receive its change notifications
     * directly.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getStickyView(position, convertView, parent);
    }

    /**
     * Types come from the delegate unchanged, yet every view this adapter returns is a
     * WrapperView, which getStickyView relies on when it casts convertView.
     */
    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    WrapperAdapter(Context context, StickyListHeadersAdapter delegate) {
        headerViews = new ArrayList<View>();
        this.context = context;
        this.delegate = delegate;
        delegate.registerDataSetObserver(dataSetObserver);
    }

    void setDivider(Drawable divider) {
        this.divider = divider;
    }

    void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * The header stays attached to the wrapper here; update later receives a null header for this
     * row.
     */
    private void recycleHeader(WrapperView wv) {
        View headerView = wv.header;
        if (headerView != null) {
            headerViews.add(headerView);
        }
    }

    private View createHeaderView(WrapperView wv, final int position) {
        // The wrapper's own header is preferred; only when it has none is the last pooled view
        // taken, so the delegate still gets a view to reuse.
        final View oldHeader = wv.header == null && !headerViews.isEmpty()
                ? headerViews.remove(headerViews.size() - 1) : wv.header;
        View header = delegate.getHeaderView(position, oldHeader, wv);
        if (header == null) {
            throw new NullPointerException("Header view must not be null.");
        }
        header.setClickable(true);
        // The listener is replaced on every bind, so a reused header reports its current position;
        // the header id is looked up at click time.
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    long headerId = delegate.getHeaderId(position);
                    headerClickListener.onHeaderClick(v, position, headerId);
                }
            }

        });
        return header;
    }

    /**
     * A header shows only at the first row of a group. With header ids 1, 1, 2, positions 0 and 2
     * get headers and position 1 does not.
     */
    private boolean isSameHeaderAsPrevious(int position) {
        return position != 0
                && delegate.getHeaderId(position) == delegate.getHeaderId(position - 1);
    }

    public WrapperView getStickyView(final int position, View convertView, ViewGroup parent) {
        WrapperView wv;
        if (convertView == null) {
            wv = new WrapperView(context);
        } else {
            wv = (WrapperView) convertView;
        }

        // The wrapper's previous item is offered for reuse, and the wrapper is passed as the
        // parent.
        View item = delegate.getView(position, wv.item, wv);
        View header = null;
        if (!isSameHeaderAsPrevious(position)) {
            header = createHeaderView(wv, position);
        } else {
            recycleHeader(wv);
        }

        //reuse or create a new checkable wrapper view?
        if (item instanceof Checkable && !(wv instanceof CheckableWrapperView)) {
            wv = new CheckableWrapperView(context);
        } else if (!(item instanceof Checkable) && wv instanceof CheckableWrapperView) {
            wv = new WrapperView(context);
        }

        // The header is null when this row continues the previous group.
        wv.update(item, header, divider, dividerHeight);
        return wv;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.headerClickListener = onHeaderClickListener;
    }

}
