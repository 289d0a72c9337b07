/*
 * Keeps two process-wide maps, one of favorite POIs and one of favorite routes, keyed by uid.
 * getPoiInfo and getRoutInfo read the map first; on a miss they fetch the entry from the favorites
 * store passed in, strip its bulky JSON fields and insert it. An insert that would exceed the
 * limit clears the whole map first rather than evicting one entry. The maps are static, so every
 * instance shares them, while each instance has its own limits; destoryFavCache nulls the maps
 * until a constructor runs again.
 */
package com.baidu.platform.comapi.favorite;

import java.util.HashMap;

/**
 * 用来管理Fav的Poi和Route相关信息
 * 管理Fav的缓存大小
 * 清空无效Poi和Route的缓存
 */
public class FavInfoCacheController {
	
	/**
	 * These limits belong to each instance and are checked only by the private insert methods;
	 * because the maps are shared, an instance with a smaller limit can clear entries added
	 * through another instance.
	 */
	private  int mMaxPoiNum = 500;
	private  int mMaxRoutNum = 200;
	/**
	 * Static and created lazily by whichever constructor runs first; while a map is null, every
	 * method that uses it returns false or null.
	 */
	private  static HashMap<String, FavSyncPoi> mFavPoiCache = null;
	private  static HashMap<String, FavSyncRoute> mFavRoutCache = null;
	
	/**
	 * 构造函数
	 */
	public FavInfoCacheController(){
		if ( null == mFavPoiCache ){
			mFavPoiCache = new HashMap<String, FavSyncPoi>();
		}
		if ( null == mFavRoutCache){
			mFavRoutCache = new HashMap<String, FavSyncRoute>();
		}
	}
	
	/**
	 * 构造函数
	 * 设置存储的最大个数
	 * @param nMaxPoiNum Poi信息的最大存储数
	 * @param nMaxRoutNum Rout信息的最大存储数
	 */
	public FavInfoCacheController( int nMaxPoiNum ,int nMaxRoutNum ){
		mMaxPoiNum = nMaxPoiNum;
		mMaxRoutNum = nMaxRoutNum;
		
		if ( null == mFavPoiCache ){
			mFavPoiCache = new HashMap<String, FavSyncPoi>();
		}
		if ( null == mFavRoutCache){
			mFavRoutCache = new HashMap<String, FavSyncRoute>();
		}
	}

	
	/**
	 * 向缓存中增加poi数据
	 * @param key 键值就是Poi信息的id
	 * @param poiInfo poi数据
	 * @return 是否成功
	 */
	private boolean insertPoi( String key, FavSyncPoi poiInfo ){
		if( key == null || poiInfo == null || mFavPoiCache == null ){
			return false;
		}
		
		//添加该key
		synchronized( mFavPoiCache ){
		    // When the map already holds mMaxPoiNum entries, all of them are dropped before the
		    // put: with the default 500, the 501st insert leaves a map of size 1. This also
		    // happens when the key is already present.
		    if (mFavPoiCache.size() < mMaxPoiNum ){
		    	mFavPoiCache.put( key, poiInfo );
		    }else{
		    	mFavPoiCache.clear();
		        mFavPoiCache.put( key, poiInfo );
		    }
		}
		
	    return true;
	}

	
	/**
	 * 向缓存中增加route数据
	 * @param key 键值就是route信息的id
	 * @param routInfo route数据
	 * @return 是否成功
	 */
	private boolean insertRout( String key, FavSyncRoute routInfo){
		if( key == null || routInfo == null || mFavRoutCache == null ){
			return false;
		}
		//添加该key
		synchronized(  mFavRoutCache ){
			// Same clear-when-full rule as insertPoi, with a default limit of 200 routes.
			if (mFavRoutCache.size() < mMaxRoutNum) {
				mFavRoutCache.put( key, routInfo );
			}else{
				mFavRoutCache.clear();
			    mFavRoutCache.put( key, routInfo );
			}
		}
		return true;
	}
	
	/**
	 * 获取Rout信息
	 * @param key key就是Rout的uid,mFavouriteRoute为需要转换的收藏结构
	 * @param mFavouriteRoute 收藏的rout全局结构体
	 * @return 返回解析后的Rout信息（无NI数据）
	 */
	public  FavSyncRoute getRoutInfo( String key, FavoriteRoutes mFavouriteRoute ){
		FavSyncRoute routInfo = null;
		if ( mFavRoutCache == null ){
			return routInfo;
		}
		
		//判断该key值是否在cache中
		if( mFavRoutCache.containsKey( key ) ){
		    //取出缓存中的route
		    routInfo = mFavRoutCache.get( key );
		}else{
			if ( mFavouriteRoute != null ){
				routInfo = mFavouriteRoute.getFavRouteInfo( key );
				// On a miss the fetched route has its JSON data and waypoints set to null before
				// it is cached, so routes loaded on this path carry neither.
				if ( null != routInfo ){
					// 去除不必要的信息
					routInfo.routeJsonData = null;
					routInfo.wpnodes = null;
					//加入缓存
		    	    insertRout( key, routInfo );
		    	}
			}
		}
		
		return routInfo;
	}
	
