package com.baidu.android.pay.util;

import java.util.regex.Pattern;

/**
 * Rules for what the bind and pay screens accept as typed.
 */
public final class CheckUtils {

    private static final Pattern VCODE = Pattern.compile("\\d{4,6}");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern CVV2 = Pattern.compile("\\d{3}");
    private static final Pattern ID_15 = Pattern.compile("\\d{15}");
    private static final Pattern ID_18 = Pattern.compile("\\d{17}[\\dXx]");
    private static final Pattern NAME = Pattern.compile("[\\p{L}·. ]{2,20}");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private CheckUtils() {
    }

    /** An SMS code: 4 to 6 digits. */
    public static boolean isVodeAvailable(String code) {
        return code != null && VCODE.matcher(code).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileAvailable(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** The CVV2 on a credit card's back: 3 digits. */
    public static boolean isBandCardEndAvailable(String cvv2) {
        return cvv2 != null && CVV2.matcher(cvv2).matches();
    }

    /** A holder name: 2 to 20 letters, with "·", "." or spaces between. */
    public static boolean isUserNameAvailable(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and the check character that they give
     * (ISO 7064 MOD 11-2).
     */
    public static boolean isIDcardAvailable(String id) {
        if (id == null) {
            return false;
        }
        if (ID_15.matcher(id).matches()) {
            return true;
        }
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
