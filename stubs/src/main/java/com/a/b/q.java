// Stand-in for ZXing's WriterException under its obfuscated name.
package com.a.b;

public class q extends Exception {

    public q(Throwable cause) {
        super(cause);
    }
}
