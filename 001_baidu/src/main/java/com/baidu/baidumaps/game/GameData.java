package com.baidu.baidumaps.game;

import android.os.Bundle;

public class GameData {
    public int type;
    public Object extra;

    private Bundle data;

    /**
     * The bundle is stored as given and is not copied.
     */
    public void setData(Bundle bundle) {
        this.data = bundle;
    }

    public Bundle getData() {
        return data;
    }
}
