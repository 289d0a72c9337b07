package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Result. */
public class Result extends MessageMicro {
    public static Result parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Result(), data);
    }

    public int getError() {
        return getInt(1);
    }
}
