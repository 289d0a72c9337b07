// Stand-in for ZXing's EncodeHintType under its obfuscated name; hands on to com.google.zxing.
package com.a.b;

public enum f_2 {
    CHARACTER_SET;

    public com.google.zxing.EncodeHintType zxing() {
        return com.google.zxing.EncodeHintType.valueOf(name());
    }
}
