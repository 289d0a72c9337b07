// Stand-in for ZXing's ResultPoint under its obfuscated name; holds a com.google.zxing point.
package com.a.b;

public class o {

    private final com.google.zxing.ResultPoint point;

    public o(com.google.zxing.ResultPoint point) {
        this.point = point;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof o && point.equals(((o) other).point);
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }
}
