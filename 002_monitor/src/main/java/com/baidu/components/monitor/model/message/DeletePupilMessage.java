/*
 * Notice of type 180 whose display text is the inherited nick followed by a fixed phrase; it
 * carries no extend data.
 */
package com.baidu.components.monitor.model.message;

/**
 * 删除被监护人消息实体
 */
public class DeletePupilMessage extends IMessage{

    /**
     *被监护人被删除
     */
    public static final int MESSAGE_TYPE = 180;

    private static final long serialVersionUID = 1L;
    public DeletePupilMessage() {
        super(MESSAGE_TYPE);
    }
    @Override
    public String displayStr() {

        return nick+"已经与你解除位置监护";
    }
}
