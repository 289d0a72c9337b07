package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message TrafficPois. */
public class TrafficPois extends MessageMicro {
    public static TrafficPois parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new TrafficPois(), data);
    }
}
