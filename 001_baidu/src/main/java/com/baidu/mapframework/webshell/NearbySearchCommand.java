/*
 * Handles the nearbysearch prompt: attach builds a location search controller wired to a handler
 * bound to the web page, share starts a keyword search from the wd parameter, and release stops
 * the controller. Search results come back as handler messages that open the POI list page or the
 * POI detail page with the message's data bundle. attach must run before share or release, since
 * both use the controller that attach creates.
 */
package com.baidu.mapframework.webshell;

import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.mylocation.controller.MyLocationSearchController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.promote.DisplayMetricsUtil;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * nearbysearch command
 *
 */
public class NearbySearchCommand implements PromptController {

    private MyLocationSearchController locationController;
    private Handler handler;


    @Override
    public boolean attach(final WebShellUrlRouter con) {

        WebShellPage page=con.page;

        // The handler holds the page only through a WeakReference, so a pending message does not
        // keep the page reachable.
        handler = new PoiNavigationHandler(page);
        int realX = DisplayMetricsUtil.getLocX();
        int realY = DisplayMetricsUtil.getLocY();
        locationController = new MyLocationSearchController(page.getActivity(), handler,
                realX,
                realY);
        locationController.start();
        locationController.registerObserver();
        return true;
    }

    @Override
    public void share(HashMap<String, String> params) {

        // Only a present wd value starts a search. parseQuery drops empty values, so a bare wd=
        // also does nothing.
        if (params.get("wd") != null) {
            locationController.startKeywordSearch(params.get("wd"));
        }

    }

    @Override
    public void release() {
        // Undoes attach's start and observer registration, while the controller field itself stays
        // set.
        locationController.stop();
        locationController.unregisterObserver();
        handler = null;
    }

    /**
     * handle navigation
     *  poi list, poi detail
     */
    private static class PoiNavigationHandler extends Handler {
        private WeakReference<WebShellPage> pageRef;

        PoiNavigationHandler(WebShellPage page) {
            pageRef = new WeakReference<WebShellPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the page has already been collected, the message is ignored.
            WebShellPage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    case 13: // poi list
                        // Both cases reset the page stack by the WebShellPage class name before
                        // navigating, and pass the message's data bundle to the target page.
                        page.resetStack(WebShellPage.class.getName());
                        TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                                PoiListPage.class.getName(), msg.getData());
                        break;
                    case 14: // poi detail
                        page.resetStack(WebShellPage.class.getName());
                        TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                                PoiDetailMapPage.class.getName(), msg.getData());
                        break;
                    default:
                        break;
                }
            }
        }
    }



}
