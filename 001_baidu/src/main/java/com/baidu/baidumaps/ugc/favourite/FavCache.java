/*
 * Keeps two process-wide in-memory maps, one of favourite POI records and one of favourite route
 * records, both keyed by string. The maps are static, so every instance shares them, and the first
 * constructor call creates them. getPoi and getRoute read through the cache. On a miss, or when
 * update is true, they load the record from the supplied favourites source, clear its bulky JSON
 * fields, store it and return it; otherwise they return the cached object. Writes and removals
 * synchronize on the map they change. Once a map reaches its cap it is cleared as a whole.
 */
package com.baidu.baidumaps.ugc.favourite;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import java.util.HashMap;

/**
 * 收藏内存缓存
 */
public class FavCache {

    /**
     * Stays null until a FavCache is constructed; until then every method returns false or null.
     */
    private static HashMap<String, FavSyncPoi> poiCache;
    private static HashMap<String, FavSyncRoute> routeCache;

    /**
     * Creates each shared map only once, so later instances reuse the existing maps and their
     * contents.
     */
    public FavCache() {
        if (poiCache == null) {
            poiCache = new HashMap<String, FavSyncPoi>();
        }
        if (routeCache == null) {
            routeCache = new HashMap<String, FavSyncRoute>();
        }
    }

    /**
     * 设置/添加 缓存的poi数据
     * 
     * @param key
     * @param poi
     * @return true,ok; false,error;
     */
    private boolean putPoi(final String key, final FavSyncPoi poi) {
        if (key == null || poi == null || poiCache == null) {
            return false;
        }
        synchronized (poiCache) {
            // At the cap of 500 entries, any put clears the map first. For example, adding a key
            // when 500 entries are stored, even a key already present, leaves exactly one entry.
            if (poiCache.size() < 500) {
                poiCache.put(key, poi);
            } else {
                poiCache.clear();
                poiCache.put(key, poi);
            }
            return true;
        }
    }

    /**
     * 设置/添加 缓存的route数据
     * 
     * @param key
     * @param rout
     * @return true,ok; false,error;
     */
    private boolean putRoute(final String key, final FavSyncRoute rout) {
        if (key == null || rout == null || routeCache == null) {
            return false;
        }
        synchronized (routeCache) {
            // Same whole-map reset as putPoi, but at 200 entries.
            if (routeCache.size() < 200) {
                routeCache.put(key, rout);
            } else {
                routeCache.clear();
                routeCache.put(key, rout);
            }
            return true;
        }
    }

    /**
     * 获取缓存中的route 信息；
     * 
     * @param key
     * @param update
     *            true：重新请求底层获取 false：从内存缓存获取
     */
    public FavSyncRoute getRoute(final String key, final FavoriteRoutes mFavouriteRoute, final boolean update) {
        FavSyncRoute poi = null;
        if (routeCache == null) {
            return null;
        } else {
            // A reload happens when update is true or the key is absent. If no source is given on
            // a miss, the result is null and nothing is cached.
            if (update || !routeCache.containsKey(key)) {
                if (mFavouriteRoute != null) {
                    poi = mFavouriteRoute.getFavRouteInfo(key);
                    if (poi != null) {
                        // These fields are cleared on the very object that is cached and returned,
                        // so callers also see them as null.
                        poi.routeJsonData = null;
                        poi.wpnodes = null;
                        putRoute(key, poi);
                    }
                }

            } else {
                poi = routeCache.get(key);
            }
            return poi;
        }
    }

    /**
     * 获取缓存中的poi 信息；
     * 
     * @param key
     * @param update
     *            true：重新请求底层获取 false：从内存缓存获取
     */
    public FavSyncPoi getPoi(final String key, final FavoritePois mFavouritePoi, final boolean update) {
        FavSyncPoi poi = null;
        if (poiCache == null) {
            return null;
        } else {
            // Same read-through rule as getRoute: reload when update is true or the key is absent,
            // otherwise return the cached object.
            if (update || !poiCache.containsKey(key)) {
                poi = mFavouritePoi.getFavPoiInfo(key);
                if (poi != null) {
                    // The JSON field is cleared on the returned object as well as on the cached
                    // one.
                    poi.poiJsonData = null;
                    putPoi(key, poi);
                }

            } else {
                poi = poiCache.get(key);
            }
            return poi;
        }
    }


    /**
     * 去掉缓存的poi数据
     * 
     * @param key
     */
    public boolean removePoi(final String key) {
        if (key == null || poiCache == null) {
            return false;
        }
        synchronized (poiCache) {
            // Returns true even when the key was not cached; false comes only from a null key or a
            // map that was never created.
            poiCache.remove(key);
            return true;
        }
    }

    /**
     * 去掉缓存的route数据
     * 
     * @param key
     */
    public boolean removeRoute(final String key) {
        // Same contract as removePoi, applied to the route map.
        if (key == null || routeCache == null) {
            return false;
        }
        synchronized (routeCache) {
            routeCache.remove(key);
            return true;
        }
    }
}
