/*
 * Base for loaders tied to one page: the constructor rejects a null page, subclasses get empty
 * lifecycle hooks that the page calls from its own callbacks, and results go to the registered
 * listener.
 */
package com.baidu.baidumaps.tour;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BasePage;

abstract class DataLoader {
    /**
     * Volatile, so a listener set on one thread is seen by another thread that reads it.
     */
    public volatile OnDataListener listener;
    private BasePage page;


    public DataLoader(BasePage page) {
        if (page == null) {
            throw new NullPointerException();
        }
        this.page = page;
    }

    public void setListener(OnDataListener onGetDataFinishedListener) {
        listener = onGetDataFinishedListener;
    }

    protected void init() {

    }

    protected void release() {
        page = null;
    }

    protected void start() {

    }

    protected void resume() {
    }

    protected void pause() {

    }

    protected void saveState(Bundle outState) {

    }

    public interface OnDataListener {
        public void onDataLoaded();

        public void onDataError(int errorType);
    }

}
