package com.baidu.baidumaps.guide.state;

/**
 * Posted on every scroll state change of the guide pager (ViewPager.SCROLL_STATE_*).
 */
public class ScrollStateEvent {

    private int state;

    public ScrollStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
