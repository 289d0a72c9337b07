/*
 * Submits search URLs to a native search engine and routes finished results back to registered
 * listeners. search and cancel do their work on the main thread, posting through a main-looper
 * Handler when called from another thread. doSearch records the engine's request id in the request
 * and in SearcherRegistry, so that SearchResultDispatcher can find this searcher when the engine
 * reports completion. The dispatcher then calls parsePbResult or parseJsonResult to pull the
 * stored result out of the engine, and hands it to a snapshot of the listener set.
 */
package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.comapi.engine.SearchEngineException;
import com.baidu.platform.comapi.newsearch.response.PbParseException;
import com.baidu.platform.comapi.newsearch.response.SearchJsonException;
import com.baidu.platform.comapi.newsearch.result.ListResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;
import com.baidu.platform.comapi.newsearch.params.UrlSource;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class DefaultSearcher implements Searcher2 {

    /**
     * Native search engine that issues request ids and holds each request's result data until it
     * is read back here.
     */
    com.baidu.platform.comapi.nativesearch.NativeSearchEngine cache;

    public static final String TAG;

    static {
        // Forces the dispatcher singleton into existence when this class loads, so its handler is
        // registered with MessageProxy before any request can be submitted.
        SearchResultDispatcher.getInstance();
        TAG = DefaultSearcher.class.getSimpleName();
    }

    /**
     * Bound to the main looper; moves search and cancel calls onto the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A plain HashSet, so adding the same listener twice keeps one entry, and the order of
     * notification is unspecified.
     */
    private HashSet<SearchListener> listeners = new HashSet<SearchListener>();


    DefaultSearcher(int cacheSize)
    {
        try
        {
            // Any failure creating the engine is rethrown unchecked, so a constructed searcher
            // always has an engine.
            cache = com.baidu.platform.comapi.nativesearch.NativeSearchEngine.create(cacheSize);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    DefaultSearcher(){
        // -1 is passed straight to the engine's create call, and its meaning is decided there.
        this(-1);
    }

    @Override
    public void search(final SearchRequest request) {
        // A null request is silently ignored.
        if (request != null) {
            if (isMainThread()) {
                doSearch(request);
            } else {
                // Off the main thread the request is queued, so search returns before the engine
                // sees it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doSearch(request);
                    }
                });
            }
        }
    }

    private void doSearch(final SearchRequest request) {
        final UrlSource searchParams = request.getSearchParams();
        String url = searchParams.getUrl();

        int requestId = 0;
        try
        {
            requestId = cache.submitRequest(url);
        }
        catch (SearchEngineException e)
        {
            // The checked engine exception is rethrown unchecked, which propagates out of search
            // or out of the posted Runnable.
            throw new RuntimeException(e);
        }

        // Binding marks the request as used, so a second search with the same request object
        // throws IllegalStateException here.
        request.bindSearcher(this);
        request.setRequestId(requestId);
        // A zero id is stored in the request but never registered, so the dispatcher finds no
        // searcher for it and no listener is notified.
        if (requestId != 0) {
            SearcherRegistry.getInstance().put(requestId, this);
        }
    }

    @Override
    public void cancel(final int reqId) {
        if (isMainThread()) {
            doCancel(reqId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doCancel(reqId);
                }
            });
        }
    }

    private void doCancel(int reqId) {
        // Cancelling only tells the engine; the registry entry stays until a completion message
        // for that id arrives, if one does.
        cache.cancelRequest(reqId);
    }

    @Override
    public void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    Set<SearchListener> getListeners() {
        // Returns a copy so listeners can add or remove themselves inside onGetResult without
        // disturbing the dispatcher's loop.
        return new HashSet<SearchListener>(listeners);
    }

    /**
     * Reads the engine's result bytes for requestId and splits them into protobuf messages. More
     * than one becomes a ListResult, exactly one a MessageResult, and none a PbParseException;
     * engine and IO failures are also wrapped in PbParseException.
     */
    ResultInfo parsePbResult(int requestId, int resultType, int errorCode) throws PbParseException {
        ResultInfo searchResult;
        try {
            byte[] bytes = cache.getResultBytes(requestId);
            List<MessageMicro> msgs = ProtobufUtils.getMessageLiteList(bytes);
            if (msgs.size() > 1) {
                searchResult = new ListResult(requestId, resultType, msgs);
            } else if (msgs.size() == 1) {
                MessageMicro messageLite = msgs.get(0);
                searchResult = new MessageResult(requestId, resultType, messageLite);
            } else {
                throw new PbParseException("no PB results from engine!");
            }
        } catch (SearchEngineException e) {
            throw new PbParseException(e);
        } catch (IOException e) {
            throw new PbParseException(e);
        }
        return searchResult;
    }

    /**
     * Fetches the engine's JSON string for requestId and wraps it in a StringResult. The
     * resultType argument is replaced by the JSON's result_type field, so a body that is not valid
     * JSON or lacks that field fails with SearchJsonException.
     */
    ResultInfo parseJsonResult(int requestId, int resultType, int errorCode) throws SearchJsonException {
        ResultInfo result;
        String jsonString;
        try {
            jsonString = cache.getResultString(requestId);
            JSONObject jsObj = new JSONObject(jsonString);
            resultType = jsObj.getInt("result_type");
        } catch (Exception e) {
            throw new SearchJsonException(e);
        }

        if (TextUtils.isEmpty(jsonString)) {
            throw new SearchJsonException("no JSON results from engine!");
        }
        result = new StringResult(requestId, resultType, jsonString);
        return result;
    }
}
