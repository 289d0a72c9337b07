package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message TrafficCitys. */
public class TrafficCitys extends MessageMicro {
    public static TrafficCitys parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new TrafficCitys(), data);
    }

    public List<Citys> getCitysList() {
        return getMessageList(1, Citys.class);
    }

    public List<String> getSuggestQueryList() {
        return getStringList(2);
    }

    public static class Citys extends MessageMicro {
        public String getName() {
            return getString(1);
        }

        public int getNum() {
            return getInt(2);
        }

        public int getCode() {
            return getInt(3);
        }
    }
}
