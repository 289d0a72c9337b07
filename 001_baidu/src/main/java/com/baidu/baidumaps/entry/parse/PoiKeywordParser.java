/*
 * Builds and launches a POI keyword search page. Callers may first set optional bounds, center,
 * radius, city name and extra parameters, then call searchPoi. searchPoi truncates the keyword and
 * packs it with those values into a Bundle for PoiSearchPage, opened through PageNavigateAction
 * with the mode given at construction. An empty keyword opens the fallback instead.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

/**
 * 处理关键字poi搜索
 * 
 *
 */
public class PoiKeywordParser extends BaseParser2 {
	/**
	 * Passed to PageNavigateAction; the one-argument super constructor used here does not set it
	 * on the controller.
	 */
	private EntryUtils.LaunchMode mode;
	
	public PoiKeywordParser(OpenApiController controller, EntryUtils.LaunchMode mode) {
		super(controller);
		this.mode = mode;
	}
	
	public void searchPoi(String searchKey) {
		if (TextUtils.isEmpty(searchKey)) {// 搜索词为空，降级
			controller.openFallback(null);
		} else {// 搜索之前判一下词长
			String key = truncateKeyword(searchKey);// 搜索词长度不能超过20字符
			PageNavigateAction pageRedirector = new PageNavigateAction(controller, mode);
			pageRedirector.navigateTo(PoiSearchPage.class, buildSearchBundle(key));
		}
	}

	private Bundle buildSearchBundle(String key) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_openapi", true);
		bundle.putString("SearchKey", key);
		// 设置中心搜索的范围
		if (bounds != null) {
			bundle.putBoolean("is_from_nearby", true);
			bundle.putInt("LeftBottomPtX", bounds.leftBottomPt.x);
			bundle.putInt("LeftBottomPtY", bounds.leftBottomPt.y);
			bundle.putInt("RightTopPtX", bounds.rightTopPt.x);
			bundle.putInt("RightTopPtY", bounds.rightTopPt.y);

			Point point = new Point((bounds.leftBottomPt.x + bounds.rightTopPt.x) / 2,
					(bounds.leftBottomPt.y + bounds.rightTopPt.y) / 2);
			bundle.putInt("CenterPtX", point.x);
			bundle.putInt("CenterPtY", point.y);
		} else if (center != null) {
			bundle.putInt("CenterPtX", center.x);
			bundle.putInt("CenterPtY", center.y);
		}
		// A radius of zero or below, including the unset default, becomes 5000.
		if (radius > 0) {
			bundle.putInt("SearchRadius", radius);
		} else {
			bundle.putInt("SearchRadius", 5000);
		}
		if (!TextUtils.isEmpty(cityName)) {
			bundle.putString("CityName", cityName);
		}
		if (extraParams != null) {
			bundle.putSerializable("ExtParams", extraParams);
		}
		return bundle;
	}
	
	public void setBounds(MapBound aMapBound) {
		bounds = aMapBound;
	}
	
	public void setCenter(Point aCenterPoint) {
		center = aCenterPoint;
	}
	
	public void setRadius(int aRadius) {
		radius = aRadius;
	}
	
	public void setCityName(String aCityName) {
		cityName = aCityName;
	}
	
	public void setExtraParams(HashMap<String, Object> aExtraParams) {
		extraParams = aExtraParams;
	}

	/**
	 * Keeps at most the first 20 characters, so a 25-character keyword loses its last 5; null or
	 * shorter input is returned unchanged.
	 */
	private String truncateKeyword(String keyword) {
		if (keyword != null && keyword.length() > 0 && keyword.length() > 20) {
			return keyword.substring(0, 20);
		}
		return keyword;
	}
	
	private MapBound bounds;
	private Point center;
	private int radius;
	private String cityName;
	private HashMap<String, Object> extraParams;
}
