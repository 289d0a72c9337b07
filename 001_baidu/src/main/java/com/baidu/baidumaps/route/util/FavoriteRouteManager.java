/*
 * Saves bus route plans to the favorites store and looks them up there, through a singleton
 * created on first use. Both public lookups build a FavSyncRoute from the bus result JSON held in
 * RouteSearchModel, a plan index and the start and end nodes of the search parameters. For that
 * reason the bus search result must already be in RouteSearchModel before either is called. Adding
 * stores the built route under a generated name, and finding asks the store for the key of an
 * equal saved entry.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

/**
 * 路线收藏管理类
 */
public class FavoriteRouteManager {

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, so the JVM's
     * class-initialization locking builds exactly one manager lazily.
     */
    private static class SingletonHolder {
        private static final FavoriteRouteManager INSTANCE = new FavoriteRouteManager();
    }

    public static FavoriteRouteManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FavoriteRouteManager() {
    }

    /**
     * 添加方案到收藏夹
     *
     */
    public int addFavoriteRoute(int busRouteIndex,
            RouteSearchParam routeSearchParam, int publicTransportType,
            int travelMode) {
        // 创建路线收藏名称
        String pathName = buildDefaultName(routeSearchParam);
        // Caps the stored name at 20 UTF-16 chars; a 26-char name keeps only its first 20.
        if (pathName.length() > 20) {
            pathName = pathName.substring(0, 20);
        }

        FavSyncRoute syncRoute = new FavSyncRoute();
        syncRoute.buildFavBusRouteFromRoute(
                RouteSearchModel.getInstance().busJson,
                busRouteIndex,
                routeSearchParam.mStartNode.type,
                routeSearchParam.mEndNode.type,
                routeSearchParam.mStartNode.keyword,
                routeSearchParam.mEndNode.keyword,
                publicTransportType, RouteUtils.getMapCenterCityId());

        // Set after buildFavBusRouteFromRoute, so the caller's travelMode is the value stored with
        // the favorite.
        syncRoute.busType = travelMode;

        // Passes through whatever int the favorites store reports for the add.
        return FavoriteRoutes.getRouteInstance().addFavRouteInfo(pathName,
                syncRoute);
    }

    /**
     * 从收藏夹删除收藏的方案
     */
    public boolean deleteFavoriteRoute(String favKey) {
        return FavoriteRoutes.getRouteInstance().deleteFavRoute(favKey);
    }

    /**
     * For start keyword "A" and end keyword "B" this yields "公交:A-B"; a null keyword is formatted
     * as the text "null".
     */
    private String buildDefaultName(RouteSearchParam routeSearchParam) {
        // format "公交:起点-终点"
        return String.format("公交:%s-%s", routeSearchParam.mStartNode.keyword,
                routeSearchParam.mEndNode.keyword);
    }

    /**
     * 查找收藏夹中已经收藏了的公交方案，返回其key
     */
    public String findFavoriteKey(int resultIndex,
            RouteSearchParam routeSearchParam, int publicTransportType) {
        // Built with the same inputs as addFavoriteRoute, minus busType, so the store can compare
        // it against saved entries.
        FavSyncRoute syncRoute = new FavSyncRoute();
        syncRoute.buildFavBusRouteFromRoute(
                RouteSearchModel.getInstance().busJson,
                resultIndex, routeSearchParam.mStartNode.type,
                routeSearchParam.mEndNode.type,
                routeSearchParam.mStartNode.keyword,
                routeSearchParam.mEndNode.keyword,
                publicTransportType, RouteUtils.getMapCenterCityId());
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(
                syncRoute);
        FavSyncRoute fav = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        // 不存在或操作类型为2的，当成没有收藏
        if (fav == null || fav.getActionType() == 2) {
            key = null;
        }
        return key;
    }
}
