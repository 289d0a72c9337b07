package com.baidu.components.monitor.model.message;

import java.io.Serializable;

/**
 * 推送消息的基类：各类型消息的公共字段，ts 单位为秒
 */
public abstract class IMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int type;        //消息类型
    protected int eid;         //消息id
    protected String id;       //发送方id
    protected String nick;     //发送方昵称
    protected String title;    //消息标题
    protected int ts;          //时间戳
    private boolean read;      //是否已读
    private String day;        //消息列表中显示的日期标签

    public IMessage(int type) {
        this.type = type;
    }

    /**
     * 消息的显示文字
     */
    public abstract String displayStr();

    public int getType() {
        return type;
    }

    public int getEid() {
        return eid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTs() {
        return ts;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
