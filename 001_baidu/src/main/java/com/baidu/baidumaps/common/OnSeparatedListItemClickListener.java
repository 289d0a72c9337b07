package com.baidu.baidumaps.common;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

/**
 * Click listener for a list backed by a SeparatedListAdapter: item rows are reported with their
 * section name and their index in that section; head, tail and space rows are not reported. The
 * list's own header rows are skipped, so positionInAll indexes the separated adapter.
 */
public abstract class OnSeparatedListItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        int positionInAll = position;
        if (adapter instanceof HeaderViewListAdapter) {
            positionInAll -= ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SeparatedListAdapter && positionInAll >= 0
                && positionInAll < adapter.getCount()) {
            SeparatedListAdapter.PositionInSection pis = new SeparatedListAdapter.PositionInSection();
            ((SeparatedListAdapter) adapter).computePosition(positionInAll, pis);
            if (pis.isItem) {
                onSeparatedItemClick(parent, view, positionInAll, pis.sectionKey, pis.itemIndex, id);
            }
        }
    }

    public abstract void onSeparatedItemClick(AdapterView<?> parent, View view, int positionInAll,
            String section, int positionInSection, long id);
}
