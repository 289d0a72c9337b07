package com.baidu.baidumaps.share;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class SendToCarPage extends WebShellPage{

    private String uid;
    private String poiName;
    private String poiAddr;
    private int poiX;
    private int poiY;
    private String tel;

    /**
     * Set to true only when arguments were loaded, and cleared on the first goback URL. Repeated
     * goback requests therefore pop the page once, and without arguments goback is consumed
     * without leaving.
     */
    private boolean backEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View result = super.onCreateView(inflater, container, bundle);
        // startLoad sets the inherited url field and the place fields that later page events read.
        startLoad();
        return result;
    }

    @Override
    protected boolean handlePageEvent(PageEvent event, String param) {
        switch (event) {
            // Each finished load injects the place data; returning false leaves the page's default
            // handling in place.
            case PageFinished:
                showLoadError();
                return false;
            case ShouldOverrideUrl:
                if (param.startsWith("bdapi://selectlexus")) {
                    showLoading();
                    // Both custom URLs return true, marking them handled by this page; any other
                    // URL returns false.
                    return true;
                }
                if (param.startsWith("bdapi://goback")) {
                    if (backEnabled) {
                        backEnabled = false;
                        goBack();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startLoad() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = "http://client.map.baidu.com/sendtocar/";
            uid = bundle.getString("uid");
            poiName = bundle.getString("poi_name");
            poiAddr = bundle.getString("poi_addr");
            tel = bundle.getString("tel");
            poiX = bundle.getInt("poiX");
            poiY = bundle.getInt("poiY");

            // Missing address and phone become empty strings here. uid and name keep what was read
            // and are defaulted in showLoadError.
            if (poiAddr == null) {
                poiAddr = "";
            }

            if (tel == null) {
                tel = "";
            }

            backEnabled = true;
        }
    }

    private void showLoading() {
        // Repackages the fields under the same keys startLoad read, inside one bundle extra, then
        // calls goBack so this page closes after navigating.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("poi_name", poiName);
        bundle.putString("poi_addr", poiAddr);
        bundle.putInt("poiX", poiX);
        bundle.putInt("poiY", poiY);
        bundle.putString("tel", tel);

        Intent intent = new Intent();
        intent.setAction("baidumaps.intent.action.SENDTOLEXUS");
        intent.putExtra("com.baidu.BaiduMap.POI_BUNDLE", bundle);

        TaskManagerFactory.getTaskManager().navigateToTask(getActivity(), intent);

        goBack();
    }

    private void showLoadError() {
        // "1" when the device reports a Bluetooth adapter, "0" when getDefaultAdapter returns
        // null.
        String bl = BluetoothAdapter.getDefaultAdapter() == null ? "0" : "1";

        // Nulls become empty strings because escapeJsonValue calls value.length() and needs a
        // non-null argument.
        uid = uid == null ? "" : uid;
        poiAddr = poiAddr == null ? "" : poiAddr;
        poiName = poiName == null ? "" : poiName;

        String jsfunc = "javascript:%s('{\"uid\":\"%s\",\"x\":\"%s\",\"y\":\"%s\",\"poi_name\":\"%s\",\"poi_cityname\":\"%s\",\"poi_address\":\"%s\",\"cuid\":\"%s\",\"bluetooth\":\"%s\"}')";
        SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
        // The city name is always empty and x/y are printed as decimal integers inside quotes. For
        // example, uid "a1" with poiX 123 gives javascript:setInfo('{"uid":"a1","x":"123",...}').
        jsfunc = String.format(jsfunc, "setInfo", escapeJsonValue(uid), poiX, poiY, escapeJsonValue(poiName), "",
                escapeJsonValue(poiAddr), sysOSAPIv2.getCuid(), bl);
        webView.loadUrl(jsfunc);
    }

    // Escapes a value for a JSON string that sits inside a single-quoted JavaScript string.
    private static String escapeJsonValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Each case escapes once for JavaScript and once for JSON. A backslash is emitted as
            // four backslashes, which JavaScript reads as two and JSON as one. A double quote is
            // emitted as two backslashes and a quote, which JavaScript reads as backslash-quote
            // and JSON as a quote. A single quote needs only JavaScript's escape. A newline
            // becomes two backslashes and n, which leaves the JSON escape \n.
            switch (ch) {
                case '\\':
                    sb.append("\\\\\\\\");
                    break;
                case '"':
                    sb.append("\\\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\\\n");
                    break;
                case '\r':
                    sb.append("\\\\r");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }
}
