package com.baidu.components.monitor.model;

import com.baidu.components.monitor.model.message.FenceMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 被监护人：资料、最近一次状态（位置、电量、时间）和围栏，按 id 区分
 */
public class Pupil implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nick;
    private int locX;
    private int locY;
    private String addr;        //位置的地址，由反查得到
    private int power;          //电量百分比
    private int ts;             //状态时间，秒
    private int accuracy;       //定位精度，米
    private List<GEOFence> fence;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public int getLocX() {
        return locX;
    }

    public int getLocY() {
        return locY;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPower() {
        return power;
    }

    public int getTs() {
        return ts;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public List<GEOFence> getFence() {
        return fence;
    }

    /**
     * 取另一份数据中的状态：位置、地址、电量、时间和精度
     */
    public void updateState(Pupil state) {
        locX = state.locX;
        locY = state.locY;
        addr = state.addr;
        power = state.power;
        ts = state.ts;
        accuracy = state.accuracy;
    }

    /**
     * 围栏消息带来的状态时间
     */
    public void updateState(FenceMessage message) {
        ts = message.getTs();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pupil && id != null && id.equals(((Pupil) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
