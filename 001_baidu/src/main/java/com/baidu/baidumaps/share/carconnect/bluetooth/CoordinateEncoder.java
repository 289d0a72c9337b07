package com.baidu.baidumaps.share.carconnect.bluetooth;

/**
 * Writes the numbers of a car message (coordinates, the confirm code) in the form the car reads
 * and echoes: decimal digits, at least six, so a confirm code such as "042917" keeps its zero.
 */
class CoordinateEncoder {

    static String encode(long value) {
        return String.format("%06d", value);
    }
}
