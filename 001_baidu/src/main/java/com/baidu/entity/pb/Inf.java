package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Inf. */
public class Inf extends MessageMicro {
    public static Inf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Inf(), data);
    }
}
