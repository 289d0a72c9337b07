/*
 * Turns messages with what 2000 into listener callbacks. For each of four arg1 codes, an arg2 of 0
 * means success: the controller's result for the matching type, 1 to 4, goes to onResult. Any
 * other arg2 is passed to onError as the error code. Messages are dropped when no listener is set
 * or when arg1 matches none of the codes.
 */
package com.baidu.platform.comapi.search2;

import android.os.Message;

public class SearchDispatcher {

	private SearchController controller = null;
	private SearchListener listener = null;

	void setController(SearchController c) {
		controller = c;
	}

	public void setListener(SearchListener l) {
		listener = l;
	}

	public void dispatchMessage(Message msg) {
		if (msg.what != 2000) {
			return;
		}
		if (listener == null)
			return;

		switch (msg.arg1) {
		case 6553601:
			if (msg.arg2 == 0) {
				String json = controller.getNearestInfo(1);
				listener.onResult(json, 1);
			} else {
				listener.onError(msg.arg2);
			}
			break;

		case 6553602:
			if (msg.arg2 == 0) {
				String json = controller.getNearestInfo(2);
				listener.onResult(json, 2);
			} else {
				listener.onError(msg.arg2);
			}
			break;

		case 6553603:
			if (msg.arg2 == 0) {
				String json = controller.getNearestInfo(3);
				listener.onResult(json, 3);
			} else {
				listener.onError(msg.arg2);
			}
			break;
		case 6553604:
			if (msg.arg2 == 0) {
				String json = controller.getNearestInfo(4);
				listener.onResult(json, 4);
			} else {
				listener.onError(msg.arg2);
			}
			break;
		}
	}
}
