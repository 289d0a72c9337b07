/*
 * Single entry point to the network channel for hot words. It builds the request URL from a city
 * id plus the phone-info suffix and sends it on channel 10011. It adds and removes listeners on
 * that same channel id, so registered listeners receive these replies.
 */
package com.baidu.baidumaps.common.hotword;

import com.baidu.platform.comapi.netchannel.ChannelListener;
import com.baidu.platform.comapi.netchannel.NetworkChannelManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class HotWordsRequester {

    private static final HotWordsRequester INSTANCE = new HotWordsRequester();

    public static HotWordsRequester getInstance() {
        return INSTANCE;
    }

    private HotWordsRequester() {
    }

    public boolean requestHotWords(int cityId) {
        // City 131 gives "...&city=131", with the phone-info string appended after it; the return
        // value is whatever sendRequest reports.
        String url = "http://client.map.example/imap/cfg/res/hw?qt=hw&city=" + cityId;
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        return NetworkChannelManager.getInstance().sendRequest(url,
                10011);
    }

    public void addListener(ChannelListener listener) {
        NetworkChannelManager.getInstance().addListener(listener,
                10011);
    }

    public void removeListener(ChannelListener listener) {
        NetworkChannelManager.getInstance().removeListener(listener,
                10011);
    }

}
