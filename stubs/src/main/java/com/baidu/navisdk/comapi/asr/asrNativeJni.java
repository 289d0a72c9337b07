package com.baidu.navisdk.comapi.asr;

/**
 * Stand-in for the speech recognition engine (native). It has no resources: every file dates 0,
 * loading fails, voice activity is never detected and nothing is recognised.
 */
class asrNativeJni {

    static void SetLogLevel(int level) {
    }

    static int GetDate(String path) {
        return 0;
    }

    static int Initial(String dictPath, String userPath, String mmfPath, String hmmMapPath) {
        return -1;
    }

    static int LoadRes(String lmPath, String slotPath, String slotLinkPath) {
        return -1;
    }

    static int BuildNet(String gramSynPath) {
        return -1;
    }

    static int InitialDecoder(int instance, int mode, int frames, double threshold) {
        return -1;
    }

    static int SetCurrNetTreeID(int instance, int id) {
        return -1;
    }

    static int Free() {
        return 0;
    }

    static int ResetDecoder(int instance) {
        return 0;
    }

    static int ResetVAD(int instance) {
        return 0;
    }

    static int VADDetect(int instance, short[] frames, int count, boolean end) {
        return 0;
    }

    static int Decode(int instance, short[] frames, int count, byte[][] results, int listSize, boolean end) {
        return 0;
    }

    static int GetVadSt(int instance) {
        return -1;
    }

    static int GetVadEd(int instance) {
        return -1;
    }

    static String GetImmeSentence(int instance) {
        return "";
    }
}
