/*
 * Holds a single public string value and has no behavior of its own.
 */
package com.baidu.baidumaps.component;

public class ComponentInfo {

    public ComponentInfo() {
    }

    public String value;

}
