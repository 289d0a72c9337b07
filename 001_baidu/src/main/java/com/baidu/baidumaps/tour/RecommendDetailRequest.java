/*
 * Fetches recommendation detail for a category or a single record id over the shared network
 * channel on id 10002. resume loads arguments from the static RecommendDetailPage.arguments and
 * registers for callbacks; pause unregisters. Replies are parsed on a new worker thread that fills
 * the POI result and detail model under the instance lock, which the synchronized getters also
 * take. Success and error callbacks are posted to the main thread, and saveState writes ids,
 * title, parsed model and raw JSON into a Bundle.
 */
package com.baidu.baidumaps.tour;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.netchannel.NetworkChannelManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendDetailRequest extends RecommendRequestBase {

    private String category;
    private String rid;
    private String title;
    private RecommendDetailResult detailResult;
    /**
     * Starts as an empty PoiResult and is replaced only when a reply carries result.list.
     */
    private PoiResult poiResult = new PoiResult();
    /**
     * Input for PoiDataParser: result_type is set once in the constructor, and each reply
     * overwrites its pois array.
     */
    private JSONObject resultParams = new JSONObject();
    /**
     * Bound to the main looper so listener callbacks run on the UI thread although parsing runs on
     * a worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // [json string]
    private String rawJson;

    public RecommendDetailRequest(BasePage mPage) {
        super(mPage);
        try {
            resultParams.put("result_type", 11);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void start() {
        super.start();
    }

    @Override
    protected void resume() {
        super.resume();
        loadArguments(RecommendDetailPage.arguments);
        NetworkChannelManager.getInstance().addListener(this, 10002);
    }

    @Override
    protected void pause() {
        super.pause();
        NetworkChannelManager.getInstance().removeListener(this, 10002);
    }

    @Override
    protected void loadArguments(Bundle args) {
        // Base fields (location, city, page size) load first; the three strings are null when
        // their keys are absent.
        super.loadArguments(args);
        category = args.getString("com.baidu.BaiduMap.TOUR_CATEGORY_BUNDLE");
        rid = args.getString("com.baidu.BaiduMap.TOUR_CATEGORY_RID_BUNDLE");
        title = args.getString("com.baidu.BaiduMap.TOUR_CATEGORY_TITLE_BUNDLE");
    }

    @Override
    public boolean startRequest() {
        String url;
        boolean success = false;
        // Category mode is used only when rid is null; a non-empty rid selects detail mode. With
        // neither, nothing is sent and false is returned. Example: an empty rid together with a
        // category set fails both tests, so no request goes out.
        if (rid == null && !TextUtils.isEmpty(category)) {
            url = buildCategoryUrl(cityId, category, countPerPage, responseCount,
                    locX, locY);
            success = NetworkChannelManager.getInstance().sendRequest(url, 10002);
        } else if (!TextUtils.isEmpty(rid)) {
            url = buildDetailUrl(cityId, rid, countPerPage, responseCount,
                    locX, locY);
            success = NetworkChannelManager.getInstance().sendRequest(url, 10002);
        }
        return success;
    }

    private static String buildDetailUrl(int cityId, String rid, int rn, int pn,
                                         int px, int py) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.map.baidu.com");
        builder.encodedPath("/");

        builder.appendQueryParameter("qt", "event");
        builder.appendQueryParameter("event_type", "LYZS");
        builder.appendQueryParameter("event_cmd", "detail");
        builder.appendQueryParameter("c", "" + cityId);
        // Both modes send event_cmd detail; this one adds rid and a fixed category, while the
        // category URL sends the caller's category and no rid.
        builder.appendQueryParameter("rid", "" + rid);
        builder.appendQueryParameter("category", "特色推荐");
        builder.appendQueryParameter("rn", "" + rn);
        builder.appendQueryParameter("pn", "" + pn);
        builder.appendQueryParameter("loc", "(" + px + "," + py + ")");

        String url = builder.build().toString();
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        return url;
    }

    private static String buildCategoryUrl(int cityId, String category, int rn, int pn,
                                           int px, int py) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.map.baidu.com");
        builder.encodedPath("/");

        builder.appendQueryParameter("qt", "event");
        builder.appendQueryParameter("event_type", "LYZS");
        builder.appendQueryParameter("event_cmd", "detail");
        builder.appendQueryParameter("c", "" + cityId);
        builder.appendQueryParameter("category", category);
        builder.appendQueryParameter("rn", "" + rn);
        builder.appendQueryParameter("pn", "" + pn);
        builder.appendQueryParameter("loc", "(" + px + "," + py + ")");

        String url = builder.build().toString();
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        return url;
    }

    @Override
    public void onData(byte[] data) {
        super.onData(data);

        final byte[] decodeData = data;

        new Thread() {
            @Override
            public void run() {
                String json = decodeBody(decodeData);
                if (json == null) {
                    return;
                }

                try {
                    // Holding the instance lock across both parses keeps the synchronized getters
                    // from seeing poiResult and detailResult taken from different replies.
                    synchronized (RecommendDetailRequest.this) {
                    parseDetail(json);
                    detailResult = RecommendDetailResult.fromJson(new JSONObject(json));

                    // If the reply lacks result.list, list is null and this access throws, which
                    // the catch reports as status 1. totalCount takes numberOfPOI only when it is
                    // nonzero and differs; a value of 0 keeps the old limit, initially
                    // Integer.MAX_VALUE.
                    if (totalCount != detailResult.result.list.numberOfPoi
                            && detailResult.result.list.numberOfPoi != 0) {
                        totalCount = detailResult.result.list.numberOfPoi;
                    }

                    // Assigned only after both parses succeed, so saveState stores the last reply
                    // that parsed fully.
                    rawJson = json;
                    }
                } catch (Exception e) {
                    // Reported as error code 1 through onStatus, which posts to the main thread.
                    onStatus(1);
                    return;
                }
                if (listener != null) {
                    // Posted after the lock is released, so onDataLoaded runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataLoaded();
                        }
                    });
                }
            }
        }.start();
    }

    private void parseDetail(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject resultObj = jsonObj.optJSONObject("result");
            if (resultObj != null) {
                resultObj = resultObj.optJSONObject("list");
                if (resultObj != null) {
                    // pois is read as text and re-parsed into a JSONArray; if that throws, the
                    // catch leaves resultParams and poiResult unchanged.
                    resultParams.put("pois", new JSONArray(resultObj.optString("pois")));
                    poiResult = PoiDataParser.parsePoiResult(resultParams);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onStatus(final int errCode) {
        // Without a listener the error is dropped.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataError(errCode);
                }
            });
        }
    }

    public synchronized RecommendDetailResult getDetailResult() {
        return detailResult;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public synchronized PoiResult getPoiResult() {
        return poiResult;
    }

    public synchronized JSONObject getResultParams() {
        // Returns the same object parseDetail keeps modifying, not a copy.
        return resultParams;
    }

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putString("RID", rid);
        bundle.putString("CATEGORY", category);
        bundle.putString("FEATURE_TITLE", title);
        // detailResult goes in as Serializable, so every nested result class has to stay
        // Serializable.
        bundle.putSerializable("RECOMMEND_DETAIL_RESULT", detailResult);
        bundle.putString("JSON_STRING", rawJson);
    }
}
