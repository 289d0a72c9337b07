/*
 * Runs point-of-interest searches, input suggestions and point-to-place lookups on worker threads
 * and reports each through observer notifications. Each asynchronous method refuses to start while
 * mLocked is set, calls cancelQuery, takes the lock, sends a start notification (257), then spawns
 * a worker that calls SearchControl and leaves its result in a shared field. The worker posts a
 * success or failure message to mHandler. The handler releases the lock, stores the result in the
 * PoiSearchModel from NaviDataEngine, copies it for observers, empties the field and notifies with
 * 258 or 259. The other methods call SearchControl directly on the caller's thread.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.jni.control.SearchControl;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * A single instance owns one SearchControl; mLocked stops a second asynchronous request from
 * starting until the handler has delivered the first or cancelQuery has cleared it.
 */
public class BNPoiSearcher extends BNLogicController {

    /**
     * Created lazily by getInstance; the constructor also builds mHandler, so the first caller's
     * thread decides where results are delivered.
     */
    private static BNPoiSearcher mInstance;
    private SearchControl mSearchControl;
    /**
     * Worker for keyword and catalog searches; all search kinds share this field, so a newer
     * search replaces the reference and the older thread's result is then dropped.
     */
    private Thread mSearchThread;
    private Thread mSugThread;
    private Thread mAntiGeoThread;
    /**
     * Hand-off slot: a search worker swaps in its own list just before posting, and the handler
     * copies and then clears it.
     */
    private ArrayList<SearchPoi> mPoiList;
    /**
     * Unlike mPoiList, the suggestion worker fills this list in place, clearing it first.
     */
    private ArrayList<String> mSugList;
    /**
     * Written directly by the reverse-lookup worker; set to null after the handler delivers a
     * success, and null when the lookup found nothing.
     */
    private SearchPoi mAntiGeoPoi;
    /**
     * Set when an asynchronous request starts and cleared by the handler when a result message
     * arrives, or by cancelQuery; while it is set, every asyn* method returns false and does
     * nothing.
     */
    private boolean mLocked;
    /**
     * Message codes for mHandler, one success and one failure code per operation; on result the
     * handler notifies with kind 1 name search, 2 space key search, 3 catalog search, 4
     * suggestion, 5 reverse lookup, and status 258 success or 259 failure.
     */
    private static final int MSG_NAME_SEARCH_SUCC = 1;
    private static final int MSG_NAME_SEARCH_FAIL = 2;
    private static final int MSG_SPACE_KEY_SEARCH_SUCC = 3;
    private static final int MSG_SPACE_KEY_SEARCH_FAIL = 4;
    private static final int MSG_SPACE_CATALOG_SEARCH_SUCC = 5;
    private static final int MSG_SPACE_CATALOG_SEARCH_FAIL = 6;
    private static final int MSG_SUG_SUCC = 17;
    private static final int MSG_SUG_FAIL = 18;
    private static final int MSG_ANTI_GEO_POI_SUCC = 35;
    private static final int MSG_ANTI_GEO_POI_FAIL = 36;

    /**
     * On the first call this constructs the instance, and with it mHandler, on the calling thread.
     */
    public static BNPoiSearcher getInstance() {
        if (mInstance == null) {
            mInstance = new BNPoiSearcher();
        }

        return mInstance;
    }

