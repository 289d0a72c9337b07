package com.baidu.baidumaps.share.social;

/**
 * Values shared by the social share screens.
 */
public class SocialShareConstants {

    /**
     * How the share screen opens: as a grid of share targets, or straight at the one target asked
     * for.
     */
    public enum ShowMode {
        GRID, DIRECT
    }
}
