/*
 * Starts a one-shot discount hint request when the first location fix arrives, and only while no
 * hint is cached. onStateCreate registers it as a sticky subscriber, so a FirstLocatedEvent posted
 * earlier is still delivered. The handler builds a DiscountHintTask from the fix. searchCallback
 * then reposts the resulting holder on the EventBus and clears the requesting flag.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.DiscountHintHolder;
import com.baidu.baidumaps.common.events.SuccessResult;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.Point;

import de.greenrobot.event.EventBus;

public class DiscountHintLoader implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set only when registration happened, so onStateDestroy never unregisters an object the bus
     * does not hold.
     */
    private boolean stickyRegistered;
    /**
     * Blocks a second request while one is in flight; it is cleared on failure and on a non-null
     * success.
     */
    private boolean requesting;
    private TaskCallback<SuccessResult> searchCallback = new TaskCallback<SuccessResult>() {
        @Override
        public void onSuccess(SuccessResult msg) {
            if (msg != null) {
                DiscountHintHolder result = (DiscountHintHolder) msg;
                eventBus.post(result);
                requesting = false;
            }
        }

        @Override
        public void onFailure(SuccessResult msg) {
            requesting = false;
        }
    };

    public DiscountHintLoader() {
    }

    @Override
    public void onStateCreate() {
        if (DiscountHintHolder.getDiscountHint() == null) {
            // Sticky registration replays the last FirstLocatedEvent when the location was fixed
            // before this state was created.
            eventBus.registerSticky(this);
            stickyRegistered = true;
        }
    }

    @Override
    public void onStateDestroy() {
        if (stickyRegistered) {
            eventBus.unregister(this);
        }
    }

    public void onEventMainThread(FirstLocatedEvent event) {
        if (!requesting && DiscountHintHolder.getDiscountHint() == null) {
            requesting = true;
            LocationManager.LocData locData = event.getLocData();
            DiscountHintTask task = new DiscountHintTask(searchCallback,
                    new Point((int) locData.longitude, (int) locData.latitude),
                    0L);
            task.execute();
        }
    }
}
