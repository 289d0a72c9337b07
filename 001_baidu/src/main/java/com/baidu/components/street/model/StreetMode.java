/*
 * Holds an index beside static MODE_ON 1 and MODE_OFF 0 values.
 */
package com.baidu.components.street.model;

public class StreetMode {
    public static int MODE_ON = 1;
    public static int MODE_OFF  = 0;
    public int index;
}
