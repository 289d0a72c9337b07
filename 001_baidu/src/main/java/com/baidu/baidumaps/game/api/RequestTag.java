/*
 * Caller-chosen integer carried with a request and handed back to its callbacks unchanged.
 */
package com.baidu.baidumaps.game.api;

public class RequestTag {
    public int tag;
}
