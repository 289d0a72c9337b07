package com.baidu.platform.comapi.map;

/**
 * A traffic (ITS) event of the map that a tap hit.
 */
public class ItsMapObj {
}
