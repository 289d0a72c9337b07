package com.baidu.ar.gl;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes the meshes of the AR scene.
 */
public class MeshFactory {
    private static final MeshFactory sInstance = new MeshFactory();

    public static MeshFactory getInstance() {
        return sInstance;
    }

    /**
     * A square grid on the ground (z = 0; x east, y north) around the origin: count lines each way, spacing apart.
     */
    public GraphicsComponent createGrid(GeometryUtil geometry, float spacing, int count) {
        float half = spacing * (count - 1) / 2;
        float[] lines = new float[count * 12];
        for (int i = 0; i < count; i++) {
            float d = -half + i * spacing;
            float[] line = {d, -half, 0, d, half, 0, -half, d, 0, half, d, 0};
            System.arraycopy(line, 0, lines, i * 12, 12);
        }
        final FloatBuffer vertices = geometry.toBuffer(lines);
        final int vertexCount = count * 4;
        return new GraphicsComponent() {
            @Override
            public void draw(GL10 gl) {
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
                gl.glDrawArrays(GL10.GL_LINES, 0, vertexCount);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        };
    }
}
