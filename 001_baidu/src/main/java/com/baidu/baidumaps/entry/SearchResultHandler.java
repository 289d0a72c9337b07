/*
 * Holds parsers that wait on an asynchronous search and passes search results to them until the
 * entry flow is redirected or falls back. The constructor registers the handler with the
 * SearchResolver singleton, and that registration's notifications arrive in update. release undoes
 * the registration, sets the handled flag and drops the parser queue; it runs after either
 * onRedirect or openFallback. A notification type of 0 is treated as an error and shown as a
 * fallback message, while any other type goes to every queued parser.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.b.BaseAction;
import com.baidu.baidumaps.entry.parse.BaseParser2;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SearchResultHandler implements OpenApiController, Observer {
    /**
     * Becomes true once release has run; isHandled reports it.
     */
    private boolean finished = false;
    // 当前Activity
    private Activity activity;
    /**
     * Concurrent queue, so setPage can add parsers while update iterates; it is set to null by
     * release.
     */
    private ConcurrentLinkedQueue<BaseParser2> parsers;

    public SearchResultHandler(Activity activity) {
        this.activity = activity;
        parsers = new ConcurrentLinkedQueue<BaseParser2>();
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void setPage(BaseParser2 parser) {
        // The null check on parsers makes setPage do nothing once release has run.
        if (parser != null && parsers != null) {
            this.parsers.add(parser);
        }
    }

    @Override
    public void onRedirect(BaseAction redirector) {
        release();
    }

    @Override
    public void openFallback(String url) {
        // A null url shows a generic parse-error toast, an empty string shows no toast, and any
        // other text is shown as the toast itself; release runs in all three cases.
        if (url == null) {
            Toast.makeText(BaiduMapApplication.getInstance()
                    .getApplicationContext(), R.string.parse_error,
                    Toast.LENGTH_SHORT).show();
        } else if (!url.equals("")) {
            Toast.makeText(BaiduMapApplication.getInstance()
                    .getApplicationContext(), url,
                    Toast.LENGTH_SHORT).show();
        }
        release();
    }

    // 资源释放
    private void release() {
        finished = true;
        SearchResolver.getInstance().unRegSearchModel(this);
        if (parsers != null) {
            this.parsers.clear();
            parsers = null;
        }
    }

    @Override
    @Deprecated
    public void setLaunchMode(EntryUtils.LaunchMode mode) {
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isHandled() {
        return finished;
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // data must be an Integer; anything else throws ClassCastException, which the catch
            // turns into a fallback without a toast.
            int type = ((Integer) (data)).intValue();
            if (0 == type) {
                openFallback(SearchResolver.getInstance().getSearchErrorInfo(SearchResolver.getInstance().getSearchResultError()));
            } else {
                for (BaseParser2 parser : parsers) {
                    parser.onSearchResult(type);
                }
            }
        } catch (Exception e) {
            openFallback("");
        }
    }
}
