package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message CurrentCity. */
public class CurrentCity extends MessageMicro {
    public static CurrentCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new CurrentCity(), data);
    }

    public String getName() {
        return getString(1);
    }

    public int getCode() {
        return getInt(2);
    }
}
