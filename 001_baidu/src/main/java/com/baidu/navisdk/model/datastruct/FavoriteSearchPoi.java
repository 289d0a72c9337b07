package com.baidu.navisdk.model.datastruct;

/**
 * The favourite a search in the favourites found.
 */
public class FavoriteSearchPoi {
}
