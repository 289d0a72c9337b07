/*
 * Event holding a single success flag, fixed by the constructor and read through isSuccess.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

public class SuccessEvent extends BaseEvent {

    private boolean success;

    public SuccessEvent(boolean success) {
        super();
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
