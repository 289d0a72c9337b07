package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message SearchLauncher. */
public class SearchLauncher extends MessageMicro {
    public static SearchLauncher parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new SearchLauncher(), data);
    }

    public List<Content> getContentList() {
        return getMessageList(1, Content.class);
    }

    public static class Content extends MessageMicro {
        public String getAction() {
            return getString(1);
        }

        public ExtParam getExtParam() {
            return getMessage(2, ExtParam.class);
        }

        public static class ExtParam extends MessageMicro {
            public Jumpto getJumpto() {
                return getMessage(1, Jumpto.class);
            }

            public Browser getBrowser() {
                return getMessage(2, Browser.class);
            }

            public static class Browser extends MessageMicro {
                public String getUrl() {
                    return getString(1);
                }
            }

            public static class Jumpto extends MessageMicro {
                public String getCfTag() {
                    return getString(1);
                }
            }
        }
    }
}
