// Stand-in for ZXing's Result under its obfuscated name (a = getText); holds a com.google.zxing result.
package com.a.b;

public final class Result {

    private final com.google.zxing.Result result;

    public Result(com.google.zxing.Result result) {
        this.result = result;
    }

    public String a() {
        return result.getText();
    }
}
