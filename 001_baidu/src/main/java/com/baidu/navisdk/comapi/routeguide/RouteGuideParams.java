package com.baidu.navisdk.comapi.routeguide;

/**
 * Names shared with the guidance engine.
 */
public class RouteGuideParams {

    /**
     * The engine's turn icon names, index for index with BNavR.gTurnIconID. The engine this build
     * runs with names no icons, so the table is empty.
     */
    public static String[] gTurnIconName = new String[0];
}
