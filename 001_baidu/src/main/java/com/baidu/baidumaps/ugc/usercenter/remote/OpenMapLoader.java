/*
 * Loads open-map data through OpenMapRequester and reports the outcome to a caller-supplied
 * Handler as Message codes. fetch requests the detail data and fetchList requests one list page,
 * and each sets the shared active flag again. cancelListener clears that flag, so a later
 * successful response is dropped. Parsed results go into the OpenMapListStore singleton, whose
 * loaded flag, date tag and stored city are what needsRefresh checks. setHandler should be called
 * before a response arrives, since every callback skips messaging when the handler is null.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.data.OpenMapRequester;
import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.baidumaps.openmap.net.OpenMapDataParser;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.widget.MProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenMapLoader {

    private Handler handler;

    /**
     * Both onSuccess handlers return at once while this is false, so a cancelled load neither
     * changes the store nor messages the handler; the onFailure handlers do not look at it.
     */
    public boolean active = true;

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override public void onCancel(DialogInterface dialog) {
            active = false;
            MProgressDialog.dismiss();
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Formats epoch milliseconds as a fixed eight-digit yyyyMMdd string in the default time zone;
     * equal-length strings in that order compare lexicographically in calendar order, which
     * needsRefresh relies on.
     */
    private String formatDate(long timestampString) {
        String formats = "yyyyMMdd";
        String date = new SimpleDateFormat(formats).format(new Date(timestampString));
        return date;
    }

    public void fetch() {
        active = true;

        OpenMapRequester request = new OpenMapRequester();
        request.sendRequest(1, null, detailCallback);

    }

    /**
     * True when the store was never loaded, when its tag is an earlier day than today, or when the
     * city recorded at the last load differs from the current map-center city; a tag written today
     * compares as 0 and alone does not force a reload.
     */
    public boolean needsRefresh() {
        String currentdate = formatDate(System.currentTimeMillis());
        return !OpenMapListStore.getInstance().loaded ||
                OpenMapListStore.getInstance().tag.compareTo(currentdate) < 0
                || OpenMapListStore.getInstance().sortType != MapInfoProvider.getMapInfo().getMapCenterCity() ;
    }

    public void fetchList(String mapid, String geotableid, String brand) {
        active = true;
        OpenMapRequester request = new OpenMapRequester();
        // Cleared on the shared store before the request is sent, so it is already false by the
        // time any response is handled.
        OpenMapListStore.getInstance().boundsEnabled = false;
        request.requestList(mapid, geotableid, true, brand, 0, 0, listCallback);
    }

    /**
     * Parses the body as response type 1 into Openmap and replaces the store's infos. The date
     * tag, loaded flag and city are stamped, and message 3 is sent, only when a handler is set. A
     * null result or any exception marks the store not loaded and sends 4; a network failure sends
     * 4 without touching the store.
     */
    OpenMapCallback detailCallback = new OpenMapCallback() {

        @Override public void onSuccess(byte[] data) {
            if (!active) {
                return;
            }
            try {
                Openmap openmapentry =
                        (Openmap) OpenMapDataParser.parseResponse(data, 1);
                if (openmapentry != null) {
                    OpenMapListStore.getInstance().setInfos(openmapentry.getInfoList());
                    if (handler != null) {
                        long time = System.currentTimeMillis();
                        OpenMapListStore.getInstance().tag = formatDate(time);
                        OpenMapListStore.getInstance().loaded = true;
                        // Recorded as the city this data was loaded for; needsRefresh compares it
                        // with the current map-center city.
                        OpenMapListStore.getInstance().sortType = MapInfoProvider.getMapInfo().getMapCenterCity();
                        Message.obtain(handler, 3).sendToTarget();
                    }
                }else{
                    OpenMapListStore.getInstance().loaded = false;
                    if (handler != null) {
                        Message.obtain(handler, 4).sendToTarget();
                    }
                }
            } catch (Exception e) {
                OpenMapListStore.getInstance().loaded = false;
                if (handler != null) {
                    Message.obtain(handler, 4).sendToTarget();
                }
            }
        }

        @Override public void onFailure(byte[] responseBody) {
            if (handler != null) {
                Message.obtain(handler, 4).sendToTarget();
            }
        }
    };

    /**
     * Parses the body as response type 2 into Openlist and lets the store merge it; the int the
     * store returns is used directly as the message code. A null result, an exception or a network
     * failure each send code 0.
     */
    OpenMapCallback listCallback = new OpenMapCallback() {

        @Override public void onSuccess(byte[] data) {
            if (!active) {
                return;
            }
            try {
                Openlist openmaplisty =
                        (Openlist) OpenMapDataParser.parseResponse(data, 2);
                if (openmaplisty != null) {
                    int tag = OpenMapListStore.getInstance().updateFromResponse(openmaplisty);
                    if (handler != null) {
                        Message.obtain(handler, tag).sendToTarget();
                    }
                }  else if (handler != null) {
                    Message.obtain(handler, 0).sendToTarget();
                }
            } catch (Exception e) {
                if (handler != null) {
                    Message.obtain(handler, 0).sendToTarget();
                }
            }
        }

        @Override public void onFailure(byte[] responseBody) {
            if (handler != null) {
                Message.obtain(handler, 0).sendToTarget();
            }
        }
    };
}
