/*
 * Holds a single loaded flag, which starts false until set.
 */
package com.baidu.components.street.model;

public class LoadState {

    public boolean loaded = false;
}
