/*
 * Single entry point for search history, wrapping one POI store and one route store held in static
 * fields. getSearchHistoryInstance creates the singleton once, and its constructor creates both
 * stores. The instance methods forward to the store picked by the method or by an nType code. The
 * static close, resume and save methods act on both stores and report success only when both
 * succeed. Any method whose store is missing returns false or null rather than throwing.
 */
package com.baidu.platform.comapi.favorite;

import java.util.ArrayList;

/**
 * 收藏及历史记录接口
 */
public class FavoriteHistory {
	
	/**
	 * volatile makes the double-checked locking in getSearchHistoryInstance publish a fully built
	 * object to other threads.
	 */
	private static volatile FavoriteHistory mSearchHistory = null;	// 收藏及历史对象
	private static PoiSearchHistory mPoiHistory = null;		// Poi历史对象
	private static RouteSearchHistory mRouteHistory = null;	// 路线历史对象
	/**
	 * Also the JSON key under which FavSyncRoute stores its encoded route data.
	 */
	public static final String PB_FAV_KEY = "pb_fav";		// 历史记录data域的key
	
	/**
	 * 获取单例对象
	 */
	public static FavoriteHistory getSearchHistoryInstance(){
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from creating two instances.
		if(mSearchHistory == null){
			synchronized(FavoriteHistory.class){
				if(mSearchHistory == null){
					mSearchHistory = new FavoriteHistory();
				}
			}
		}
		return mSearchHistory;
	}
	
	/**
	 * 构造函数(外部访问不到)
	 * 新建需要的对应对象
	 */
	private FavoriteHistory(){
		// The stores are static, so the null checks keep any existing store; only this private
		// constructor creates them.
		if(mPoiHistory == null){
			mPoiHistory = new PoiSearchHistory();
		}
		if(mRouteHistory == null){
			mRouteHistory = new RouteSearchHistory();
		}
	}
	
	/**
	 * 释放相关的对象
	 */
	public static void destroySearchHistory(){
		// Only calls destroy on each store; the references and the singleton are kept, so a later
		// getSearchHistoryInstance returns the same object without creating new stores.
		if(mPoiHistory != null){
			mPoiHistory.destroy();
		}
		
		if(mRouteHistory != null){
			mRouteHistory.destroy();
		}
	}
	
	
/*****************************  历史收藏相关  ***********************************/
	
	/**
	 * 添加检索历史数据接口
	 * @param strKey 数据的key值
	 * @param historyinfo 需要保存的历史查询数据
	 * @param nType 需要保存的历史数据类型 3:poi 4:route
	 */
	public boolean addSearchHisInfo( String strKey, FavHistoryInfo historyinfo, int nType ){
		boolean bSuccess = false;
		// Only codes 3 and 4 are acted on; any other nType returns false without touching either
		// store.
		if ( nType == FavType.POI_HISTORY_RESULT ){
			if ( mPoiHistory != null ){
				bSuccess = mPoiHistory.addHistoryInfo(strKey, historyinfo);
			}
		}else if( nType == FavType.ROUTE_HISTORY_RESULT ){
			if( mRouteHistory != null ){
				bSuccess = mRouteHistory.addHistoryInfo(strKey, historyinfo);
			}
		}
		return bSuccess;
	}
	
	/**
	 * 删除Poi历史数据接口
	 * @param strKey 数据的key
	 */
	public boolean deleteFavPoiHis( String strKey ){
		boolean bSuccess = false;
		if( mPoiHistory != null ){
			bSuccess = mPoiHistory.deleteHistoryInfo(strKey);
		}
		return bSuccess;
	}
	
	/**
	 * 删除Route历史数据接口
	 * @param strKey 数据的key
	 */
	public boolean deletFavRouteHis( String strKey ){
		boolean bSuccess = false;
		if( mRouteHistory != null ){
			bSuccess = mRouteHistory.deleteHistoryInfo(strKey);
		}
		return bSuccess;
	}
	
	/**
	 * 清除所有Poi库中的历史记录
	 */
	public boolean clearAllPoiHis(){
		boolean bSuccess = false;
		if( mPoiHistory != null ){
			bSuccess = mPoiHistory.clear();
		}
		return bSuccess;
	}
	
	/**
	 * 清除所有路线库中的历史记录
	 */
	public boolean clearAllRouteHis(){
		boolean bSuccess = false;
		if( mRouteHistory != null ){
			bSuccess = mRouteHistory.clear();
		}
		return bSuccess;
	}
	
	/**
	 * 获取单个Poi历史数据信息接口
	 * @param strKey 数据的key
	 * @return 返回缓存数据信息
	 */
	public FavHistoryInfo getPoiHisInfo( String strKey ){
		FavHistoryInfo mHisInfo = null;
		if( mPoiHistory != null ){
			mHisInfo = mPoiHistory.getHistoryInfo(strKey);
		}
		return mHisInfo;
	}
	
	/**
	 * 获取单个route数据接口
	 * @param strKey 数据的key
	 * @return 返回route数据信息
	 */
	public RouteHistoryInfo getRouteHisInfo( String strKey ){
		RouteHistoryInfo mHisInfo = null;
		if( mRouteHistory != null ){
			// The cast expects the route store to return a RouteHistoryInfo; any other subtype
			// would throw ClassCastException.
			mHisInfo = (RouteHistoryInfo)mRouteHistory.getHistoryInfo(strKey);
		}
		return mHisInfo;
	}
	
