/*
 * Picks a hot-words result for the nearby-search table and hands it to the TableAB widget to draw.
 * The locally managed hot words are used only when the map center city equals the location city
 * and that result has non-empty primary and normal word lists for that same city. Any other case
 * falls back to the words from HotWordsConfig. The table is then cleared, filled, given both click
 * listeners and drawn, in that order.
 */
package com.baidu.baidumaps.nearby.view;

import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.hotword.HotWordsResult;
import com.baidu.baidumaps.common.search.HotWordsConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;

/**
 * NearbyTableHelper.java
 * <p>
 * 周边搜tab帮助类
 */

public class NearbyTableHelper {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static NearbyTableHelper instance;


    public static NearbyTableHelper getInstance() {
        if (instance == null) {
            instance = new NearbyTableHelper();
        }
        return instance;
    }


    public void showHotWords(View tableView, int locCityId, View.OnClickListener mHotWordsButtonOnClickListoner,
                             View.OnClickListener mMoreClickListoner, boolean isMore) {
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        int mapCityId = mapInfo.getMapCenterCity();

        HotWordsResult hotWordsResult;
        // When the map shows a different city from the user's location, the managed words are
        // skipped.
        if(mapCityId != locCityId) {
            hotWordsResult = HotWordsConfig.getInstance().getHotWords();
        } else {
            hotWordsResult = HotWordsManager.getInstance().getHotWords();
            if (hotWordsResult == null || hotWordsResult.getPrimaryWords() == null
                    || hotWordsResult.getPrimaryWords().size() <= 0
                    || hotWordsResult.getNormalWords() == null
                    || hotWordsResult.getNormalWords().size() <= 0) {
                hotWordsResult = HotWordsConfig.getInstance().getHotWords();
            } else if (hotWordsResult.getCityId() != mapCityId) {
                hotWordsResult = HotWordsConfig.getInstance().getHotWords();
            }
        }

        // The container is made visible even when the TableAB child is not found, in which case
        // nothing is drawn into it.
        tableView.setVisibility(View.VISIBLE);
        TableAB table = (TableAB) tableView.findViewById(R.id.scene_listitem_tableab);
        if (table != null) {
            // Existing child views are removed before new data is set, so repeated calls start
            // from an empty table.
            table.removeAllViews();
            table.setHotData(hotWordsResult, isMore);
            table.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
            table.setMoreListener(mMoreClickListoner);
            table.drawTable();
        }
    }


}
