/*
 * Runs one hot-word request and hands its result to the listeners. fetch marks a request as
 * running. It then either requests at once for the last known city code, or registers on EventBus
 * and requests when a CityEvent arrives. The channel callback parses the reply, notifies every
 * listener, then clears the flag and detaches itself, so the same fetcher can fetch again.
 */
package com.baidu.baidumaps.common.hotword;

import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.mapframework.common.config.GlobalConfig;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import com.baidu.platform.comapi.netchannel.ChannelListener;

public class HotWordsFetcher {

    /**
     * A HashSet, so adding the same listener twice still notifies it only once.
     */
    private Set<HotWordsListener> listeners = new HashSet<HotWordsListener>();

    private HotWordsResult result;
    /**
     * Volatile because the network callback clears it while fetch reads it.
     */
    private volatile boolean fetching;


    private ChannelListener callback = new ChannelListener() {
        @Override
        public void onData(byte[] bytes) {
            try {
                String dataString = new String(bytes, "UTF-8");
                result = HotWordsResult.parse(dataString);
                HotWordsResult outResult = result;
                for (HotWordsListener listener : listeners) {
                    listener.onSuccess(outResult);
                }
            } catch (Exception e) {
                //防止崩溃
            } finally {
                fetching = false;
                HotWordsRequester.getInstance().removeListener(this);
            }
        }

        @Override
        public void onStatus(int i) {
            // The status code is passed to each listener unchanged as the error code.
            for (HotWordsListener listener : listeners) {
                listener.onError(i);
            }
            fetching = false;
            HotWordsRequester.getInstance().removeListener(this);
        }
    };

    /**
     * 已有请求进行中时返回false，否则返回true
     */

    public boolean fetch() {
        if (fetching) {
            return false;
        } else {
            result = null;
            fetching = true;

            GlobalConfig config = GlobalConfig.getInstance();
            int cityId = config.getLastLocationCityCode();
            // A code of 1 does not go to the server; the request waits for the next CityEvent
            // instead.
            if (cityId != 1) {
                requestForCity(cityId);
            } else {
                EventBus.getDefault().register(this);
            }
            return true;
        }
    }

    private void requestForCity(int cityId) {
        HotWordsRequester.getInstance().addListener(callback);
        HotWordsRequester.getInstance().requestHotWords(cityId);
    }

    public void onEventMainThread(CityEvent info) {
        // Unregisters before requesting, so only the first CityEvent after fetch starts a request.
        EventBus.getDefault().unregister(this);
        requestForCity(info.getCityCode());
    }


    public void addListener(HotWordsListener listener) {
        listeners.add(listener);
    }


}
