/*
 * Event naming a frame index and a state index; FarFrame applies the matching eventStates set only
 * within that frame.
 */
package com.baidu.baidumaps.guide.state;

public class FrameStateEvent {

    private int frameIndex;

    private int stateIndex;

    public FrameStateEvent(int frameIndex, int stateIndex) {
        this.frameIndex = frameIndex;
        this.stateIndex = stateIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getStateIndex() {
        return stateIndex;
    }
}
