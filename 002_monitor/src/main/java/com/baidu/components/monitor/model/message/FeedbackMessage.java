/*
 * Reply to an apply, of type 160. Its Extend holds only accept, which displayStr turns into
 * accepted or refused text after the inherited nick.
 */
package com.baidu.components.monitor.model.message;

import java.io.Serializable;

/**
 * 申请反馈消息实体
 */
public class FeedbackMessage extends IMessage{
    /**
     *申请反馈消息
     */
    public static final int MESSAGE_TYPE = 160;

    private static final long serialVersionUID = 1L;
    private Extend extend;;

    public FeedbackMessage() {
        super(MESSAGE_TYPE);
    }

    @Override
    public String displayStr() {
        // Only accept equal to 1 reads as 接受, while 0 or any other value reads as 拒绝. extend is
        // read without a null check, so it must be set before display.
        return nick + (extend.accept == 1 ? "接受" : "拒绝") + "了你的申请";
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public class Extend implements Serializable{
        private static final long serialVersionUID = 1L;

        private int accept;

        public int getAccept() {
            return accept;
        }

        public void setAccept(int accept) {
            this.accept = accept;
        }

    }

}
