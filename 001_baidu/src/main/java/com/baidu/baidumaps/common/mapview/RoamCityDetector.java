/*
 * Keeps the roam city ID in GlobalConfig in step with the area the map shows. After a map
 * animation it may start a current-city search for a small box around the map center. Time,
 * distance and zoom level limit how often that happens. The search listener parses string results
 * of type 4 into a CityInfo, stores its city code as the roam city ID and posts a CityInfoEvent.
 * Both listeners are attached in onStateCreate and removed in onStateDestroy.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.baidumaps.common.events.CityInfoEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.CurrentCitySearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class RoamCityDetector implements Stateful, SearchListener {

    static final String TAG = RoamCityDetector.class.getSimpleName();

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Uptime of the last attempt; it starts at 0, so the first check passes once uptime reaches
     * 1000 ms.
     */
    private long lastSearchTime;
    /**
     * Center and level of the last search that SearchManager accepted; they start at 0, so the
     * first comparison is against the origin and level 0.
     */
    private int lastCenterX;
    private int lastCenterY;

    private int lastLevel;

    @Override
    public void onStateCreate() {
        eventBus.register(this);
        SearcherFactory.getDefault().addListener(this);
    }

    @Override
    public void onStateDestroy() {
        eventBus.unregister(this);
        SearcherFactory.getDefault().removeListener(this);
    }

    public void onEventMainThread(MapAnimationFinishEvent ev) {
        Context ctx = MapSdk.getContext();
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            // Without a network nothing is searched, and the throttle time stays unchanged.
            return;
        }

        long now = SystemClock.uptimeMillis();
        long timeDiff = now - lastSearchTime;
        if (timeDiff >= 1000) {
            // The time is updated before the distance check, so even an event that barely moved
            // the map starts a new wait. Events at uptime 5000, 5600 and 6200: 5600 is skipped
            // (600 ms), and 6200 is checked.
            lastSearchTime = now;
            // 防止不必要的搜索
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            MapStatus mapStatus = mapInfo.getMapStatus();
            int curCenterX = (int) mapStatus.centerPtX;
            int curCenterY = (int) mapStatus.centerPtY;
            int diffX = Math.abs(curCenterX - lastCenterX);
            int diffY = Math.abs(curCenterY - lastCenterY);
            int curLevel = (int) mapStatus.level;

            // x轴、y轴变化大于指定值
            // 或 地图等级变化
            // 或 当前城市ID未取得
            if (diffX > 15000 || diffY > 15000 || curLevel != lastLevel || GlobalConfig.getInstance().getRoamCityId() == 0) {
                // 获取当前城市
                MapBound mapBound = new MapBound();
                // Builds a box 1000 units wide around the center: center (100000, 200000) spans
                // 99500..100500 by 199500..200500.
                int minCurrentCityLen = 500;
                mapBound.leftBottomPt.x = curCenterX - minCurrentCityLen;
                mapBound.leftBottomPt.y = curCenterY - minCurrentCityLen;
                mapBound.rightTopPt.x = curCenterX + minCurrentCityLen;
                mapBound.rightTopPt.y = curCenterY + minCurrentCityLen;
                CurrentCitySearchWrapper wrapper = new CurrentCitySearchWrapper(mapBound);
                // The last values change only when currentCitySearch returns non-zero, so a
                // rejected request is tried again on the next eligible event.
                if (SearchManager.getInstance().currentCitySearch(wrapper) != 0) {
                    lastCenterX = curCenterX;
                    lastCenterY = curCenterY;
                    lastLevel = curLevel;
                }
            }
        }
    }

    @Override
    public void onGetResult(ResultInfo resultInfo) {
        // Only result type 4 is handled as a current-city reply; this listener ignores other
        // results from the shared SearcherFactory.
        if (resultInfo.getResultType() == 4) {
            if (resultInfo instanceof StringResult) {
                StringResult stringResult = (StringResult) resultInfo;
                // 处理城市搜索结果
                handleCityResult(stringResult);
            }
        }
    }

    private void handleCityResult(StringResult stringResult) {
        // json 结果
        String jsonStr = stringResult.getResult();
        CityInfo cityInfo = new CityInfo();
        boolean isSuccess = ResultHelper.parseStringToCityInfoResult(jsonStr, cityInfo);
        // A parse failure leaves the stored roam city ID unchanged and posts nothing.
        if (isSuccess) {
            // update roam city id
            GlobalConfig.getInstance().setRoamCityId(cityInfo.mCityCode);
            eventBus.post(new CityInfoEvent(cityInfo));
        }
    }
}
