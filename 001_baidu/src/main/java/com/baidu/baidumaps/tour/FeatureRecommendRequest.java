/*
 * Fetches the feature-recommendation list over the shared network channel on id 10001 and passes
 * the parsed result to a listener. resume copies the page's arguments into the base-class
 * location, city and paging fields and registers for channel callbacks; pause unregisters.
 * startRequest, reached through requestNextPage, sends a URL built from those fields. onData
 * parses the reply and stores it for getFeatureList.
 */
package com.baidu.baidumaps.tour;

import android.net.Uri;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.netchannel.NetworkChannelManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.json.JSONException;
import org.json.JSONObject;

class FeatureRecommendRequest extends RecommendRequestBase {

    private FeatureRecommendList featureList = null;

    public FeatureRecommendRequest(BasePage mPage) {
        super(mPage);
        // Keeps the page under its concrete type so resume can read its arguments; a page of any
        // other type makes this cast throw.
        page = (FeatureRecommendPage) mPage;
    }

    private FeatureRecommendPage page;

    @Override
    protected void start() {
        super.start();
    }

    public FeatureRecommendList getFeatureList() {
        // Null until a reply has been parsed.
        return featureList;
    }

    @Override
    protected void resume() {
        super.resume();
        loadArguments(page.arguments);
        NetworkChannelManager.getInstance().addListener(this, 10001);
    }

    @Override
    protected void pause() {
        super.pause();
        NetworkChannelManager.getInstance().removeListener(this, 10001);
    }

    @Override
    public boolean startRequest() {
        String url = buildFeatureUrl(cityId, countPerPage, responseCount,
                locX, locY);
        boolean success = NetworkChannelManager.getInstance().sendRequest(url, 10001);
        return success;
    }

    @Override
    public void onData(byte[] data) {
        // The base call counts the response before decoding, so a reply that fails to decode or
        // parse still advances the pn value sent in the next URL.
        super.onData(data);

        String json = decodeBody(data);
        if (json == null) {
            return;
        }

        FeatureRecommendParser2 parser = new FeatureRecommendParser2();

        try {
            featureList = parser.parseList(new JSONObject(json));
        } catch (JSONException e) {
            // On a parse failure featureList keeps its earlier value and no listener callback
            // fires.
            return;
        }

        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    public void onStatus(int errCode) {
        if (listener == null) {
            throw new NullPointerException();
        }
        listener.onDataError(errCode);
    }


    private static String buildFeatureUrl(int cityId, int rn, int pn, int px,
                                          int py) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.map.baidu.com");
        builder.encodedPath("/");

        builder.appendQueryParameter("qt", "event");
        builder.appendQueryParameter("event_type", "LYZS");
        builder.appendQueryParameter("event_cmd", "list");
        builder.appendQueryParameter("c", "" + cityId);
        builder.appendQueryParameter("category", "特色推荐");
        builder.appendQueryParameter("rn", "" + rn);
        builder.appendQueryParameter("pn", "" + pn);
        // loc is sent as "(x,y)", and the string from getPhoneInfoUrl is appended unencoded after
        // the built URL.
        builder.appendQueryParameter("loc", "(" + px + "," + py + ")");


        String url = builder.build().toString();
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();

        return url;
    }
}
