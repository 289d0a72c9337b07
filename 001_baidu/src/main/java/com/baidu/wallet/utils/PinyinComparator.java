package com.baidu.wallet.utils;

import com.baidu.wallet.model.Bank;

import java.util.Comparator;

/**
 * Orders banks by the pinyin letter of their names, hot banks ("#") first, then by name.
 */
public class PinyinComparator implements Comparator<Bank> {

    @Override
    public int compare(Bank a, Bank b) {
        boolean hotA = "#".equals(a.display_letter);
        boolean hotB = "#".equals(b.display_letter);
        if (hotA != hotB) {
            return hotA ? -1 : 1;
        }
        int byLetter = String.valueOf(a.display_letter).compareTo(String.valueOf(b.display_letter));
        return byLetter != 0 ? byLetter : String.valueOf(a.display_name).compareTo(String.valueOf(b.display_name));
    }
}