    /**
     * A Handler built without an explicit Looper binds to the Looper of the constructing thread,
     * so all result handling and observer notification runs there, never on the workers. Each case
     * acts only while mLocked is set, so a message that arrives after cancelQuery has cleared the
     * lock is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Looked up for each message; a null model only skips storing the result, and
            // observers are still notified.
            PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
                    .getInstance().getModel("PoiSearchModel");
            switch (msg.what) {
                // msg.obj holds the untrimmed key, arg1 the district id and arg2 the net mode, as
                // packed by the worker.
                case MSG_NAME_SEARCH_SUCC:
                    LogUtil.e("PoiSearch", "MSG_NAME_SEARCH_SUCC");
                    if (mLocked) {
                        mLocked = false;
                        if (null != poiSearchModel) {
                            poiSearchModel.setPoiList(mPoiList);
                        }
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        // Observers get their own copy because mPoiList is cleared right after.
                        // The next successful query replaces it.
                        arg.mPoiList = new ArrayList<SearchPoi>();
                        arg.mPoiList.addAll(mPoiList);
                        mPoiList.clear();
                        LogUtil.e("PoiSearch",
                                "MSG_NAME_SEARCH_SUCC notifyObservers");
                        BNPoiSearcher.this.notifyObservers(1, 258, arg);
                    }
                    break;
                // Failure notifications carry the request parameters but no result list.
                case MSG_NAME_SEARCH_FAIL:
                    LogUtil.e("PoiSearch", "MSG_NAME_SEARCH_FAIL");
                    if (mLocked) {
                        mLocked = false;
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        LogUtil.e("PoiSearch",
                                "MSG_NAME_SEARCH_FAIL notifyObservers");
                        BNPoiSearcher.this.notifyObservers(1, 259, arg);
                    }
                    break;
                // A space key search reports kind 2 here, even though its start notification used
                // kind 1.
                case MSG_SPACE_KEY_SEARCH_SUCC:
                    LogUtil.e("PoiSearch", "MSG_SPACE_KEY_SEARCH_SUCC");
                    if (mLocked) {
                        mLocked = false;
                        if (null != poiSearchModel) {
                            poiSearchModel.setPoiList(mPoiList);
                        }
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        arg.mPoiList = new ArrayList<SearchPoi>();
                        arg.mPoiList.addAll(mPoiList);
                        mPoiList.clear();
                        LogUtil.e("PoiSearch",
                                "MSG_SPACE_KEY_SEARCH_SUCC notifyObservers");
                        BNPoiSearcher.this.notifyObservers(2, 258, arg);
                    }
                    break;
                case MSG_SPACE_KEY_SEARCH_FAIL:
                    LogUtil.e("PoiSearch", "MSG_SPACE_KEY_SEARCH_FAIL");
                    if (mLocked) {
                        mLocked = false;
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        LogUtil.e("PoiSearch",
                                "MSG_SPACE_KEY_SEARCH_FAIL notifyObservers");
                        BNPoiSearcher.this.notifyObservers(2, 259, arg);
                    }
                    break;
                // Catalog results report kind 3; msg.obj here is the boxed catalog id, not a
                // string.
                case MSG_SPACE_CATALOG_SEARCH_SUCC:
                    LogUtil.e("PoiSearch", "MSG_SPACE_CATALOG_SEARCH_SUCC");
                    if (mLocked) {
                        mLocked = false;
                        if (null != poiSearchModel) {
                            poiSearchModel.setPoiList(mPoiList);
                        }
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        arg.mPoiList = new ArrayList<SearchPoi>();
                        arg.mPoiList.addAll(mPoiList);
                        mPoiList.clear();
                        LogUtil.e("PoiSearch",
                                "MSG_SPACE_CATALOG_SEARCH_SUCC notifyObservers");
                        BNPoiSearcher.this.notifyObservers(3, 258, arg);
                    }
                    break;
                case MSG_SPACE_CATALOG_SEARCH_FAIL:
                    LogUtil.e("PoiSearch", "MSG_SPACE_CATALOG_SEARCH_FAIL");
                    if (mLocked) {
                        mLocked = false;
                        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                        arg.mKey = msg.obj;
                        arg.mDistrictId = msg.arg1;
                        arg.mNetMode = msg.arg2;
                        LogUtil.e("PoiSearch",
                                "MSG_SPACE_CATALOG_SEARCH_FAIL notifyObservers");
                        BNPoiSearcher.this.notifyObservers(3, 259, arg);
                    }
                    break;
                // Suggestion messages carry the net mode in arg1 because there is no district id;
                // obj is the untrimmed prefix.
                case MSG_SUG_SUCC:
                    LogUtil.e("PoiSearch", "MSG_SUG_SUCC");
                    if (mLocked) {
                        mLocked = false;
                        if (null != poiSearchModel) {
                            poiSearchModel.setSugList(mSugList);
                        }
                        BNPoiSearcherObserver.SugArg arg = new BNPoiSearcherObserver.SugArg();
                        arg.mPrefix = (String) msg.obj;
                        arg.mNetMode = msg.arg1;
                        arg.mSugList = new ArrayList<String>();
                        arg.mSugList.addAll(mSugList);
                        mSugList.clear();
                        LogUtil.e("PoiSearch", "MSG_SUG_SUCC notifyObservers");
                        BNPoiSearcher.this.notifyObservers(4, 258, arg);
                    }
                    break;
                case MSG_SUG_FAIL:
                    LogUtil.e("PoiSearch", "MSG_SUG_FAIL");
                    if (mLocked) {
                        mLocked = false;
                        BNPoiSearcherObserver.SugArg arg = new BNPoiSearcherObserver.SugArg();
                        arg.mPrefix = (String) msg.obj;
                        arg.mNetMode = msg.arg1;
                        LogUtil.e("PoiSearch", "MSG_SUG_FAIL notifyObservers");
                        BNPoiSearcher.this.notifyObservers(4, 259, arg);
                    }
                    break;
                // Copies the found place with the SearchPoi copy constructor before nulling the
                // field, so observers keep a value that the next lookup cannot overwrite.
                case MSG_ANTI_GEO_POI_SUCC:
                    LogUtil.e("PoiSearch", "MSG_ANTI_GEO_POI_SUCC");
                    if (mLocked) {
                        mLocked = false;
                        if (null != poiSearchModel) {
                            poiSearchModel.setAntiGeoPoi(mAntiGeoPoi);
                        }
                        BNPoiSearcherObserver.AntiGeoArg arg = new BNPoiSearcherObserver.AntiGeoArg();
                        arg.mPoint = (GeoPoint) msg.obj;
                        arg.mNetMode = msg.arg1;
                        arg.mAntiGeoPoi = new SearchPoi(mAntiGeoPoi);
                        mAntiGeoPoi = null;
                        LogUtil.e("PoiSearch",
                                "MSG_ANTI_GEO_POI_SUCC notifyObservers");
                        BNPoiSearcher.this.notifyObservers(5, 258, arg);
                    }
                    break;
                // On this path the worker has already left mAntiGeoPoi null, so the handler has
                // nothing to clear.
                case MSG_ANTI_GEO_POI_FAIL:
                    LogUtil.e("PoiSearch", "MSG_ANTI_GEO_POI_FAIL");
                    if (mLocked) {
                        mLocked = false;
                        BNPoiSearcherObserver.AntiGeoArg arg = new BNPoiSearcherObserver.AntiGeoArg();
                        arg.mPoint = (GeoPoint) msg.obj;
                        arg.mNetMode = msg.arg1;
                        LogUtil.e("PoiSearch",
                                "MSG_ANTI_GEO_POI_FAIL notifyObservers");
                        BNPoiSearcher.this.notifyObservers(5, 259, arg);
                    }
                    break;
            }
        }
    };

    /**
     * Private, so getInstance is the only way in; both hand-off lists start empty, so the handler
     * never meets a null list.
     */
    private BNPoiSearcher() {
        mSearchControl = new SearchControl();
        mPoiList = new ArrayList<SearchPoi>();
        mSugList = new ArrayList<String>();
    }

