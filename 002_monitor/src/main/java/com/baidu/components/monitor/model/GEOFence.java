package com.baidu.components.monitor.model;

import java.io.Serializable;

/**
 * 地理围栏：中心点、半径、生效时段（小时）、触发方式（0进入，1离开，2进出）、开关
 */
public class GEOFence implements Serializable {
    private static final long serialVersionUID = 1L;

    private int gid;        //围栏id
    private String name;
    private int x;
    private int y;
    private String addr;
    private int radius;
    private int stime;
    private int etime;
    private int trigger;
    private int open;       //1打开，0关闭

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
