/*
 * Holds one parsed response: a type, an error message and an ordered item list, plus inherited
 * errorCode and totalNum that FeatureRecommendParser2 sets.
 */
package com.baidu.baidumaps.tour;

import java.util.ArrayList;

import com.baidu.baidumaps.ugc.usercenter.model.PagingBase;

public class FeatureRecommendList extends PagingBase {
	public int type;
	public String errorMessage;

	private ArrayList<FeatureRecommendItem> items = new ArrayList<FeatureRecommendItem>();

	public void addItem(FeatureRecommendItem featureRecommendListType) {
		items.add(featureRecommendListType);
	}

	public ArrayList<FeatureRecommendItem> getItems() {
		return items;
	}
}
