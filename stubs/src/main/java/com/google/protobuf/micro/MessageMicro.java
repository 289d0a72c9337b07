package com.google.protobuf.micro;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the protobuf micro runtime's MessageMicro. A message keeps its fields by number
 * and reads and writes them in the protobuf wire format (varint, fixed64, length-delimited,
 * fixed32; packed repeated numbers are read too). Subclasses name each field by its number:
 * values read from bytes are kept raw and take the type that the getter asks for.
 */
public abstract class MessageMicro {

    private static final class Fixed64 {
        final long bits;

        Fixed64(long bits) {
            this.bits = bits;
        }
    }

    private static final class Fixed32 {
        final int bits;

        Fixed32(int bits) {
            this.bits = bits;
        }
    }

    private final TreeMap<Integer, List<Object>> fields = new TreeMap<Integer, List<Object>>();

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, List<Object>> e : fields.entrySet()) {
            for (Object v : e.getValue()) {
                write(out, e.getKey(), v);
            }
        }
        return out.toByteArray();
    }

    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try {
            read(data);
        } catch (IllegalArgumentException e) {
            throw new InvalidProtocolBufferMicroException(e.getMessage());
        }
        return this;
    }

    private void read(byte[] data) throws InvalidProtocolBufferMicroException {
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int number = (int) (tag >>> 3);
            if (number <= 0) {
                throw new InvalidProtocolBufferMicroException("invalid tag");
            }
            Object value;
            switch ((int) (tag & 7)) {
                case 0:
                    value = readVarint(data, pos);
                    break;
                case 1:
                    value = new Fixed64(readFixed(data, pos, 8));
                    break;
                case 2:
                    int len = (int) readVarint(data, pos);
                    if (len < 0 || pos[0] + len > data.length) {
                        throw new InvalidProtocolBufferMicroException("truncated message");
                    }
                    byte[] bytes = new byte[len];
                    System.arraycopy(data, pos[0], bytes, 0, len);
                    pos[0] += len;
                    value = bytes;
                    break;
                case 5:
                    value = new Fixed32((int) readFixed(data, pos, 4));
                    break;
                default:
                    throw new InvalidProtocolBufferMicroException("invalid wire type");
            }
            values(number).add(value);
        }
    }

    protected static <T extends MessageMicro> T parse(T message, byte[] data)
            throws InvalidProtocolBufferMicroException {
        message.mergeFrom(data);
        return message;
    }

    // ---- field access for subclasses ----

    protected final boolean has(int number) {
        return fields.containsKey(number);
    }

    /** Count of a repeated string or message field (numbers: getIntList(number).size()). */
    protected final int count(int number) {
        return has(number) ? fields.get(number).size() : 0;
    }

    protected final void clear(int number) {
        fields.remove(number);
    }

    protected final void set(int number, Object value) {
        values(number).clear();
        fields.get(number).add(value);
    }

    protected final void add(int number, Object value) {
        values(number).add(value);
    }

    protected final String getString(int number) {
        return has(number) ? getString(number, last(number)) : "";
    }

    protected final String getString(int number, int index) {
        Object v = fields.get(number).get(index);
        if (v instanceof byte[]) {
            v = utf8((byte[]) v);
            fields.get(number).set(index, v);
        }
        return (String) v;
    }

    protected final List<String> getStringList(int number) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count(number); i++) {
            list.add(getString(number, i));
        }
        return list;
    }

    protected final long getLong(int number) {
        return has(number) ? numbers(number).get(last(number)) : 0;
    }

    protected final int getInt(int number) {
        return (int) getLong(number);
    }

    protected final int getInt(int number, int index) {
        return numbers(number).get(index).intValue();
    }

    protected final List<Integer> getIntList(int number) {
        List<Integer> list = new ArrayList<Integer>();
        if (has(number)) {
            for (Long v : numbers(number)) {
                list.add(v.intValue());
            }
        }
        return Collections.unmodifiableList(list);
    }

    protected final boolean getBool(int number) {
        return getLong(number) != 0;
    }

    protected final double getDouble(int number) {
        if (!has(number)) {
            return 0;
        }
        Object v = fields.get(number).get(last(number));
        return v instanceof Fixed64 ? Double.longBitsToDouble(((Fixed64) v).bits) : ((Number) v).doubleValue();
    }

    protected final float getFloat(int number) {
        if (!has(number)) {
            return 0;
        }
        Object v = fields.get(number).get(last(number));
        return v instanceof Fixed32 ? Float.intBitsToFloat(((Fixed32) v).bits) : ((Number) v).floatValue();
    }

    /** The message of a field, null when it isn't there. */
    protected final <T extends MessageMicro> T getMessage(int number, Class<T> type) {
        return has(number) ? getMessage(number, last(number), type) : null;
    }

    protected final <T extends MessageMicro> T getMessage(int number, int index, Class<T> type) {
        Object v = fields.get(number).get(index);
        if (v instanceof byte[]) {
            T m = newMessage(type);
            try {
                m.mergeFrom((byte[]) v);
            } catch (InvalidProtocolBufferMicroException e) {
                throw new IllegalStateException(e);
            }
            fields.get(number).set(index, m);
            v = m;
        }
        return type.cast(v);
    }

    protected final <T extends MessageMicro> List<T> getMessageList(int number, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < count(number); i++) {
            list.add(getMessage(number, i, type));
        }
        return Collections.unmodifiableList(list);
    }

    // ---- helpers ----

    private List<Object> values(int number) {
        List<Object> list = fields.get(number);
        if (list == null) {
            list = new ArrayList<Object>();
            fields.put(number, list);
        }
        return list;
    }

    private int last(int number) {
        return fields.get(number).size() - 1;
    }

    /** Numeric values of a field; packed runs (length-delimited) are unpacked in place. */
    private List<Long> numbers(int number) {
        List<Object> raw = fields.get(number);
        List<Object> flat = new ArrayList<Object>();
        List<Long> out = new ArrayList<Long>();
        for (Object v : raw) {
            if (v instanceof byte[]) {
                byte[] packed = (byte[]) v;
                int[] pos = {0};
                while (pos[0] < packed.length) {
                    long n = readVarint(packed, pos);
                    flat.add(n);
                    out.add(n);
                }
            } else {
                flat.add(v);
                out.add(v instanceof Boolean ? (((Boolean) v) ? 1L : 0L) : ((Number) v).longValue());
            }
        }
        raw.clear();
        raw.addAll(flat);
        return out;
    }

    private static <T extends MessageMicro> T newMessage(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String utf8(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new IllegalArgumentException("truncated varint");
            }
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }

    private static long readFixed(byte[] data, int[] pos, int size) {
        if (pos[0] + size > data.length) {
            throw new IllegalArgumentException("truncated fixed value");
        }
        long result = 0;
        for (int i = 0; i < size; i++) {
            result |= (long) (data[pos[0]++] & 0xff) << (8 * i);
        }
        return result;
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeFixed(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    private static void write(ByteArrayOutputStream out, int number, Object v) {
        if (v instanceof Fixed64 || v instanceof Double) {
            writeVarint(out, number << 3 | 1);
            writeFixed(out, v instanceof Fixed64 ? ((Fixed64) v).bits : Double.doubleToLongBits((Double) v), 8);
        } else if (v instanceof Fixed32 || v instanceof Float) {
            writeVarint(out, number << 3 | 5);
            writeFixed(out, v instanceof Fixed32 ? ((Fixed32) v).bits : Float.floatToIntBits((Float) v), 4);
        } else if (v instanceof Number || v instanceof Boolean) {
            writeVarint(out, number << 3);
            writeVarint(out, v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).longValue());
        } else {
            byte[] bytes;
            if (v instanceof String) {
                try {
                    bytes = ((String) v).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            } else if (v instanceof MessageMicro) {
                bytes = ((MessageMicro) v).toByteArray();
            } else {
                bytes = (byte[]) v;
            }
            writeVarint(out, number << 3 | 2);
            writeVarint(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
    }
}
