/*
 * Event posted by RedPointManager.postRedPointEvent, carrying the caller's int time.
 */
package com.baidu.baidumaps.common.redpoint;

public class ShowRedPointEvent {
    public int time;

    public ShowRedPointEvent(int time) {
        this.time = time;
    }
}
