/*
 * Feeds a ViewPager with bus-detail pages and maps every pager position onto a plan index by
 * modulo, so the pages wrap around the plans. Pages are cached per plan index and reused while
 * they are not attached to a parent; destroyItem only detaches them. The title and detail lists
 * are copied at construction, and each page also gets the taxi price and button flag given then.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.route.widget.RouteViewPageBusDetailItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果列表Adepter
 */
public class RouteViewPageBusDetailAdapter extends PagerAdapter {
	
	private Context context=null;
	private HashMap<Integer, RouteViewPageBusDetailItem> itemCache=new HashMap<Integer, RouteViewPageBusDetailItem>();
	private ArrayList<HashMap<String, Object>> titleItems =null;
	private ArrayList<ArrayList<HashMap<String, Object>>> detailItems=null;
	
	private RouteViewPageBusDetailItem currentItem=null;
	
	/**
	 * Stays at Integer.MAX_VALUE until setCount is called, which lets the pager scroll far while
	 * positions wrap onto the plans.
	 */
	private int pageCount=Integer.MAX_VALUE;

	private boolean showTaxiButton = true;

	private int taxiTotalPrice;

	public RouteViewPageBusDetailAdapter(Context context, ArrayList<HashMap<String, Object>> busTitleListItems,
										 ArrayList<ArrayList<HashMap<String, Object>>> busDetailListItems, int taxiTotalPrice, boolean showTaxiButton) {
		this.context = context;
		if (titleItems == null) {
			titleItems = new ArrayList<HashMap<String, Object>>();
		}
		this.titleItems.clear();
		this.titleItems.addAll(busTitleListItems);

		if (detailItems == null) {
			detailItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
		}
		this.detailItems.clear();
		this.detailItems.addAll(busDetailListItems);
		this.taxiTotalPrice = taxiTotalPrice;
		this.showTaxiButton = showTaxiButton;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
	/**
	 * 设置总共有多少页
	 */
	public void setCount(int count){
		this.pageCount=count;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == ((View) obj);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 plans, position 7 gives index 1. An empty detail list makes this a
		// division by zero, which throws ArithmeticException.
		int index=position%detailItems.size();
		//如果已经实例过了，则直接取 否则新建一个，并保存到缓存中
		if(itemCache.containsKey(index) && itemCache.get(index).getParent()==null){
			currentItem=itemCache.get(index);
		}
		else{
			currentItem =new RouteViewPageBusDetailItem(context, detailItems.get(index), taxiTotalPrice, showTaxiButton);

			if(titleItems!=null){
				currentItem.bindTitle(titleItems, index);
			}
			itemCache.put(index, currentItem);
		}
		((ViewPager)container).addView(currentItem,0);
		return currentItem;
	}
	
	/**
	 * Removes the page view; cached views are added again when they are next instantiated.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
