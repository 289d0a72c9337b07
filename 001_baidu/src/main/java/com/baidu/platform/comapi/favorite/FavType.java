/*
 * Integer codes for the kinds of favorite and history entries. They are used as
 * FavSyncRoute.pathType and as the nType selector in FavoriteHistory, which acts only on 3 and 4;
 * BusType adds codes for in-city and cross-city buses.
 */
package com.baidu.platform.comapi.favorite;

public class FavType {
	// 定义收藏路径的类型

	public static final int CAR_ROUTE_RESULT    = 0;     //驾车
	public static final int BUS_ROUTE_RESULT    = 1;     //公交 
	public static final int FOOT_ROUTE_RESULT   = 2;     //步行
	public static final int POI_HISTORY_RESULT  = 3;     //历史记录poi
	public static final int ROUTE_HISTORY_RESULT= 4;    //历史记录路由
	public static final int MCAR_ROUTE_RESULT   = 5;
	public static final int TRAIN_ROUTE_RESULT  = 6;    //火车
	public static final int PLANE_ROUTE_RESULT  = 7;    //飞机
	
	public class BusType{
		public static final int ROUTE_BUS_INCITY    = 1; 	// 公汽-市内
		public static final int ROUTE_BUS_CROSSCITY = 2; 	// 公汽-跨城
	}
}
