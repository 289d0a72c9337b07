package com.baidu.platform.comapi.util.download;

/**
 * Carries an integer failure reason alongside the task key it inherits.
 */
class ErrorEvent extends BaseEvent {
    private int reason;

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

}
