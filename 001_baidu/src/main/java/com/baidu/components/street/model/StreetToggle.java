/*
 * Holds a single enabled flag, which starts false until set.
 */
package com.baidu.components.street.model;

public class StreetToggle {

    public boolean enabled;
}
