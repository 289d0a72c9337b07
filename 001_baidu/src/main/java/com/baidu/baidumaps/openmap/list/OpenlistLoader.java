/*
 * Requests an open-map list for a map and table, parses the response and stores it in
 * OpenMapListStore. It reports the outcome to a Handler as a Message whose what is the state the
 * store returns, or 0 for an empty result, an exception or a failed request. The progress dialog's
 * cancel listener clears the active flag so that a late response is dropped, and each new request
 * sets the flag again. Results are also dropped if no handler has been set by the time they
 * arrive.
 */
package com.baidu.baidumaps.openmap.list;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.data.OpenMapRequester;
import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.baidumaps.openmap.net.OpenMapDataParser;
import com.baidu.entity.pb.Openlist;
import com.baidu.mapframework.widget.MProgressDialog;

/**
 * <p/>
 * 开放地图
 * <p/>
 * title:loader
 */

public class OpenlistLoader {

    private Handler handler;
    
    /**
     * Cleared by cancelListener and set again at the start of requestOpenlist.
     */
    private boolean active = true;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Meant for the progress dialog shown during a request: cancelling it dismisses the dialog and
     * makes both callbacks ignore the response.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            active = false;
            MProgressDialog.dismiss();
        }
    };

    public void requestOpenlist(String mapid, String geotableid, String name) {
    	
    	active = true;
    	
        OpenMapRequester request = new OpenMapRequester();
        
        OpenMapListStore.getInstance().boundsEnabled = false;
        
        request.requestList(mapid, geotableid, true, name, 0, 0, responseCallback);
    }

    OpenMapCallback responseCallback = new OpenMapCallback() {

        @Override
        public void onSuccess(byte[] data) {
        	
        	// A response that arrives after a cancel is ignored, and no message is sent.
        	if (!active) {
        		return;
        	}
        	
            try {
                // Any exception in parsing or in the cast, or in the store update, falls to the
                // catch and is reported as 0, the same as a null result.
                Openlist openlist = (Openlist) OpenMapDataParser.parseResponse(data, 2);

                if (openlist != null) {
                    int state = OpenMapListStore.getInstance().updateFromResponse(openlist);

                    if (handler != null) {
                        // The message's what field carries the store's state, so the handler tells
                        // outcomes apart by that integer.
                        Message.obtain(handler, state).sendToTarget();
                    }
                } else {
                    if (handler != null) {
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }
            } catch (Exception e) {
                if (handler != null) {
                    Message.obtain(handler, 0).sendToTarget();
                }
            }

        }

        @Override
        public void onFailure(byte[] responseBody) {
            if (!active) {
                return;
            }
            if (handler != null) {
                Message.obtain(handler, 0).sendToTarget();
            }
        }
    };

}
