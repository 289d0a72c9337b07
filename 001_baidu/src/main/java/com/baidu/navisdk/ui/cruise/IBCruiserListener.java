package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

/**
 * The page that hosts cruising. onPageJump: 1 quit, 2 go to the offline data page (arg true).
 */
public interface IBCruiserListener {

    void notifyStartCruiser();

    void notifyQuitCruiser();

    void notifyLoacteData(LocData locData);

    void onPageJump(int jumpTiming, Object arg);
}
