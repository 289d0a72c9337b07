package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message SpecialResult. */
public class SpecialResult extends MessageMicro {
    public static SpecialResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new SpecialResult(), data);
    }

    public boolean hasContent() {
        return has(1);
    }

    public Content getContent() {
        return getMessage(1, Content.class);
    }

    public static class Content extends MessageMicro {
        public int getLevel() {
            return getInt(1);
        }

        public String getX() {
            return getString(2);
        }

        public String getY() {
            return getString(3);
        }
    }
}
