package com.sinovoice.ejtts;

/**
 * Stand-in for the offline TTS SDK's out-parameter holder.
 */
public class LongInt {
    public long nValue;
}
