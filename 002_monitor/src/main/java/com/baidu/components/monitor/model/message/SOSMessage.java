package com.baidu.components.monitor.model.message;

/**
 * 求助消息实体
 */
public class SOSMessage extends IMessage {
    /**
     * 求助消息
     */
    public static final int MESSAGE_TYPE = 110;

    private static final long serialVersionUID = 1L;

    public SOSMessage() {
        super(MESSAGE_TYPE);
    }

    @Override
    public String displayStr() {
        return nick + "向你发出了求助";
    }
}
