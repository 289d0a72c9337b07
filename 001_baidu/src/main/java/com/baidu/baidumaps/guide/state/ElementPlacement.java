/*
 * Holds where an element is placed: a position, a fraction, a pixel offset and a movement
 * direction, all set once in the constructor, with getters for position and percent only.
 */
package com.baidu.baidumaps.guide.state;

public class ElementPlacement {

    private int position;

    private float percent;

    private int offset;

    private Direction direction;

    public ElementPlacement(int position, float percent, int offset, Direction direction) {
        this.position = position;
        this.percent = percent;
        this.offset = offset;
        this.direction = direction;
    }

    public int getPosition() {
        return position;
    }

    public float getPercent() {
        return percent;
    }

    public enum Direction {
        TO_RIGHT,
        TO_LEFT
    }
}
