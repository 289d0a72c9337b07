package com.baidu.vi;

/**
 * Stands in for the map engine's message loop: engine messages reach the app through
 * MessageProxy, so starting and stopping the loop does nothing here.
 */
public final class VMsg {

    private VMsg() {
    }

    public static void init() {
    }

    public static void destroy() {
    }
}
