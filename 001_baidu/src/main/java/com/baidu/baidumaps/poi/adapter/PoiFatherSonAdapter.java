/*
 * Supplies ViewPager pages, one per element of a list of any type. Each page inflates the same
 * layout and leaves all content binding to an AdapterCallback. Since getItemPosition returns
 * POSITION_NONE, the pager drops and rebuilds every page on each data-set change. The page view
 * itself is the key object, which is why isViewFromObject compares by identity.
 */
package com.baidu.baidumaps.poi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;

public class PoiFatherSonAdapter extends PagerAdapter {
    private List<?> items;

    private AdapterCallback bottomViewListener;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        final View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View mViewpagerItemView = null;
        // setItems and setBottomViewListener must both be called before pages are created. A
        // position at or past the list size creates no page and returns null.
        if (position < items.size()) {

            mViewpagerItemView = LayoutInflater.from(MapSdk.getContext())
                    .inflate(R.layout.poidetail_map_bottom_viewpager_item, null);
            bottomViewListener.bindView(mViewpagerItemView, position, items);
            ((ViewPager) container).addView(mViewpagerItemView);
        }

        return mViewpagerItemView;
    }

    public void setItems(List<?> data) {
        items = data;
    }

    public void setBottomViewListener(AdapterCallback listener) {
        bottomViewListener = listener;
    }

}
