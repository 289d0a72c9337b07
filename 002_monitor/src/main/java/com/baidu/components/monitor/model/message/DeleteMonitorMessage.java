/*
 * Notice of type 170 whose display text is the inherited nick followed by a fixed phrase; it
 * carries no extend data.
 */
package com.baidu.components.monitor.model.message;

/**
 * 删除监护人
 */
public class DeleteMonitorMessage extends IMessage{

    /**
     * 监护被删除
     */
    public static final int MESSAGE_TYPE = 170;

    private static final long serialVersionUID = 1L;
    public DeleteMonitorMessage() {
        super(MESSAGE_TYPE);
    }
    @Override
    public String displayStr() {

        return nick+"不再让你关注位置";
    }
}
