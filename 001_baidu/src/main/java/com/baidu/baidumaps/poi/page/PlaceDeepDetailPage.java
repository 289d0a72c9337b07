package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * A deeper page of a place's detail (comments, menu...) from the place server: the page named in
 * "placedeepurl" (e.g. "page=pages/comment.html"), for the poi in "uid".
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceDeepDetailPage extends BaseGPSOffPage {

    private static final String PLACE_URL = "http://client.maps.example/place/v4/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle args = getArguments();
        if (args != null) {
            StringBuilder url = new StringBuilder(PLACE_URL).append('?');
            if (args.getString("placedeepurl") != null) {
                url.append(args.getString("placedeepurl"));
            }
            url.append("&uid=").append(args.getString("uid", ""));
            url.append("&qid=").append(args.getString("qid", ""));
            webView.loadUrl(url.toString());
        }
        return webView;
    }
}
