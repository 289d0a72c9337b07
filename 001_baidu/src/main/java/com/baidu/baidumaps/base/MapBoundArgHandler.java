/*
 * Turns a serializable map bound found under the "bound" key of a page's argument Bundle into a
 * MapBoundEvent. The event is posted on the default EventBus from the main looper 300 ms later. It
 * returns true only when an event was scheduled.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.events.MapBoundEvent;
import com.baidu.mapframework.util.chain.ArgHandler;
import com.baidu.platform.comapi.basestruct.MapBound;

import de.greenrobot.event.EventBus;

/**
 * 传递地图范围参数
 */
class MapBoundArgHandler implements ArgHandler<Bundle> {

    private EventBus eventBus = EventBus.getDefault();

    public MapBoundArgHandler() {
        // nothing to do
    }

    @Override
    public boolean handle(Bundle inParam) {
        boolean rs = false;
        // bound参数
        if (inParam != null && inParam.containsKey("bound")) {
            MapBound mapBound = (MapBound) inParam.getSerializable("bound");
            if (mapBound != null) {
                // 发布地图范围事件
                final MapBoundEvent event = new MapBoundEvent(mapBound);
                // The post runs after handle has returned, so a page that registers on the bus
                // just after running the chain still receives it.
                new Handler(Looper.getMainLooper()).postDelayed(() -> eventBus.post(event), 300);
                rs = true;
            }
        }
        return rs;
    }

}
