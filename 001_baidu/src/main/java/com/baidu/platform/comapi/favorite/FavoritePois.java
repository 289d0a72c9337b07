package com.baidu.platform.comapi.favorite;

public class FavoritePois {
    private static final FavoritePois INSTANCE = new FavoritePois();

    public static FavoritePois getInstance() {
        return INSTANCE;
    }

}