	/**
	 * 获取全部Poi历史记录数据的key的数组
	 * @return 全部记录数据的key
	 */
	public ArrayList<String> getAllPoiHisKey(){
		// A missing store gives null, not an empty list, so callers need a null check.
		ArrayList<String> arrKey = null;
		if( mPoiHistory != null ){
			arrKey = mPoiHistory.getAllHistoryInfoKeys();
		}
		return arrKey;
	}
	
	/**
	 * 获取所有Route历史记录数据的key
	 * @return 全部记录数据的key
	 */
	public ArrayList<String> getAllRouteHisKey(){
		ArrayList<String> arrKey = null;
		if( mRouteHistory != null ){
			arrKey = mRouteHistory.getAllHistoryInfoKeys();
		}
		return arrKey;
	}
	
	/**
	 * 查询Poi历史记录数据的key的数组
	 * @param strKey 查询key
	 * @param nCount 获取数据的数量
	 * @return 返回数据的key值数组
	 */
	public ArrayList<String> getPoiHisKey( String strKey, int nCount ){
		ArrayList<String> arrKey = null;
		if( mPoiHistory != null ){
			arrKey = mPoiHistory.getHistoryInfos(strKey, nCount);
		}
		return arrKey;
	}
	
	/**
	 * 查询Route历史记录数据的key的数组
	 * @param strKey 查询key
	 * @param nCount 获取数据的数量
	 * @return 返回数据的key值数组
	 */
	public ArrayList<String> getRouteHisKey( String strKey, int nCount ){
		ArrayList<String> arrKey = null;
		if( mRouteHistory != null ){
			arrKey = mRouteHistory.getHistoryInfos(strKey, nCount);
		}
		return arrKey;
	}
	
	/**
	 * 判断对应key的Poi历史数据是否已经存在
	 * @param strKey 数据的key值
	 * @return 存在返回true 否则返回false
	 */
	public boolean isExistPoiHisKey( String strKey ){
		boolean bExist = false;
		if( mPoiHistory != null ){
			bExist = mPoiHistory.isExistHisKey(strKey);
		}
		return bExist;
	}
	
	/**
	 * 判断对应key的Route历史数据是否已经存在
	 * @param strKey 数据的key值
	 * @return 存在返回true 否则返回false
	 */
	public boolean isExistRouteHisKey( String strKey ){
		boolean bExist = false;
		if ( mRouteHistory != null ){
			bExist = mRouteHistory.isExistHisKey(strKey);
		}
		return bExist;
	}
	
	/**
	 * 更新检索历史数据接口
	 * @param strKey 数据的key值
	 * @param historyInfo 需要更新的历史查询数据
	 * @param nType 需要更新的历史数据类型 3:poi 4:route
	 */
	public boolean updateHistoryInfo( String strKey, FavHistoryInfo historyInfo, int nType ){
		boolean bSuccess = false;
		// Dispatches on nType the same way as addSearchHisInfo; other codes return false.
		if ( nType == FavType.POI_HISTORY_RESULT ){
			if ( mPoiHistory != null ){
				bSuccess = mPoiHistory.updateHistoryInfo(strKey, historyInfo);
			}
		}else if( nType == FavType.ROUTE_HISTORY_RESULT ){
			if( mRouteHistory != null ){
				bSuccess = mRouteHistory.updateHistoryInfo(strKey, historyInfo);
			}
		}
		return bSuccess;
	}
	
	/**
	 * 关闭Poi及路线历史记录的缓存
	 * @return 成功失败
	 */
	public static boolean closeFavHisCache(){
		boolean bPoi = false;		// POI OFF结果
		boolean bRoute = false;		// route OFF结果
		boolean bSuccess = false;	// 最终结果
		
		// Poi库OFF
		if ( mPoiHistory != null ){
			// Both stores are closed before the results are combined, so the route store is still
			// closed when the POI close fails.
			if( mPoiHistory.closeCache() ){
				bPoi = true;
			}
		}
		// Route库OFF
		if( mRouteHistory != null ){
			if( mRouteHistory.closeCache() ){
				bRoute = true;
			}
		}
		// For example, a closed POI store with a failed or missing route store gives false; a
		// missing store counts as failure.
		bSuccess = bPoi && bRoute;
		
		return bSuccess;
	}
	
	/**
	 * 重新开启缓存(关闭后打开)
	 * @return 成功失败
	 */
	public static boolean resumeFavHisCache(){
		boolean bPoi = false;		// POI ON结果
		boolean bRoute = false;	// route ON结果
		boolean bSuccess = false;		// 最终结果
		
		// Poi库ON
		if ( mPoiHistory != null ){
			if( mPoiHistory.resumeCache() ){
				bPoi = true;
			}
		}
		// Route库ON
		if( mRouteHistory != null ){
			if( mRouteHistory.resumeCache() ){
				bRoute =true;
			}
		}
		// Both stores are resumed before the results are combined, and the method returns true
		// only when both succeed.
		bSuccess = bPoi && bRoute;
		
		return bSuccess;
	}
	
	/**
	 * Poi及路线历史数据写入cache
	 * @return 成功失败
	 */
	public static boolean saveFavHisCache(){
		boolean bPoi = false;		// POI 保存结果
		boolean bRoute = false;	// route 保存结果
		boolean bSuccess = false;		// 最终结果
		
		// Poi库保存
		if ( mPoiHistory != null ){
			if( mPoiHistory.saveCache() ){
				bPoi = true;
			}
		}
		// Route库保存
		if( mRouteHistory != null ){
			if( mRouteHistory.saveCache() ){
				bRoute =true;
			}
		}
		// Each store is asked to save, and the result is true only when both report success.
		bSuccess = bPoi && bRoute;
		
		return bSuccess;
	}
}