    /**
     * Synchronous; it neither checks nor changes mLocked.
     */
    public boolean isCreateSuccess(int netMode) {
        return mSearchControl.isCreateSuccess(netMode);
    }

    /**
     * Returns false without side effects for a null or blank key, or while another request is
     * pending; otherwise it returns true at once and delivers the result later through the
     * handler. For example, the key "  cafe " is searched as "cafe" but reported back with its
     * spaces.
     */
    public boolean asynNameSearchByKey(final String key, final int districtId,
            final int cntOfPage, final int netMode) {
        if (null != key && key.trim().length() > 0 && !mLocked) {
            // Must come before taking the lock, because cancelQuery clears mLocked; in the other
            // order the new request would unlock itself.
            cancelQuery();
            mLocked = true;
            LogUtil.e("PoiSearch", "asynNameSearchByKey");
            BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
            arg.mKey = key;
            arg.mDistrictId = districtId;
            arg.mNetMode = netMode;
            // The start notification goes out synchronously on the caller's thread, before the
            // worker exists.
            BNPoiSearcher.this.notifyObservers(1, 257, arg);
            final String trimKey = key.trim();
            mSearchThread = new Thread(getClass().getSimpleName()) {
                public void run() {
                    Message msg;
                    // Each run gets a fresh list, so a worker that is later superseded never
                    // writes into a list the handler is copying.
                    ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
                    int nRet = mSearchControl.nameSearchByKey(trimKey,
                            districtId, cntOfPage, netMode, poiList);
                    // Any non-negative return from SearchControl counts as success, including
                    // zero.
                    if (nRet >= 0) {
                        LogUtil.e("PoiSearch",
                                "asynNameSearchByKey succ");
                        msg = mHandler.obtainMessage(MSG_NAME_SEARCH_SUCC);
                    } else {
                        LogUtil.e("PoiSearch",
                                "asynNameSearchByKey fail");
                        msg = mHandler.obtainMessage(MSG_NAME_SEARCH_FAIL);
                    }
                    msg.obj = key;
                    msg.arg1 = districtId;
                    msg.arg2 = netMode;
                    // Only the worker still recorded in mSearchThread publishes; once cancelQuery
                    // or a newer request has replaced the field, this worker's list and message
                    // are dropped. mPoiList is assigned before sending, so the handler sees it
                    // when the message runs.
                    if (this.isAlive() && this == mSearchThread) {
                        mPoiList = poiList;
                        mHandler.sendMessage(msg);
                    }
                }
            };
            mSearchThread.start();
            return true;
        }
        return false;
    }

