/*
 * Receives search callbacks as a PoiSearchObserver and forwards them to the handler given by
 * setHandler. A launcher result is stored and passed to dispatchLaunch with that handler; a POI
 * result is stored in poiResult and announced with message code 101, so the receiver reads the
 * public field after the message. Callbacks come only between registerModel and unregisterModel.
 */
package com.baidu.baidumaps.nearby.model;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.poi.search.PoiSearchObserver;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.provider.search.model.SearchResolver;

public class SearchModel2 extends PoiSearchObserver {

    public PoiResult poiResult;
    public SearchLauncher launcher;
    /**
     * Must be set before a POI result arrives, since the message in onPoiResult is sent with this
     * handler as its target.
     */
    public Handler handler;

    /**
     * @param handler the handler to set
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSearchLauncherResult(SearchLauncher launcher) {
        super.onSearchLauncherResult(launcher);
        this.launcher = launcher;
        dispatchLaunch(this.launcher, handler);
    }

    @Override
    public void onPoiResult(PoiResult result) {
        super.onPoiResult(result);
        poiResult = result;
        Message.obtain(handler, 101).sendToTarget();
    }

    @Override
    public void registerModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void unregisterModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

}
