/*
 * Static holder for one DiscountHintModel that every caller shares; it returns null until
 * setDiscountHint is first called, and each later call replaces the value.
 */
package com.baidu.baidumaps.common.events;

public class DiscountHintHolder extends SuccessResult {

    private static DiscountHintModel discountHint;

    public static void setDiscountHint(final DiscountHintModel discountHint) {
        DiscountHintHolder.discountHint = discountHint;
    }

    public static DiscountHintModel getDiscountHint() {
        return discountHint;
    }
}
