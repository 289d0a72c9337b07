package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Inf. */
public class Inf extends MessageMicro {
    public static Inf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Inf(), data);
    }

    public String getUid() {
        return getString(1);
    }

    public String getName() {
        return getString(2);
    }

    public String getAddr() {
        return getString(3);
    }

    public String getTel() {
        return getString(4);
    }

    public String getGeo() {
        return getString(5);
    }

    public int getType() {
        return getInt(6);
    }

    public int getCityId() {
        return getInt(7);
    }

    public String getStreetId() {
        return getString(8);
    }

    public int getPano() {
        return getInt(9);
    }

    public String getIndoorPano() {
        return getString(10);
    }

    public String getPoiTypeText() {
        return getString(11);
    }

    /** The lines that stop at a station */
    public List<BusLine> getBusLinesList() {
        return getMessageList(12, BusLine.class);
    }

    public static class BusLine extends MessageMicro {
        public String getUid() {
            return getString(1);
        }

        public String getName() {
            return getString(2);
        }

        public String getAddr() {
            return getString(3);
        }
    }
}