	/**
	 * 获取poi信息
	 * @param key key就是poi的uid,mFavouritePoi为需要转换的收藏结构
	 * @param mFavouritePoi 收藏的poi全局结构体
	 * @return 返回解析后的poi信息（无NI数据）
	 */
	public FavSyncPoi getPoiInfo( String key, FavoritePois mFavouritePoi ){
		FavSyncPoi poiInfo = null;
		if (mFavPoiCache == null){
			return poiInfo;
		}
		
		//判断该key值是否在cache中
		if( mFavPoiCache.containsKey( key ) ){
		    //取出缓存中的poi
			poiInfo = mFavPoiCache.get( key );
		} else {			
			poiInfo = mFavouritePoi.getFavPoiInfo(key);
		    // Only the POI JSON data is stripped before caching; a null result from the store is
		    // returned without being cached, so the next call queries the store again.
		    if ( poiInfo != null ){
		    	// 去除不必要的信息
		    	poiInfo.poiJsonData = null;
		    	//加入缓存
		    	insertPoi( key, poiInfo );
		    }
		}
		
		return poiInfo;
	}
	
	/**
	 * 删除缓存中的Poi信息
	 * @param key 需要删除的key
	 * @return 是否成功
	 */
	public boolean deletePoi( String key ){
		if( key == null || mFavPoiCache == null ){
			return false;
		}
		
		//删除该key
		synchronized( mFavPoiCache ){
			mFavPoiCache.remove(key);
		}
		
		return true;
	}
	
	/**
	 * 删除缓存中的rout信息
	 * @param key 需要删除的key
	 * @return 是否成功
	 */
	public boolean deleteRout( String key ){
		if( key == null || mFavRoutCache == null ){
			return false;
		}
		
		//删除该key
		synchronized( mFavRoutCache ){
			mFavRoutCache.remove(key);
		}
		
		return true;
	}
	
	/**
	 * 更新缓存中的rout信息
	 * @param key 需要更新的key
	 * @return 是否成功
	 */
	public boolean updateRout( String key , FavSyncRoute routInfo ){
		if( key == null || routInfo == null || mFavRoutCache == null ){
			return false;
		}
		
		//删除该key
		synchronized( mFavRoutCache ){
			// No size check is made here, so updating a key not yet cached adds it even when the
			// map is at its limit.
			mFavRoutCache.remove(key);
			
			//添加该routInfo
			mFavRoutCache.put(key, routInfo);
		}
		
		return true;
	}
	
	/**
	 * 更新缓存中的Poi信息
	 * @param key 需要更新的key
	 * @return 是否成功
	 */
	public boolean updatePoi( String key, FavSyncPoi poiInfo ){
		if( key == null || poiInfo == null || mFavPoiCache == null ){
			return false;
		}
		
		//删除该key
		synchronized( mFavPoiCache ){
			mFavPoiCache.remove(key);
			
			//添加该新的poiInfo
			mFavPoiCache.put(key, poiInfo );
		}
		
		return true;
	}
	
	/**
	 * 获得cache中的Poi
	 * @param key 需要获得的key
	 * @return FavSyncPoi
	 */
	public FavSyncPoi getPoiInCache( String key ){
		// Reads the map only and never falls back to the favorites store, so a miss returns null.
		FavSyncPoi poiInfo = null;
		if (mFavPoiCache != null){
			if( mFavPoiCache.containsKey( key ) ){
				poiInfo = mFavPoiCache.get(key);
			}
		}
		return poiInfo;
	}
	
	/**
	 * 获得cache中的route
	 * @param key 需要获得的key
	 * @return FavSyncRoute
	 */
	public FavSyncRoute getRouteInCache( String key ){
		FavSyncRoute routInfo = null;
		if (mFavRoutCache != null){
			if( mFavRoutCache.containsKey( key ) ){
				routInfo = mFavRoutCache.get(key);
			}
		}
		return routInfo;
	}
	
	/**
	 * 判断Poi指定得key值收否在Cache中存在
	 * @param key 
	 * @return 存在返回true,不存在返回false
	 */
	public boolean isPoiCached( String key ){
		boolean bExit = false;
		if (mFavPoiCache != null){
			bExit = mFavPoiCache.containsKey( key );
		}
		return bExit;
	}
	
	/**
	 * 判断Route指定得key值收否在Cache中存在
	 * @param key 
	 * @return 存在返回true,不存在返回false
	 */
	public boolean isRouteCached( String key ){
		boolean bExit = false;
		if (mFavRoutCache != null){
			bExit = mFavRoutCache.containsKey( key );
		}
		return bExit;
	}
	
	/**
	 * 销毁所有缓存
	 */
	public static void destoryFavCache(){
		// After this, each instance method returns false or null until a new
		// FavInfoCacheController is constructed and recreates the maps.
		if (mFavPoiCache != null){
			mFavPoiCache.clear();
			mFavPoiCache = null;
		}
		if (mFavRoutCache != null){
			mFavRoutCache.clear();
			mFavRoutCache = null;
		}
	}
	
    /**
     * 使Poi缓存无效
     */
    public static void inValidPoiCache(){
       // Unlike destoryFavCache, this keeps the map object, so the cache keeps working and refills
       // on later lookups.
       if( mFavPoiCache != null){
    	   mFavPoiCache.clear();
       }
    }
    
    /**
     * 使Route缓存无效
     */
    public static void inValidRouteCache(){
       if( mFavRoutCache != null){
    	   mFavRoutCache.clear();
       }
    }
}
