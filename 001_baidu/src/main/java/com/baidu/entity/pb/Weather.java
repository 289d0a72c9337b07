package com.baidu.entity.pb;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Weather. */
public class Weather extends MessageMicro {
    public static Weather parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Weather(), data);
    }

    public boolean hasContents() {
        return has(1);
    }

    public Contents getContents() {
        return getMessage(1, Contents.class);
    }

    public static class Contents extends MessageMicro {
        public boolean hasCname() {
            return has(1);
        }

        public String getCname() {
            return getString(1);
        }

        public boolean hasPic0() {
            return has(2);
        }

        public String getPic0() {
            return getString(2);
        }

        public boolean hasPm25() {
            return has(3);
        }

        public int getPm25() {
            return getInt(3);
        }

        public boolean hasPm25T() {
            return has(4);
        }

        public String getPm25T() {
            return getString(4);
        }

        public boolean hasTemp0() {
            return has(5);
        }

        public String getTemp0() {
            return getString(5);
        }
    }
}
