package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Ckuserphone. */
public class Ckuserphone extends MessageMicro {
    public static Ckuserphone parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Ckuserphone(), data);
    }

    public boolean hasUrl() {
        return has(1);
    }

    public String getUrl() {
        return getString(1);
    }
}
