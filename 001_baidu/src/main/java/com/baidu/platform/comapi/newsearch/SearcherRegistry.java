/*
 * Maps engine request ids to the searcher that submitted them. DefaultSearcher adds an entry after
 * a nonzero submission, and SearchResultDispatcher looks it up and removes it when the result
 * arrives. The map is unsynchronized, and both callers run on the main thread.
 */
package com.baidu.platform.comapi.newsearch;

import java.util.HashMap;
import java.util.Map;

class SearcherRegistry {
    public static SearcherRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final SearcherRegistry INSTANCE = new SearcherRegistry();
    }

    /**
     * A later put with the same id replaces the searcher stored earlier.
     */
    private Map<Integer,DefaultSearcher> searchers = new HashMap<Integer, DefaultSearcher>(24);

    private SearcherRegistry(){
    }

    public DefaultSearcher get(Object key) {
        return searchers.get(key);
    }

    public DefaultSearcher put(Integer key, DefaultSearcher value) {
        return searchers.put(key, value);
    }

    public DefaultSearcher remove(Object key) {
        return searchers.remove(key);
    }
}
