package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message CityResult. */
public class CityResult extends MessageMicro {
    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new CityResult(), data);
    }

    public int getCode() {
        return getInt(1);
    }

    public String getName() {
        return getString(2);
    }

    public String getGeo() {
        return getString(3);
    }

    public int getLevel() {
        return getInt(4);
    }
}
