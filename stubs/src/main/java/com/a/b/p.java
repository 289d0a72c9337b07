// Stand-in for ZXing's ResultPointCallback under its obfuscated name (a = foundPossibleResultPoint).
package com.a.b;

public interface p {

    void a(o point);
}
