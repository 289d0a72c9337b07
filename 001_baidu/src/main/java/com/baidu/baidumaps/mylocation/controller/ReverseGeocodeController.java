/*
 * Resolves a street address and a nearby description for a map point and posts them to a Handler
 * as what 0. queryAddress first checks the cached reverse-geocode result. If it matches the point
 * exactly, it sends the address at once and returns true. Otherwise it registers with the search
 * model, sends a request, and returns false, and update delivers the address later. When update
 * gets a SearchModel notification with state 0, it sends what 1 instead.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.poi.search.PoiSearchObserver;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

public class ReverseGeocodeController extends PoiSearchObserver{
    private Handler handler;
    /**
     * The most recently requested point. Results for any other point are dropped.
     */
    private int locX;
    private int locY;

	public ReverseGeocodeController(Handler mHandler) {
		this.handler = mHandler;
	}

	private void sendAddress(AddrResult addrResult) {

		Bundle data = new Bundle();
		data.putString("address", addrResult.address);
		data.putString("nearby", addrResult.nearby);
		Message msg = Message.obtain();

		msg.setData(data);
		msg.what = 0;
		handler.sendMessage(msg);
	}

    public boolean queryAddress(int locX, int locY) {
		this.locX = locX;
		this.locY = locY;

		// The cached result counts only when both coordinates match exactly. A result for another
		// point triggers a new request.
		Object searchResult = SearchResolver.getInstance().querySearchResult(11, 1);

		if (searchResult != null) {
			AddrResult addrResult = (AddrResult) searchResult;
			if (addrResult.getPoint().x == locX
					&& addrResult.getPoint().y == locY) {
				sendAddress(addrResult);

				return true;
			}
		}

		// Registers before sending the request, so that the reply notification is not missed.
		registerModel();

		requestReverseGeocode(locX, locY);
		return false;
	}

	public void destroy() {
		unregisterModel();
		handler = null;
	}

    /**
     *
     * 发起逆地理编码检索
     *
     */
    private void requestReverseGeocode(int locX, int locY) {
        Point point = new Point(locX, locY);
        Bundle extParams = new Bundle();
        extParams.putInt("bt", 3);
        // The extf flag is added only when panorama data is available.
        if (StreetscapeController.getInstance().isPanoramaAvailable()) {
            extParams.putInt("extf", 1);
        }
        SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point, extParams));
    }

    @Override
    public void update(Observable observable, Object data) {
        int state = (Integer) data;
        if (observable instanceof SearchModel) {
            switch (state) {
                case 0:
                    Message message = handler.obtainMessage(1);
                    message.sendToTarget();
                    break;
                case 11:
                    Object searchResult = SearchResolver.getInstance().querySearchResult(11, 1);
                    if (searchResult != null) {
                        AddrResult addrResult = (AddrResult) searchResult;
                        if (addrResult.getPoint().x == locX
                                && addrResult.getPoint().y == locY) {
                            sendAddress(addrResult);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Unregisters after any SearchModel notification, so each request gets at most one
            // response until queryAddress registers again.
            unregisterModel();
        }
    }
}
