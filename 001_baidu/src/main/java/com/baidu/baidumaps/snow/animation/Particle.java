/*
 * Holds one snowflake: its launch point, its velocities, the simulated time it started, its latest
 * computed position, and whether it has fallen past the screen bottom.
 */
package com.baidu.baidumaps.snow.animation;

/**
 * 简单的粒子实体
 * 包含 垂直方向和水平方向上的速度、原点位置、当前位置、出生时间
 */
public class Particle {
    double verticalVelocity;
    double horizontalVelocity;
    int originX, originY;
    int x, y;
    double startTime;
    boolean landed;
    public Particle(double v_v, double v_h, int ox, int oy, double st) {
        verticalVelocity = v_v; 
        horizontalVelocity = v_h;
        originX = ox;
        originY = oy;
        x = ox;
        y = oy;
        startTime = st;
        landed = false;
    }
}
