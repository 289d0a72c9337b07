/*
 * Fence alert of type 120. Its Extend holds a fence id as a string and a trigger, and displayStr
 * turns the trigger into enter or leave text after the inherited nick.
 */
package com.baidu.components.monitor.model.message;

import java.io.Serializable;

/**
 * 围栏消息实体
 */
public class FenceMessage extends IMessage{
    /**
     *围栏提醒消息
     */
    public static final int MESSAGE_TYPE = 120;

    private static final long serialVersionUID = 1L;
    private Extend extend;		//扩展对象

    public FenceMessage() {
        super(MESSAGE_TYPE);
    }

    @Override
    public String displayStr() {
        StringBuffer strBuf = new StringBuffer(nick);
        // Trigger 0 gives 进入 and any other value gives 离开, so nick B with trigger 1 shows B离开围栏.
        // extend is read directly, so it must be set first.
        strBuf.append(extend.trigger == 0?"进入":"离开");
        strBuf.append("围栏");
        return strBuf.toString();
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public class Extend implements Serializable{
        private static final long serialVersionUID = 1L;

        private String gid;			//围栏id
        private int trigger;		//围栏消息类型，0进入，1离开

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public int getTrigger() {
            return trigger;
        }

        public void setTrigger(int trigger) {
            this.trigger = trigger;
        }

    }

}
