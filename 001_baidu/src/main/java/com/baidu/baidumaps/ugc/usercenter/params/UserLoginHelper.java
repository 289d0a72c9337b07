/*
 * Throttles repeated calls by comparing the current time against a static timestamp of the last
 * accepted call.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

public class UserLoginHelper {

    private static long lastCallTime;

    public static boolean isFrequentCall() {
        long currentTime = System.currentTimeMillis();
        boolean isFrequent = false;
        long timeD = currentTime - lastCallTime;
        // Only accepted calls move the timestamp. With one at t=0, calls at 500 and 900 are
        // frequent and one at 1200 is accepted. A zero or negative gap counts as accepted.
        if (0 < timeD && timeD < 1000) {
            isFrequent = true;
        } else {
            isFrequent = false;
            lastCallTime = currentTime;
        }
        return isFrequent;
    }
}
