/*
 * Forwards each CityEvent on the EventBus to OperateManager, which fetches operation data for that
 * city code; registration follows the state's create and destroy calls.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

public class PromoteEventForwarder implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Lets onStateDestroy skip unregistering if onStateCreate never ran.
     */
    private boolean registered;

    @Override
    public void onStateCreate() {
        eventBus.register(this);
        registered = true;
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            eventBus.unregister(this);
        }
    }

    public void onEventMainThread(CityEvent event) {
        OperateManager.getInstance().fetchOperateData(event.getCityCode());
    }

}
