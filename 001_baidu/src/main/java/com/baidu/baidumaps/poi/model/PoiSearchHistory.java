/*
 * Lazily created singleton that fetches search history keywords from FavoriteHistory's search
 * history instance for a keyword and a count.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.favorite.FavoriteHistory;

import java.util.ArrayList;

public class PoiSearchHistory {

	private ArrayList<String> keywords = null;

	private static PoiSearchHistory instance = null;

	private PoiSearchHistory() {}

	public static PoiSearchHistory getInstance() {
		if (instance == null) {
			instance = new PoiSearchHistory();
		}
		return instance;
	}

	public ArrayList<String> getPoiHistoryKeys(String keyword, int maxnum) {
		if (keywords == null) {
			keywords = new ArrayList<String>();
		}
		// The held list is cleared before any check, so a list returned by an earlier call is
		// emptied by the next call; a negative maxnum returns null.
		keywords.clear();
		if (maxnum < 0) {
			return null;
		}
		if (FavoriteHistory.getSearchHistoryInstance() == null) {
			return null;
		}
		keywords = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(keyword, maxnum);
		return keywords;
	}

}
