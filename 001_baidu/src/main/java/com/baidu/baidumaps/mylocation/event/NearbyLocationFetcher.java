/*
 * Fetches the detail response for a city and map position over the network channel and hands it to
 * Observable observers. requestDetail sends the request, and the channel later calls onData with
 * the body or onStatus with a status code. onData parses the JSON into result and notifies with 0.
 * Every failure goes through onStatus, which stores the code in errorType and notifies with -1,
 * after which getErrorType and getErrorMessage describe it. One shared instance comes from
 * getInstance.
 */
package com.baidu.baidumaps.mylocation.event;

import com.baidu.baidumaps.mylocation.model.LocationResult;
import com.baidu.baidumaps.mylocation.parser.LocationResultParser;
import com.baidu.platform.comapi.netchannel.ChannelListener;
import com.baidu.platform.comapi.netchannel.NetworkChannelManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Observable;

import org.json.JSONObject;

public class NearbyLocationFetcher extends Observable implements 
        ChannelListener {

    private static NearbyLocationFetcher instance = null;
    private LocationResult result = null;
    private int errorType = 0;

    private NearbyLocationFetcher() {
        // Registers with the same 100 that requestDetail passes to sendRequest.
        NetworkChannelManager.getInstance().addListener(this, 100);
    }

    public static NearbyLocationFetcher getInstance() {
        if (instance == null) {
            instance = new NearbyLocationFetcher();
        }
        return instance;
    }

    public void requestDetail(int cityID, int x, int y) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://client.map.baidu.com/")
                .append("?qt=event&event_type=my_loc&event_cmd=detail&c=")
                .append(cityID).append("&loc=(").append(x).append(",").append(y)
                .append(")&b=1");
        // The phone-info string is appended as-is after the b parameter.
        String phoneinfoUrl = SysOSAPIv2.getInstance().getPhoneInfoUrl();
        sb.append(phoneinfoUrl);
        NetworkChannelManager.getInstance().sendRequest(sb.toString(), 100);
    }

    /**
     * Holds the last parsed result as an Object, so callers cast it to LocationResult; it keeps
     * its old value after a failure.
     */
    public Object getResult() {
        return result;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * Maps 1 and 2 to messages; any other code, e.g. 0, gives the undefined-error text.
     */
    public String getErrorMessage(int type) {
        String msg = "";
        switch (type) {
        case 1:
            msg = "未搜索到结果";
            break;
        case 2:
            msg = "网络暂时无法连接";
            break;
        default:
            msg = "未定义错误";
            break;
        }
        return msg;
    }

    @Override
    public void onData(byte[] binaryData) {
        // A missing or empty body is reported as status 1, which getErrorMessage maps to the
        // no-results text.
        if (binaryData == null || binaryData.length <= 0) {
            onStatus(1);

        } else {
            JSONObject json;
            try {
                String jsonString = new String(binaryData, "UTF-8");
                json = new JSONObject(jsonString);
                result = (new LocationResultParser().parseLocationResult(json)).result;
                // Observable delivers notifyObservers only after setChanged.
                setChanged();
                notifyObservers(0);
            } catch (Exception ex) {
                // Invalid JSON or a parser exception also ends up as status 1, and result is left
                // unchanged.
                onStatus(1);
            }
        }
    }

    @Override
    public void onStatus(int status) {
        errorType = status;
        setChanged();
        notifyObservers(-1);
    }

}
