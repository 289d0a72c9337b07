package com.baidu.baidumaps.openmap.list;

import android.os.Bundle;

/**
 * The paging state of the open map list page.
 */
public class OpenmapPageData {

    /**
     * Page and distance filter: the values shown, the ones asked for by a pending request, the
     * one chosen in the menu and the one saved with the arguments.
     */
    public static class PageState {
        public int currentPage;
        public int requestedPage;
        public int distanceIndex;
        public int requestedDistanceIndex;
        public int selectedDistanceIndex;
        public int savedDistanceIndex;
        /**
         * Set by new arguments; cleared once the page's views show them.
         */
        public boolean needsRefresh;
    }

    public PageState pageState;

    /**
     * New arguments (a non-null bundle) mark the page for a refresh.
     */
    public void update(Bundle bundle) {
        if (bundle != null && pageState != null) {
            pageState.needsRefresh = true;
        }
    }
}
