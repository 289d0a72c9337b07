package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Mrtl. */
public class Mrtl extends MessageMicro {
    public static Mrtl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Mrtl(), data);
    }

    public List<Content> getContentList() {
        return getMessageList(1, Content.class);
    }

    public static class Content extends MessageMicro {
        public int getRetCode() {
            return getInt(1);
        }

        public String getLabel() {
            return getString(2);
        }

        public Route getRoute() {
            return getMessage(3, Route.class);
        }

        public Traffic getTraffic() {
            return getMessage(4, Traffic.class);
        }

        public static class Route extends MessageMicro {
            public int getDistance() {
                return getInt(1);
            }

            public int getDuration() {
                return getInt(2);
            }
        }

        public static class Traffic extends MessageMicro {
            public int getLengthCount() {
                return getIntList(1).size();
            }

            public int getLength(int index) {
                return getInt(1, index);
            }

            public int getStatusCount() {
                return getIntList(2).size();
            }

            public int getStatus(int index) {
                return getInt(2, index);
            }
        }
    }
}
