package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message TrafficPois. */
public class TrafficPois extends MessageMicro {
    public static TrafficPois parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new TrafficPois(), data);
    }

    public String getStKeyword() {
        return getString(1);
    }

    public String getEnKeyword() {
        return getString(2);
    }

    public int getStCityCode() {
        return getInt(3);
    }

    public int getEnCityCode() {
        return getInt(4);
    }

    public boolean getIfNav() {
        return getBool(5);
    }

    public boolean getHaveStPrio() {
        return getBool(6);
    }

    public boolean getHaveEnPrio() {
        return getBool(7);
    }

    public List<Citys> getStartCitysList() {
        return getMessageList(8, Citys.class);
    }

    public List<Citys> getEndCitysList() {
        return getMessageList(9, Citys.class);
    }

    public List<Points> getStartPointsList() {
        return getMessageList(10, Points.class);
    }

    public List<Points> getEndPointsList() {
        return getMessageList(11, Points.class);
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

    public static class Points extends MessageMicro {
        public String getName() {
            return getString(1);
        }

        public String getUid() {
            return getString(2);
        }

        public String getAddr() {
            return getString(3);
        }

        public String getGeo() {
            return getString(4);
        }
    }
}
