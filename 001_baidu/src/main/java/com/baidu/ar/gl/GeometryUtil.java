package com.baidu.ar.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Puts geometry into the native buffers that GL draws from.
 */
public class GeometryUtil {
    private static final GeometryUtil sDefault = new GeometryUtil();

    public static GeometryUtil getDefault() {
        return sDefault;
    }

    public FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
