/*
 * Mutable holder of POI detail page state with public fields and no logic: detail, address and bus
 * results, favourite data, entry source flags, and search and list positions.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

public class PoiDetailState {

	public BusDetailResult busDetail;
	public AddrResult addrResult;
	public PoiDetailInfo poiDetail;
	public FavSyncPoi favSyncPoi;
	public String shareUrl, favKey, address, placeName;
	public int locX, searchType, cityId, accFlag, favoriteState;
	public boolean fromPoiList, fromBusLine, fromMap, fromOrPoi, fromSearch;
	public int favoriteResult;
	public String imageUrl;
	public String searchKey;
	public int pageIndex;
	public int poiIndex;
	public int stationIndex;
}
