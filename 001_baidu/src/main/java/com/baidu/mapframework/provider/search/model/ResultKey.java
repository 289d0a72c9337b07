/*
 * Integer keys naming each kind of search result. SearchModel uses each key both as an index into
 * its two 32-slot result arrays and as the argument it passes to observers, so every value must
 * stay unique and below 32. Error (0) is the key observers receive when a search fails.
 */
package com.baidu.mapframework.provider.search.model;

public class ResultKey {

	public final static int Error = 0;
	public final static int PoiList = 1; // 普通列表
	public final static int CityList = 2; // 城市列表
	public final static int AddrList = 3; // 地址列表
	public final static int SpecialQuery = 4; // 特殊查询
	public final static int CityInfo = 5; // 城市信息详情
	public final static int PoiDetail = 6; // POI详情
	public final static int ShareUrl = 7; // POI短短、长串
	public final static int FootRoute = 9; // 结构化步行路线规划结果
	public final static int BusRoute = 10; // 结构化公交路线规划结果
	public final static int BusDetail = 12; // 公交路线详情
	public final static int ReGeocoding = 11; // 反地理编码
	public final static int PoiRGCDetail = 14; // 公交站点详情

	public final static int PoiBKG = 15; // poi 标注背景

	public final static int Suggestion = 13; // suggestion到达搜索
    public final static int Reminded = 16; // 提醒结果
   public final static int ClientInvoke = 17; //盟可外搜索
   public final static int MCarRoute = 18;//小车结构化路线
   
   public final static int BusCrossCityRoute = 19;//跨城交通
   public final static int TrafficRoute = 20;//小车路线规划，盟可内

	/**
	 * Error-category codes are grouped in their own namespace, so their values can repeat numbers
	 * used by the result keys above without clashing.
	 */
	public class ErrorSearchType { // 错误类型
		public final static int POI_SEARCH_ERROR = 1;
		public final static int ROUTEPLAN_SEARCH_ERROR = 2;
		public final static int DETAIL_SEARCH_ERROR = 3;
		public final static int SUGGESTION_SEARCH_ERROR = 4;
		public final static int REVERSEGEOCODE_SEARCH_ERROR = 5;
		public final static int SHORTURL_SEARCH_ERROR = 6;
		public final static int LONGURL_SEARCH_ERROR = 7;
		public final static int POIBKG_SEARCH_ERROR = 9;
		public final static int RELCEN_SEARCH_ERROR = 10;
	}
}
