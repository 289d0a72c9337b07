/*
 * Reads integer center coordinates "ptx" and "pty" and a "level" from a page's argument Bundle and
 * writes them into the MapStatus obtained from MapInfoProvider. It then posts a MapStatusEvent on
 * the default EventBus from the main looper 300 ms later. It returns true only when the event was
 * scheduled.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.events.MapStatusEvent;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.util.chain.ArgHandler;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * 传递地图定位参数
 */
class MapStatusArgHandler implements ArgHandler<Bundle> {

    private EventBus eventBus = EventBus.getDefault();
    private MapInfo mapInfo = MapInfoProvider.getMapInfo();

    @Override
    public boolean handle(Bundle inParam) {

        boolean rs = false;
        // All three keys are required. If any one is missing, nothing is changed and false is
        // returned, so a partial position is never applied.
        if (inParam != null && inParam.containsKey("ptx") && inParam.containsKey("pty")
                && inParam.containsKey("level")) {
            int centerPtX = inParam.getInt("ptx");
            int centerPtY = inParam.getInt("pty");
            int level = inParam.getInt("level");

            MapStatus mapStatus = mapInfo.getMapStatus();
            mapStatus.centerPtX = centerPtX;
            mapStatus.centerPtY = centerPtY;
            mapStatus.level = level;

            // 发布地图定位事件
            final MapStatusEvent event = new MapStatusEvent(mapStatus, 300);
            // The 300 passed to the event and the post delay are separate values.
            new Handler(Looper.getMainLooper()).postDelayed(() -> eventBus.post(event), 300);
            rs = true;
        }
        return rs;
    }

}
