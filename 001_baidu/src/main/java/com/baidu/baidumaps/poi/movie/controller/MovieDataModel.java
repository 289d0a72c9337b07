/*
 * Builds the signed movie-list request URL for a city and turns raw response bytes into a
 * MovieList that observers are told about. The network channel calls onData with a response body
 * or onStatus with an error code. Each path marks the model changed and notifies observers with 1
 * for a parsed list or -1 for a parse failure or channel error. The parsed list stays in
 * movieResult and is read back through getMovieResult after a notification.
 */
package com.baidu.baidumaps.poi.movie.controller;

import android.net.Uri;

import com.baidu.baidumaps.poi.movie.model.MovieList;
import com.baidu.baidumaps.poi.movie.parser.MovieListParser;
import com.baidu.platform.comapi.netchannel.ChannelListener;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Observable;

import org.json.JSONObject;

public class MovieDataModel extends Observable implements ChannelListener {
    public static final String NEARBY_PAGE = "NearbyPage";
    public static final String SHORT_CUT = "movie_shortcut";
    public static final String NEARBY_PAGE_URL_VALUE = "hotNbMenu.wmovie";
    public static final String SHORT_CUT_URL_VALUE = "desktopBt.wmovie";
    public static final String EXT_PARAM_NMAINVIEW_NEAR_GROUP_CLICK = "nmainview_near_group_click";
    public static final String EXT_PARAM_HOTMOVIE_MOVIECLK = "hotmoviePG.movieClk";
    /** Names the movie server that the requests go to instead (see NetworkUtil.toServer) */
    public static final String SERVER_PROPERTY = "com.baidu.baidumaps.poi.movie.server";

    /**
     * Last list that parsed successfully; null until the first one, and a failed parse leaves the
     * earlier list in place because the assignment never runs.
     */
    protected MovieList movieResult = null;
    /**
     * Holds the error type from the most recent onStatus call.
     */
    private int lastError = 0;

    public MovieDataModel() {
    }



    @Override
    public void onData(byte[] data) {
        // A null or empty body returns without any notification, so observers hear nothing for it.
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject json = new JSONObject(jsonStr);
            MovieListParser parser = new MovieListParser();
            movieResult = parser.parseMovieList(json);
            // Observable ignores notifyObservers unless setChanged was called first, so each
            // notification needs this pair.
            setChanged();
            notifyObservers(Integer.valueOf(1));
        } catch (Exception e) {
            setChanged();
            notifyObservers(Integer.valueOf(-1));
        }
    }

    @Override
    public void onStatus(int errorType) {
        lastError = errorType;
        setChanged();
        notifyObservers(Integer.valueOf(-1));
    }

    /**
     * Query parameters go in the order qt, from, act, c, da_src. The phone-info string is appended
     * as raw text and the whole URL reparsed, so the signature is computed over every parameter
     * including it. sign is added last, then toServer may redirect by SERVER_PROPERTY.
     */
    private String buildUrl(int cityId, String extraUrlValue) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        uriBuilder.encodedAuthority("client.example");
        uriBuilder.encodedPath("/phpui2/");
        uriBuilder.appendQueryParameter("qt", "movie");
        uriBuilder.appendQueryParameter("from", "client");
        uriBuilder.appendQueryParameter("act", "movies");
        // The int is rendered as decimal text, e.g. city 131 gives c=131.
        uriBuilder.appendQueryParameter("c", cityId + "");
        uriBuilder.appendQueryParameter("da_src", extraUrlValue);

        String url = uriBuilder.build().toString()
                + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        uriBuilder = Uri.parse(url).buildUpon();

        // sign the full query string including the phone info parameters
        String md5 = Md5Util.getSign(uriBuilder.build().getEncodedQuery());

        uriBuilder.appendQueryParameter("sign", md5);

        return NetworkUtil.toServer(uriBuilder.build().toString(), SERVER_PROPERTY);
    }


    public void clear() {
    }

    public Object getMovieResult() {
        return movieResult;
    }

    public String getUrl(int cityID, String extraUrlValue) {
        return buildUrl(cityID, extraUrlValue);
    }
}
