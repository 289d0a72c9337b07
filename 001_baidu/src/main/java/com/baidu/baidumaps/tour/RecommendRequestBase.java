package com.baidu.baidumaps.tour;

import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.netchannel.ChannelListener;

abstract class RecommendRequestBase extends DataLoader implements ChannelListener {
    static final String TAG = RecommendRequestBase.class.getSimpleName();

    protected int locX;
    protected int locY;
    protected int cityId;
    protected int countPerPage;
    private boolean requested;
    protected int responseCount = 0;
    /**
     * Starts unbounded, so paging is not capped until a response sets it. It is volatile because
     * RecommendDetailRequest writes it from a worker thread.
     */
    protected volatile int totalCount = Integer.MAX_VALUE;

    public RecommendRequestBase(BasePage mPage) {
        super(mPage);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void start() {
        super.start();
    }

    protected void loadArguments(Bundle args) {
        locX = args.getInt("LocX");
        locY = args.getInt("LocY");
        cityId = args.getInt("CityId");
        // Defaults to 10 when absent. The other values default to 0.
        countPerPage = args.getInt(
                "com.baidu.BaiduMap.TOUR_RESULT_COUNT_PER_PAGE_BUNDLE", 10);
    }

    @Override
    protected void release() {
        super.release();
    }

    /**
     * Load next page of result if there are
     *
     * @return true if has request next page of result successfully
     */
    public final boolean requestNextPage() {
        boolean success = false;

        // requested is set after the first attempt, even when startRequest returns false, and
        // nothing here resets it. So each instance tries at most once. Example: countPerPage 10,
        // responseCount 2, totalCount 35 gives 10 * 2 = 20 < 35, so a request is allowed.
        if (requested == false && (countPerPage * responseCount < totalCount)) {
            success = startRequest();
            requested = true;
        }

        return success;
    }

    protected abstract boolean startRequest();

    @Override
    public void onData(byte[] data) {
        // Counts every response, including ones whose body later fails to decode or parse.
        responseCount++;
    }

    protected static String decodeBody(byte[] data) {
        String json = null;
        try {
            if (data != null) {
                // Returns null for null data. Malformed UTF-8 bytes are replaced rather than
                // thrown.
                json = new String(data, "UTF-8");
            }
        } catch (Exception e) {
        }
        return json;
    }
}
