package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Openlist. */
public class Openlist extends MessageMicro {
    public static Openlist parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Openlist(), data);
    }

    public Data getData() {
        return getMessage(1, Data.class);
    }

    public boolean hasStyle() {
        return has(2);
    }

    public Style getStyle() {
        return getMessage(2, Style.class);
    }

    public static class Data extends MessageMicro {
        public List<String> getContentsList() {
            return getStringList(1);
        }

        public int getTotal() {
            return getInt(2);
        }

        public int getSize() {
            return getInt(3);
        }
    }

    public static class Style extends MessageMicro {
        public String getCategory() {
            return getString(1);
        }

        public String getInfowindowStyle() {
            return getString(2);
        }

        public String getLogo() {
            return getString(3);
        }

        public String getUrl() {
            return getString(4);
        }
    }
}
