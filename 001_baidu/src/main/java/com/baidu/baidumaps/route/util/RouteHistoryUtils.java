/*
 * Records a route search in the shared search history. It copies the start and end nodes of a
 * RouteSearchParam into FavNode objects inside a RouteHistoryInfo, then hands that info to
 * FavoriteHistory under the key the info generates.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;

public class RouteHistoryUtils {
    
    /** 
     * 添加路线查询历史到历史记录中
     */
    public static void addRouteHistory(RouteSearchParam param) {
    
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo historyinfo = new RouteHistoryInfo();
        
        if (param != null) {
            
            // A search is not recorded when either endpoint has an empty keyword.
            if (TextUtils.isEmpty(param.mEndNode.keyword)
                    || TextUtils.isEmpty(param.mStartNode.keyword)) {
                
                return;
            }

            historyinfo.curCityId = param.mCurrentCityId;
            historyinfo.pathType = 0;

            FavNode startFavNode = new FavNode();
            startFavNode.name = param.mStartNode.keyword;
            startFavNode.pt = param.mStartNode.pt;
            startFavNode.cityId = param.mStartCityId;
            startFavNode.uId = param.mStartNode.uid;
            startFavNode.type = param.mStartNode.type;
            
            FavNode endFavNode = new FavNode();
            endFavNode.name = param.mEndNode.keyword;
            endFavNode.pt = param.mEndNode.pt;
            endFavNode.cityId = param.mEndCityId;
            endFavNode.uId = param.mEndNode.uid;
            endFavNode.type = param.mEndNode.type;

            historyinfo.startNode = startFavNode;
            historyinfo.endNode   = endFavNode;
            // The add time is the current epoch milliseconds, stored as a decimal string.
            historyinfo.addTimesec = String.valueOf(System.currentTimeMillis());
        }
        
        // generateKey is called only after every field is filled, so the key reflects the copied
        // nodes.
        history.addSearchHisInfo(historyinfo.generateKey(), historyinfo, 4);
        
    }
    
}
