/*
 * Holds a result code and a payload object, with a Bundle reachable only through its accessors.
 */
package com.baidu.baidumaps.game;

import android.os.Bundle;

public class GameData {
    public int code;
    public Object data;

    private Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
