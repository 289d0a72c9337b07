package com.baidu.sapi2.ui.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.sapi2.SapiWebView;

/**
 * Adds the app's own views to a sign-in page.
 */
public class SapiWebViewUtil {

    /**
     * Puts a "network failed" notice beside the sign-in page, shown when the page can't load.
     */
    public static void addCustomView(Activity activity, SapiWebView webView) {
        TextView noNetwork = new TextView(activity);
        noNetwork.setText(R.string.sapi_network_fail);
        noNetwork.setGravity(Gravity.CENTER);
        noNetwork.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.addView(noNetwork, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.setNoNetworkView(noNetwork);
    }
}
