// Stand-in for ZXing's BarcodeFormat under its obfuscated name; hands on to com.google.zxing.
package com.a.b;

public enum BarcodeFormat {
    QR_CODE;

    public com.google.zxing.BarcodeFormat zxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
