/*
 * Hands out searchers: getDefault returns one shared searcher, created lazily with cache size -1,
 * while create builds a new searcher with its own engine on each call.
 */
package com.baidu.platform.comapi.newsearch;

public final class SearcherFactory {

    /**
     * 默认的 Searcher 是单例的
     */
    public static Searcher2 getDefault() {
        return InstanceHolder.DEFAULT;
    }

    public static Searcher2 create(int cacheSize) {
        return new DefaultSearcher(cacheSize);
    }

    private static class InstanceHolder{
        public static final Searcher2 DEFAULT = new DefaultSearcher();
    }
}
