// Stand-in for ZXing's QRCodeWriter under its obfuscated name (a = encode); hands on to com.google.zxing.
package com.a.b.g;

import com.a.b.BarcodeFormat;
import com.a.b.f_2;
import com.a.b.q;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

public final class b_2 {

    public com.a.b.b.b_2 a(String contents, BarcodeFormat format, int width, int height) throws q {
        return a(contents, format, width, height, new Hashtable<f_2, String>());
    }

    public com.a.b.b.b_2 a(String contents, BarcodeFormat format, int width, int height,
                           Hashtable<f_2, String> hints) throws q {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        for (Map.Entry<f_2, String> hint : hints.entrySet()) {
            zxingHints.put(hint.getKey().zxing(), hint.getValue());
        }
        try {
            return new com.a.b.b.b_2(new QRCodeWriter().encode(contents, format.zxing(), width, height, zxingHints));
        } catch (WriterException e) {
            throw new q(e);
        }
    }
}
