package com.baidu.mapframework.provider.search.model;

import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.Observer;

/**
 * Where pages read the results of searches: each result type (ResultKey) has a slot for its
 * text (format 0: JSON, or the class name of a protobuf result, which keys the result cache) and
 * one for its object (format 1). Observers hear the ResultKey of each result that arrives.
 */
public class SearchResolver {
    private static final SearchResolver INSTANCE = new SearchResolver();

    public static SearchResolver getInstance() {
        return INSTANCE;
    }

    public SearchModel getSearchModelInstance() {
        return SearchModel.getInstance();
    }

    public void regSearchModel(Observer observer) {
        SearchModel.getInstance().addObserver(observer);
    }

    public void unRegSearchModel(Observer observer) {
        SearchModel.getInstance().deleteObserver(observer);
    }

    public Object querySearchResult(int type, int format) {
        return format == 0 ? SearchModel.getInstance().getSearchReuslt(type)
                : SearchModel.getInstance().getSearchResultObject(type);
    }

    public void insertSearchResultByType(int type, Object result, int format) {
        if (format == 0) {
            SearchModel.getInstance().setSearchReuslt(type, (String) result);
        } else {
            SearchModel.getInstance().setSearchResultObject(type, result);
        }
    }

    /**
     * The cached protobuf result of the type, or null.
     */
    public ResultCache.Item querySearchResultCache(int type) {
        return ResultCache.getInstance().get(SearchModel.getInstance().getSearchReuslt(type));
    }

    public Object queryMessageLiteResult(int type) {
        ResultCache.Item item = querySearchResultCache(type);
        return item == null ? null : item.messageLite;
    }

    public int getSearchResultError() {
        return SearchModel.getInstance().getError();
    }

    public int getSearchResultTypeWhenError() {
        return SearchModel.getInstance().getErrorSearchType();
    }

    public String getSearchErrorInfo(int error) {
        return SearchModel.getInstance().getErrorInfo(error);
    }
}
