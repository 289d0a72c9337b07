/*
 * Apply notice of type 150, which the constructor passes to IMessage. Its Extend holds a token and
 * an attached message. displayStr builds the text from the inherited nick and the attached
 * message.
 */
package com.baidu.components.monitor.model.message;

import java.io.Serializable;

/**
 * 申请通知消息实体
 */
public class ApplyMessage extends IMessage{
    /**
     * 申请通知消息
     */
    public static final int MESSAGE_TYPE = 150;

    private static final long serialVersionUID = 1L;
    private Extend extend;	//扩展对象
    public ApplyMessage() {
        super(MESSAGE_TYPE);
    }

    @Override
    public String displayStr() {
        // A null extend or msg appends nothing, so nick A with no message gives
        // "A申请关注你的位置\n附加消息：".
        return nick + "申请关注你的位置" + "\n附加消息：" + (extend != null&&extend.msg!=null?extend.msg:"");
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    /**
     * Extend is an inner, non-static class, so each instance is tied to an enclosing ApplyMessage.
     */
    public class Extend implements Serializable{
        private static final long serialVersionUID = 1L;

        private String token;	//回调标识
        private String msg;		//附加消息

        public String getToken() {
            return token;
        }
        public void setToken(String token) {
            this.token = token;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
