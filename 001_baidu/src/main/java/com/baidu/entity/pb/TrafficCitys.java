package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message TrafficCitys. */
public class TrafficCitys extends MessageMicro {
    public static TrafficCitys parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new TrafficCitys(), data);
    }
}
