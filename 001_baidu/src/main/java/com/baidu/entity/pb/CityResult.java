package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message CityResult. */
public class CityResult extends MessageMicro {
    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new CityResult(), data);
    }
}
