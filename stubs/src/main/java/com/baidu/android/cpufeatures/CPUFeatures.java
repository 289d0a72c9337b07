package com.baidu.android.cpufeatures;

import android.os.Build;

/**
 * Stands in for the native cpu-features library: the cpu family comes from the device's first
 * supported ABI ("ARM" for arm ABIs, "X86" for x86 ones, else "UNKNOWN").
 */
public final class CPUFeatures {

    private CPUFeatures() {
    }

    public static String getCpuFamily() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm")) {
            return "ARM";
        }
        return abi.startsWith("x86") ? "X86" : "UNKNOWN";
    }
}
