package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Ads. */
public class Ads extends MessageMicro {
    public static Ads parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Ads(), data);
    }

    public List<Content> getContentList() {
        return getMessageList(1, Content.class);
    }

    public Option getOption() {
        return getMessage(2, Option.class);
    }

    public static class Content extends MessageMicro {
        public String getData() {
            return getString(1);
        }

        public String getId() {
            return getString(2);
        }

        public int getUpdatetime() {
            return getInt(3);
        }

        public int getOrder() {
            return getInt(4);
        }

        public String getType() {
            return getString(5);
        }

        public int getIntval() {
            return getInt(6);
        }

        public int getStart() {
            return getInt(7);
        }

        public int getEnd() {
            return getInt(8);
        }
    }

    public static class Option extends MessageMicro {
        public String getCheckcode() {
            return getString(1);
        }
    }
}
