/*
 * Holds the point manager in a lazily created single instance, keeps the map level in a static
 * field, and offers static helpers that read the current location, cached search results and
 * screen size. ARPointManager reads the level and both cached result lists when it builds AR
 * points. ARTask sets the level from its launch bundle and later reads the POI list again by
 * position. The level must be set before points are built, because a level the point manager does
 * not support makes the build fail.
 */
package com.baidu.baidumaps.ar;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;

public class ARDataManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static ARDataManager instance = null;

    private ARPointManager pointManager = null;

    public int mapLevel = 0;
    /**
     * Static, so one value is shared by every caller; it is written through the instance setter
     * but read statically by getLevel.
     */
    public static int level = 0;

    public static ARDataManager getInstance() {
        if (instance == null) {
            instance = new ARDataManager();
            // The point manager is created right after construction, so getPointManager returns a
            // non-null manager once getInstance has returned.
            instance.createPointManager();
        }
        return instance;
    }

    private void createPointManager() {
        pointManager = new ARPointManager();
    }

    public ARPointManager getPointManager() {
        return pointManager;
    }

    /**
     * Returns null when the location is not valid, so callers must check the result before reading
     * coordinates.
     */
    public static LocationManager.LocData getValidLocation() {

        LocationManager.LocData locData = null;
        if (LocationManager.getInstance().isLocationValid()) {
            locData = LocationManager.getInstance().getCurLocation(null);
        }
        return locData;
    }
    public static int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        ARDataManager.level = level;
    }

    /**
     * Flattens every block of the cached result queried with 15 and 1 into one list and skips
     * blocks whose item list is null; a missing result gives an empty list, not null.
     */
    public static ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem> getBkgItems() {
        PoiBKGResult result = (PoiBKGResult) SearchResolver.getInstance()
                .querySearchResult(15, 1);
        ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem> items = new ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem>();
        if (result == null || result.mBlockList == null) {
            return items;
        } else {
            for (PoiBKGResult.PoiBKGBlock block : result.mBlockList) {
                if (block.mItemList != null) {
                    for (PoiBKGResult.PoiBKGBlock.PoiBKGItem item : block.mItemList) {
                        items.add(item);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Copies the contents of the cached result for key 1 into a new list, or returns an empty list
     * when there is no cache entry; ARPoint.index values are positions in this list.
     */
    public static ArrayList<PoiResult.Contents> getPoiContents() {
        ResultCache.Item cacheItem = SearchResolver.getInstance().querySearchResultCache(1);
        PoiResult poiResult = null;
        if (cacheItem != null) {
            poiResult = (PoiResult) cacheItem.messageLite;
        }
        ArrayList<PoiResult.Contents> contents = new ArrayList<PoiResult.Contents>();

        if (poiResult != null && poiResult.getContentsList() != null) {
            for (PoiResult.Contents item : poiResult.getContentsList()) {
                contents.add(item);
            }
        } else {
            return contents;
        }
        return contents;
    }

    /**
     * Reads the width of the default display through the application context, so it does not
     * depend on any particular activity.
     */
    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager)BaiduMapApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
        Display display = windowManager.getDefaultDisplay(); 
        return display.getWidth();
    }
    
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager)BaiduMapApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
        Display display = windowManager.getDefaultDisplay(); 
        return display.getHeight();
    }
}
