package com.baidu.baidumaps.guide.state;

/**
 * Posted when the guide pager settles on a page; the stage is the page index.
 */
public class StageEvent {

    private int stage;

    public StageEvent(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }
}
