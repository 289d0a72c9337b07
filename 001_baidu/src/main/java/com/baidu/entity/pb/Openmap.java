package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Openmap. */
public class Openmap extends MessageMicro {
    public static Openmap parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Openmap(), data);
    }

    public List<Info> getInfoList() {
        return getMessageList(1, Info.class);
    }

    public static class Info extends MessageMicro {
        public boolean hasBrand() {
            return has(1);
        }

        public String getBrand() {
            return getString(1);
        }

        public String getId() {
            return getString(2);
        }

        public boolean hasId() {
            return has(2);
        }

        public String getDefaultGeotableId() {
            return getString(3);
        }

        public boolean hasDefaultGeotableId() {
            return has(3);
        }

        public String getSrc() {
            return getString(4);
        }
    }
}