    /**
     * Same flow as asynNameSearchByKey, but it also needs a non-null searchCircle and calls the
     * space search; it returns false when either the key or the circle is missing.
     */
    public boolean asynSpaceSearchByKey(final String key, final int districtId,
            final SearchCircle searchCircle, final int cntOfPage,
            final int netMode) {
        if (null == key || null == searchCircle || key.trim().length() <= 0
                || mLocked) {
            return false;
        }
        cancelQuery();
        mLocked = true;
        LogUtil.e("PoiSearch", "asynSpaceSearchByKey");
        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
        arg.mKey = key;
        arg.mDistrictId = districtId;
        arg.mNetMode = netMode;
        // The start notification uses kind 1, while the handler reports the result of this call as
        // kind 2.
        BNPoiSearcher.this.notifyObservers(1, 257, arg);
        final String trimKey = key.trim();
        mSearchThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
                int nRet = mSearchControl.spaceSearchByKey(trimKey, districtId,
                        searchCircle, cntOfPage, netMode, poiList);
                if (nRet >= 0) {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByKey succ");
                    msg = mHandler.obtainMessage(MSG_SPACE_KEY_SEARCH_SUCC);
                } else {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByKey fail");
                    msg = mHandler.obtainMessage(MSG_SPACE_KEY_SEARCH_FAIL);
                }
                msg.obj = key;
                msg.arg1 = districtId;
                msg.arg2 = netMode;
                if (this.isAlive() && this == mSearchThread) {
                    mPoiList = poiList;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mSearchThread.start();
        return true;
    }

    /**
     * Overload without a district: both the start notification and the result message report
     * district id 0.
     */
    public boolean asynSpaceSearchByKey(final String key,
            final SearchCircle searchCircle, final int cntOfPage,
            final int netMode) {
        if (null == key || null == searchCircle || key.trim().length() <= 0
                || mLocked) {
            return false;
        }
        cancelQuery();
        mLocked = true;
        LogUtil.e("PoiSearch", "asynSpaceSearchByKey");
        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
        arg.mKey = key;
        arg.mDistrictId = 0;
        arg.mNetMode = netMode;
        BNPoiSearcher.this.notifyObservers(1, 257, arg);
        final String trimKey = key.trim();
        mSearchThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
                int nRet = mSearchControl.spaceSearchByKey(trimKey,
                        searchCircle, cntOfPage, netMode, poiList);
                if (nRet >= 0) {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByKey succ");
                    msg = mHandler.obtainMessage(MSG_SPACE_KEY_SEARCH_SUCC);
                } else {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByKey fail");
                    msg = mHandler.obtainMessage(MSG_SPACE_KEY_SEARCH_FAIL);
                }
                msg.obj = key;
                msg.arg1 = 0;
                msg.arg2 = netMode;
                if (this.isAlive() && this == mSearchThread) {
                    mPoiList = poiList;
                    mHandler.sendMessage(msg);
                }
           }
        };
        mSearchThread.start();
        return true;
    }

    /**
     * A catalog search has no key, so it returns false only for a null searchCircle or a pending
     * request; catalogId is passed on unchecked.
     */
    public boolean asynSpaceSearchByCatalog(final int catalogId,
            final int districtId, final SearchCircle searchCircle,
            final int cntOfPage, final int netMode) {
        if (null == searchCircle || mLocked) {
            return false;
        }
        cancelQuery();
        mLocked = true;
        LogUtil.e("PoiSearch", "asynSpaceSearchByCatalog");
        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
        // mKey receives the boxed catalog id, so observers must not assume a String key.
        arg.mKey = catalogId;
        arg.mDistrictId = districtId;
        arg.mNetMode = netMode;
        BNPoiSearcher.this.notifyObservers(1, 257, arg);
        mSearchThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
                int nRet = mSearchControl.spaceSearchByCatalog(catalogId,
                        districtId, searchCircle, cntOfPage, netMode, poiList);
                if (nRet >= 0) {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByCatalog succ");
                    msg = mHandler.obtainMessage(MSG_SPACE_CATALOG_SEARCH_SUCC);
                } else {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByCatalog fail");
                    msg = mHandler.obtainMessage(MSG_SPACE_CATALOG_SEARCH_FAIL);
                }
                msg.obj = catalogId;
                msg.arg1 = districtId;
                msg.arg2 = netMode;
                if (this.isAlive() && this == mSearchThread) {
                    mPoiList = poiList;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mSearchThread.start();
        return true;
    }

    /**
     * Same as the five-argument catalog search with district 0; the final copies below let the
     * anonymous thread capture the non-final parameters.
     */
    public boolean asynSpaceSearchByCatalog(int catalogId,
            SearchCircle searchCircle, int cntOfPage, final int netMode) {
        if (null == searchCircle || mLocked) {
            return false;
        }
        cancelQuery();
        mLocked = true;
        LogUtil.e("PoiSearch", "asynSpaceSearchByCatalog");
        BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
        arg.mKey = catalogId;
        arg.mDistrictId = 0;
        arg.mNetMode = netMode;
        BNPoiSearcher.this.notifyObservers(1, 257, arg);
        final int fCatalogId = catalogId;
        final SearchCircle fSearchCircle = searchCircle;
        final int fCntOfPage = cntOfPage;
        mSearchThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
                int nRet = mSearchControl.spaceSearchByCatalog(fCatalogId,
                        fSearchCircle, fCntOfPage, netMode, poiList);
                if (nRet >= 0) {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByCatalog succ");
                    msg = mHandler.obtainMessage(MSG_SPACE_CATALOG_SEARCH_SUCC);
                } else {
                    LogUtil.e("PoiSearch",
                            "asynSpaceSearchByCatalog fail");
                    msg = mHandler.obtainMessage(MSG_SPACE_CATALOG_SEARCH_FAIL);
                }
                msg.obj = fCatalogId;
                msg.arg1 = 0;
                msg.arg2 = netMode;
                if (this.isAlive() && this == mSearchThread) {
                    mPoiList = poiList;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mSearchThread.start();
        return true;
    }

    /**
     * Synchronous call to SearchControl; asynGetInputSug does not call it itself.
     */
    public boolean initInputSug(int sugProvinceId, int netMode) {
        return mSearchControl.initInputSug(sugProvinceId, netMode);
    }

    public boolean releaseInputSug(int netMode) {
        return mSearchControl.releaseInputSug(netMode);
    }

    /**
     * Uses the same lock as the searches, so a pending search blocks suggestions and the reverse.
     * Returns false for a null or blank prefix.
     */
    public boolean asynGetInputSug(final String prefix, final int netMode) {
        if (null == prefix || prefix.trim().length() <= 0 || mLocked) {
            return false;
        }
        // Kept in its own field, but cancelQuery still runs first, so a suggestion request also
        // cancels a running search or lookup worker.
        cancelQuery();
        mLocked = true;

        LogUtil.e("PoiSearch", "asynGetInputSug");
        BNPoiSearcherObserver.SugArg arg = new BNPoiSearcherObserver.SugArg();
        arg.mPrefix = prefix;
        arg.mNetMode = netMode;
        BNPoiSearcher.this.notifyObservers(4, 257, arg);
        final String trimPrefix = prefix.trim();
        mSugThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                // Cleared so entries from an earlier request do not mix into this one.
                mSugList.clear();
                int nRet;
                // Longer prefixes query with the first 4 chars, then keep only matching suggestions
                if(trimPrefix.length() > 4){
                    nRet = mSearchControl.getInputSug(trimPrefix.substring(0, 4), netMode,
                            mSugList);
                    int len = mSugList.size();
                    // Walks backwards so that removing index i does not shift entries not yet
                    // checked. Example: the prefix "abcdef" queries "abcd"; a returned "abcdxy" is
                    // removed and "abcdefg" is kept. This filtering runs before nRet is examined.
                    for (int i = len-1; i >= 0; i--) {
                        String sug = mSugList.get(i);
                        if (!sug.startsWith(trimPrefix)) {
                            mSugList.remove(i);
                        }
                    }
                }else{
                    nRet = mSearchControl.getInputSug(trimPrefix, netMode,
                            mSugList);
                }
                // Success depends only on nRet; a list that filtering has emptied is still
                // reported as success.
                if (nRet >= 0) {
                    LogUtil.e("PoiSearch", "asynGetInputSug succ");
                    msg = mHandler.obtainMessage(MSG_SUG_SUCC);
                } else {
                    LogUtil.e("PoiSearch", "asynGetInputSug fail");
                    msg = mHandler.obtainMessage(MSG_SUG_FAIL);
                }
                msg.obj = prefix;
                msg.arg1 = netMode;
                // Only the current suggestion worker posts; the handler reads mSugList when the
                // message runs.
                if (this.isAlive() && this == mSugThread) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        mSugThread.start();
        return true;
    }

    /**
     * Runs on the caller's thread and ignores mLocked.
     */
    public DistrictInfo getDistrictByPoint(GeoPoint point, int netMode) {
        LogUtil.e("PoiSearch", "getDistrictByPoint");
        return mSearchControl.getDistrictByPoint(point, netMode);
    }

    /**
     * Looks up a single place for a point; a null point or a pending request returns false.
     */
    public boolean asynGetPoiByPoint(final GeoPoint point, int netMode) {
        if (null == point || mLocked) {
            return false;
        }
        cancelQuery();
        mLocked = true;
        LogUtil.e("PoiSearch", "asynGetPoiByPoint");
        BNPoiSearcherObserver.AntiGeoArg arg = new BNPoiSearcherObserver.AntiGeoArg();
        arg.mPoint = point;
        arg.mNetMode = netMode;
        BNPoiSearcher.this.notifyObservers(5, 257, arg);
        final int fNetMode = netMode;
        mAntiGeoThread = new Thread(getClass().getSimpleName()) {
            public void run() {
                Message msg;
                // The result goes straight into the shared field; with no status code, a null
                // return is the failure signal.
                mAntiGeoPoi = mSearchControl.getPoiByPoint(point, fNetMode);
                if (null != mAntiGeoPoi) {
                    LogUtil.e("PoiSearch", "asynGetPoiByPoint succ");
                    msg = mHandler.obtainMessage(MSG_ANTI_GEO_POI_SUCC);
                } else {
                    LogUtil.e("PoiSearch", "asynGetPoiByPoint fail");
                    msg = mHandler.obtainMessage(MSG_ANTI_GEO_POI_FAIL);
                }
                msg.obj = point;
                msg.arg1 = fNetMode;
                // Same guard as the other workers: only the thread still stored in mAntiGeoThread
                // posts.
                if (this.isAlive() && this == mAntiGeoThread) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        mAntiGeoThread.start();
        return true;
    }

    /**
     * The district queries below call SearchControl synchronously and do not consult the lock.
     */
    public DistrictInfo getTopDistrict() {
        return mSearchControl.getTopDistrict();
    }

    public DistrictInfo getParentDistrict(int districtId) {
        return mSearchControl.getParentDistrict(districtId);
    }

    /**
     * Fills the caller's infoList; the int comes straight from SearchControl.
     */
    public int getChildDistrict(int parentId, ArrayList<DistrictInfo> infoList) {
        return mSearchControl.getChildDistrict(parentId, infoList);
    }

    public DistrictInfo getDistrictById(int districtId) {
        return mSearchControl.getDistrictById(districtId);
    }

    /**
     * Cache upkeep calls run on the caller's thread, even while an asynchronous query is pending.
     */
    public boolean updatePoiCache(GeoPoint cenPoint) {
        return mSearchControl.updatePoiCache(cenPoint);
    }

    public boolean updatePoiCacheWithList(ArrayList<SearchPoi> poiList) {
        return mSearchControl.updatePoiCacheWithList(poiList);
    }

    public boolean clearPoiCache() {
        return mSearchControl.clearPoiCache();
    }

    public boolean updateFavPoiCache(ArrayList<GeoPoint> points,
            ArrayList<String> names, ArrayList<String> tpNames) {
        return mSearchControl.updateFavPoiCache(points, names, tpNames);
    }

    public boolean updateBkgCache(ArrayList<GeoPoint> bkgList, int relevance) {
        return mSearchControl.updateBkgCache(bkgList, relevance);
    }

    public boolean clearBkgCache() {
        return mSearchControl.clearBkgCache();
    }

    /**
     * Returns the result of the last SearchControl.cancelQuery call made, or false when no worker
     * was alive. For each live worker it asks the engine to cancel and interrupts the thread. All
     * three fields are nulled regardless, so any worker still running fails its identity check and
     * never posts, and clearing mLocked lets a new request start at once.
     */
    public boolean cancelQuery() {
        boolean nRet = false;

        // The engine cancel is called once per live worker, so it can run up to three times in one
        // call.
        if (null != mSearchThread && mSearchThread.isAlive()) {
            nRet = mSearchControl.cancelQuery();
            mSearchThread.interrupt();
        }
        mSearchThread = null;

        if (null != mSugThread && mSugThread.isAlive()) {
            nRet = mSearchControl.cancelQuery();
            mSugThread.interrupt();
        }
        mSugThread = null;

        if (null != mAntiGeoThread && mAntiGeoThread.isAlive()) {
            nRet = mSearchControl.cancelQuery();
            mAntiGeoThread.interrupt();
        }
        mAntiGeoThread = null;

        mLocked = false;

        return nRet;
    }

    /**
     * Synchronous call; the boolean comes from SearchControl.
     */
    public boolean inputIndex(String key, int districtID, int poiID) {
        return mSearchControl.inputIndex(key, districtID, poiID);
    }

    public int parseBkgLayerId(String layerId) {
        return mSearchControl.parseBkgLayerId(layerId);
    }

    /**
     * Returns nothing, so any ordering reaches the caller only through the lists argument.
     */
    public void quickSortByDistance(GeoPoint geoPoint, ArrayList<SearchPoi> lists) {
        mSearchControl.quickSortByDistance(geoPoint, lists);
    }
    
    /**
     * Fills poiLists; the int returned is SearchControl's.
     */
    public int searchSubPoi(int pid, int hotspot, int preferDistrict, ArrayList<Integer> poiType, ArrayList<SearchPoi> poiLists){
        return mSearchControl.searchSubPoi(pid, hotspot, preferDistrict, poiType, poiLists);
    }
}
