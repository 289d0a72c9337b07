/*
 * Supplies ViewPager pages, one RouteViewPageItem per entry of a copied title list; each page is
 * created fresh in instantiateItem and removed in destroyItem. The page count is fixed when the
 * adapter is built, because updateCount runs only from the constructor.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.route.widget.RouteViewPageItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果列表Adepter
 */
public class RouteViewPageAdapter extends PagerAdapter {
	
	private Context context=null;
	private int count=0;

	private ArrayList<HashMap<String, Object>> items = null;
	private RouteViewPageItem currentPage=null;
	private String pageName =null;
	
	public RouteViewPageAdapter(Context context, ArrayList<HashMap<String, Object>> busTitleListItems,String pageName) {
		this.context =context;
		this.pageName = pageName;
		if(items==null){
			items = new ArrayList<HashMap<String, Object>>();
		}
		// The caller's list is copied, so later changes to it do not change the pages or the
		// count.
		this.items.clear();
		this.items.addAll(busTitleListItems);
		updateCount();
	}

	private void updateCount(){
		if(items!=null){
			count = items.size();
		}
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page view is returned as its own key object, so identity comparison matches a view
		// to its key.
		return view == ((View) obj);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// currentPage ends up pointing at the page built most recently, which may be an offscreen
		// neighbor rather than the page on screen.
		currentPage =new RouteViewPageItem(context,pageName);
		((ViewPager)container).addView(currentPage);

		if(items!=null){
			// Each page receives the whole list plus its position and picks its own entry.
			currentPage.bindTitle(items, position);
		}
		
		return currentPage;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		if(object!=null &&(object instanceof View)){
			container.removeView(((View)object));
		}
	}
	

}
