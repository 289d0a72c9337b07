package com.baidu.baidumaps.share.carconnect.bluetooth;

import java.util.Locale;

/**
 * Writes the numbers of a car message (coordinates, the confirm code) in the form the car reads
 * and echoes: decimal digits, at least six, so a confirm code such as "042917" keeps its zero.
 */
class CoordinateEncoder {

    static String encode(long value) {
        return String.format(Locale.US, "%06d", value);
    }
}
