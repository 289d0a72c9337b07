package com.baidu.platform.comapi.favorite;

public class FavoriteRoutes {
    private static final FavoriteRoutes INSTANCE = new FavoriteRoutes();

    public static FavoriteRoutes getInstance() {
        return INSTANCE;
    }

}
