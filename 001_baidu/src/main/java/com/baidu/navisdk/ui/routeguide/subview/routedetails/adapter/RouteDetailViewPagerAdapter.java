/*
 * Supplies route-detail pages to a ViewPager, one page per data map, and keeps each built page in
 * a cache keyed by position. instantiateItem reuses a cached page by calling reload, or builds a
 * new page, hands it its map and caches it. destroyItem recycles a page before it leaves the
 * pager, and notifyDataSetChanged empties the cache so later pages are built from the current
 * list. Page clicks are passed, with their position, to a listener that may be set at any time.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.subview.routedetails.RouteDetailViewPagerItem;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;
import java.util.Map;

public class RouteDetailViewPagerAdapter extends PagerAdapter{
    
    private Context mContext;
    private List<Map<String, Object>> mDataList;
    
    /**
     * 用于缓存已加载过的item view，已经加载过的item view不需要重复加载
     */
    private SparseArray<RouteDetailViewPagerItem> mSparseArray;
    
    /**
     * ViewPager item点击事件监听对象
     */
    private IOnPagerItemClickListener mOnPagerClickListener = null;
    
    public RouteDetailViewPagerAdapter(Context context ,List<Map<String, Object>> dataList){
        mContext = context;
        mDataList = dataList;
        mSparseArray = new SparseArray<RouteDetailViewPagerItem>();
    }
    
    public void setOnPagerItemClickListener(IOnPagerItemClickListener l) {
        this.mOnPagerClickListener = l;
    }

    /**
     * Pages after the first are recycled before removal; page 0 is only removed.
     */
    @Override
    public void destroyItem(View view, int position, Object obj) {
        //ViewPager移除view之前，recycle缓存以及释放资源
        if(position > 0){
            RouteDetailViewPagerItem itemView = (RouteDetailViewPagerItem) obj;
            itemView.recycle();
        }
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }


    @Override
    public Object instantiateItem(View view, final int position) {
        
        RouteDetailViewPagerItem itemView = null;
        // Out-of-range positions add nothing to the pager and return null.
        if (position >= 0 && position <= getCount() - 1) {
            itemView = mSparseArray.get(position);
            if (itemView != null) {
                //itemView已缓存，重新加载
                itemView.reload();
            } else {
                itemView = new RouteDetailViewPagerItem(mContext);
                Map<String, Object> itemData = mDataList.get(position);
                itemView.setData(itemData);
                
                mSparseArray.append(position, itemView);
            }
            
            // The listener field is read at click time, so a listener set after the pages were
            // built still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnPagerClickListener != null) {
                        
                        mOnPagerClickListener.onPagerItemClick(v, position);
                    }
                }
            });
                
            ((ViewPager) view).addView(itemView);
            
        }

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page object is the page view itself, as returned by instantiateItem.
        return view == obj;
    }
    
    @Override
    public void notifyDataSetChanged() {
        mSparseArray.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default keeps every existing page in place, so new data reaches a page only when it
        // is instantiated again.
        return super.getItemPosition(object);
    }

    public interface IOnPagerItemClickListener {

        public void onPagerItemClick(View view, int position);
    }
}
