package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message RepHead. */
public class RepHead extends MessageMicro {
    public static RepHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new RepHead(), data);
    }

    public int getMessageHeadCount() {
        return count(1);
    }

    public MessageHead getMessageHead(int index) {
        return getMessage(1, index, MessageHead.class);
    }

    public static class MessageHead extends MessageMicro {
        public int getLength() {
            return getInt(1);
        }

        public int getOffset() {
            return getInt(2);
        }

        public String getName() {
            return getString(3);
        }
    }
}
