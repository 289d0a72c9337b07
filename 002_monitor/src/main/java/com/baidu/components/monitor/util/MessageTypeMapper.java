/*
 * Maps a numeric message type to the IMessage subclass for it, comparing against each class's
 * MESSAGE_TYPE constant in turn.
 */
package com.baidu.components.monitor.util;

import com.baidu.components.monitor.model.message.ApplyMessage;
import com.baidu.components.monitor.model.message.DeleteMonitorMessage;
import com.baidu.components.monitor.model.message.DeletePupilMessage;
import com.baidu.components.monitor.model.message.FeedbackMessage;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.model.message.SOSMessage;

/**
 * 根据消息类型，映射的消息类
 */
public class MessageTypeMapper {
    
    /**
     * 根据消息类型，映射的消息类
     * @param type 消息类型
     * @return 消息类
     */
    public static Class<? extends IMessage> getMessageClass(int type) {
        // Stays null for a type that matches none of the six, so callers must check the result for
        // null.
        Class<? extends IMessage> clazz = null;
        // The first match wins; if two classes shared a MESSAGE_TYPE value, the later one would
        // never be returned.
        if (type == SOSMessage.MESSAGE_TYPE) {
            clazz = SOSMessage.class;
        } else if (type == FenceMessage.MESSAGE_TYPE) {
            clazz = FenceMessage.class;
        } else if (type == ApplyMessage.MESSAGE_TYPE){
        	clazz = ApplyMessage.class;
        } else if (type == FeedbackMessage.MESSAGE_TYPE) {
            clazz = FeedbackMessage.class;
        } else if (type == DeleteMonitorMessage.MESSAGE_TYPE) {
            clazz = DeleteMonitorMessage.class;
        } else if (type == DeletePupilMessage.MESSAGE_TYPE) {
            clazz = DeletePupilMessage.class;
        } 
        return clazz;
    }
}
