// Stand-in for ZXing's BitMatrix under its obfuscated name (a = get, d = getWidth, e = getHeight).
package com.a.b.b;

import com.google.zxing.common.BitMatrix;

public final class b_2 {

    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }

    public int d() {
        return matrix.getWidth();
    }

    public int e() {
        return matrix.getHeight();
    }
}
