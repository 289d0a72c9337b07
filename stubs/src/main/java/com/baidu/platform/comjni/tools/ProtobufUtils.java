package com.baidu.platform.comjni.tools;

import com.baidu.entity.pb.RepHead;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's protobuf helpers (engine boundary). A result blob is a 4-byte
 * big-endian header length, a RepHead of that length, then the messages that its heads index
 * (offsets count from the end of the header); each head names its message class in
 * com.baidu.entity.pb.
 */
public class ProtobufUtils {

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static List<MessageMicro> getMessageLiteList(byte[] blob) throws IOException {
        List<MessageMicro> messages = new ArrayList<MessageMicro>();
        if (blob == null || blob.length < 4) {
            return messages;
        }
        int headLength = ByteBuffer.wrap(blob, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
        if (headLength < 0 || 4 + headLength > blob.length) {
            throw new IOException("bad result header");
        }
        RepHead head = RepHead.parseFrom(slice(blob, 4, headLength));
        int base = 4 + headLength;
        for (int i = 0; i < head.getMessageHeadCount(); i++) {
            RepHead.MessageHead mh = head.getMessageHead(i);
            int offset = base + mh.getOffset();
            if (mh.getOffset() < 0 || mh.getLength() < 0 || offset + mh.getLength() > blob.length) {
                throw new IOException("bad message head " + i);
            }
            try {
                MessageMicro m = (MessageMicro) Class.forName("com.baidu.entity.pb." + mh.getName()).newInstance();
                m.mergeFrom(slice(blob, offset, mh.getLength()));
                messages.add(m);
            } catch (ReflectiveOperationException e) {
                throw new IOException("unknown message " + mh.getName(), e);
            }
        }
        return messages;
    }

    private static byte[] slice(byte[] blob, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(blob, offset, out, 0, length);
        return out;
    }
}
