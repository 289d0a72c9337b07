/*
 * Serves one route detail view per ViewPager page and reports Integer.MAX_VALUE pages until
 * setPageCount changes it, so swiping can continue past the last route. Each position maps to a
 * route by position modulo the number of detail lists. The constructor copies the title and detail
 * lists into its own lists. instantiateItem reuses a cached view for that route when the view is
 * not attached, otherwise it builds a new one. destroyItem only detaches a view, so cached views
 * stay available.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.route.widget.RouteCityCrossViewPageBusDetailItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteCityCrossViewPageBusDetailAdapter extends PagerAdapter {

    private Context context = null;
    private HashMap<Integer, RouteCityCrossViewPageBusDetailItem> itemViews;
    private ArrayList<HashMap<String, Object>> titleItems = null;
    private ArrayList<ArrayList<HashMap<String, Object>>> detailItems = null;
    private RouteCityCrossViewPageBusDetailItem currentItemView = null;
    private int pageCount = Integer.MAX_VALUE;

    public RouteCityCrossViewPageBusDetailAdapter(Context context,
            ArrayList<HashMap<String, Object>> busTitleListItems,
            ArrayList<ArrayList<HashMap<String, Object>>> busDetailListItems) {
        this.itemViews = new HashMap<Integer, RouteCityCrossViewPageBusDetailItem>();
        this.context = context;
        if (this.titleItems == null) {
            this.titleItems = new ArrayList<HashMap<String, Object>>();
        }
        titleItems.clear();
        titleItems.addAll(busTitleListItems);
        if (this.detailItems == null) {
            this.detailItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
        }
        detailItems.clear();
        detailItems.addAll(busDetailListItems);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 routes position 7 gives index 1; an empty detail list makes the
        // modulo throw ArithmeticException.
        int index = position % detailItems.size();
        // One view is cached per route index and reused for a position that maps to it while it
        // is not shown at another position.
        if (this.itemViews.containsKey(index) && this.itemViews.get(index).getParent() == null) {
            this.currentItemView = this.itemViews.get(index);
        } else {
            this.currentItemView =
                    new RouteCityCrossViewPageBusDetailItem(context, detailItems.get(index));
            if (titleItems != null) {
                currentItemView.bindData(titleItems, index);
            }

            // Only the first view built for an index is cached; a view built while the cached one
            // is attached is not stored.
            if (!this.itemViews.containsKey(index)) {
                this.itemViews.put(index, currentItemView);
            }
        }

        ((ViewPager) container).addView(this.currentItemView, 0);
        return this.currentItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view stays in itemViews with no parent, which makes it eligible for reuse.
        container.removeView((View) object);
    }

}
