/*
 * Sends the game's HTTP requests and turns their JSON replies into typed results. sendRequest adds
 * fixed device and account parameters plus a signature to the caller's map, then picks the
 * endpoint and method from the request code. The GameResponseHandler it creates later calls the
 * static parseResponse with that same code. The two switches therefore share one numbering, 1 to
 * 8, and must be changed together. One instance holds a single AsyncHttpClient whose timeout and
 * cookie settings apply to every request it sends.
 */
package com.baidu.baidumaps.game.api;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.game.api.GameErrors.GameCallback;
import com.baidu.baidumaps.game.model.TreasureList;
import com.baidu.baidumaps.game.model.IntResult;
import com.baidu.baidumaps.game.model.SyncStatus;
import com.baidu.baidumaps.game.model.TreasureResult;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GameHttpClient {
	/**
	 * When this system property is set (e.g. "http://127.0.0.1:8080"), its scheme, host and port
	 * replace those of each request's address.
	 */
	public static final String SERVER_PROPERTY = "com.baidu.baidumaps.game.server";

	/**
	 * Shared by every request this instance sends, so the settings made in the constructor apply
	 * to all of them.
	 */
	private AsyncHttpClient httpClient;

	/**
	 * Passes each hard-coded address through NetworkUtil with SERVER_PROPERTY, so setting that
	 * property redirects requests to another server.
	 */
	private static String toServer(String url) {
		return NetworkUtil.toServer(url, SERVER_PROPERTY);
	}

	public GameHttpClient() {
	    httpClient = new AsyncHttpClient();
		// Timeout in milliseconds: 15 * 1000 = 15000, which is 15 seconds.
		httpClient.setTimeout(15 * 1000);
		
		HttpClient client = httpClient.getHttpClient();
		HttpParams params = client.getParams();
        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
	}

    /**
     * Works on a copy, so the caller's map is never changed. The fixed parameters overwrite any
     * caller entries with the same keys, and a null map yields just the fixed set.
     */
    private HashMap<String, String> buildParams(HashMap<String, String> params) {
        HashMap<String, String> paramMap;
        if (params != null) {
            paramMap = new HashMap<>(params);
        } else {
            paramMap = new HashMap<>();
        }

        // 添加固定参数
        paramMap.put("from", "mapandroid");
        paramMap.put("sysbduss", SapiAccountHelper.getInstance().getBduss());
        paramMap.put("cuid", SysOSAPIv2.getInstance().getCuid());
        paramMap.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        paramMap.put("sysdevicesystem", "android");
        paramMap.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        paramMap.put("sysproductname", "map");
        paramMap.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Seconds since the epoch, by integer division; for example, 12345678 ms becomes "12345".
        paramMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // 添加sign参数
        paramMap.put("sign", RequestSigner.signParams(paramMap));

        return paramMap;
    }

	/**
	 * Builds the parameters and starts an asynchronous call. Codes 1, 2 and 7 use GET; codes 3, 4,
	 * 5, 6 and 8 use POST. For example, code 3 posts to the dig endpoint, and its reply is later
	 * parsed as a TreasureResult. For any other code nothing is sent, so the handler and callback
	 * are never invoked.
	 */
	public void sendRequest(int reqWhat, HashMap<String, String> params, RequestTag extra, GameCallback callback) {
	    // Bound to reqWhat so the reply is later parsed with the parser that matches this request.
	    GameResponseHandler gameHttpHandler = new GameResponseHandler(reqWhat, callback, extra);

	    // 添加固定参数
        HashMap<String, String> paramMap = buildParams(params);
		switch (reqWhat) {
			case 1:
				httpClient.get(toServer("https://game.example/api/v1/boluo/checknew"), new RequestParams(paramMap), gameHttpHandler);
				break;
			case 2:
				httpClient.get(toServer("https://game.example/api/v1/boluo/syncstatus"), new RequestParams(paramMap), gameHttpHandler);
				break;
			case 3:
			    httpClient.post(toServer("https://game.example/api/v1/boluo/dig"), new RequestParams(paramMap), gameHttpHandler);
			    break;
			case 4:
			    httpClient.post(toServer("https://game.example/api/v1/boluo/savetreasure"), new RequestParams(paramMap), gameHttpHandler);
                break;
			case 5:
			    httpClient.post(toServer("https://game.example/api/v1/boluo/droptreasure"), new RequestParams(paramMap), gameHttpHandler);
			    break;
			case 6:
			    httpClient.post(toServer("https://game.example/api/v1/boluo/throwrubbish"), new RequestParams(paramMap), gameHttpHandler);
                break;
			case 7:
			    httpClient.get(toServer("https://game.example/api/v1/boluo/gettreasurelist"), new RequestParams(paramMap), gameHttpHandler);
				break;
			case 8:
			    httpClient.post(toServer("https://game.example/api/v1/boluo/giveshovel"), new RequestParams(paramMap), gameHttpHandler);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Picks the parser for a request code and returns it only if its parse succeeded; otherwise,
	 * or for an unknown code, it returns null. Codes 4, 5, 6 and 8 use the base ResponseParser,
	 * which accepts any object, so for them an err_no of 0 alone means success.
	 */
	public static ResponseParser parseResponse(int reqWhat, JSONObject jsonObj) {
		ResponseParser parser = null;
		boolean isOK = false;
		switch (reqWhat) {
			case 1:
			    parser = new IntResult();
			    isOK = parser.parse(jsonObj);
				break;
			case 2:
				parser = new SyncStatus();
				isOK = parser.parse(jsonObj);
				break;
			case 3:
			    parser = new TreasureResult();
                isOK = parser.parse(jsonObj);
			    break;
			case 4:
			    parser = new ResponseParser();
                isOK = parser.parse(jsonObj);
                break;
			case 5:
			    parser = new ResponseParser();
			    isOK = parser.parse(jsonObj);
			    break;
			case 6:
			    parser = new ResponseParser();
			    isOK = parser.parse(jsonObj);
                break;
			case 7:
			    parser = new TreasureList();
				isOK = parser.parse(jsonObj);
                break;
			case 8:
                parser = new ResponseParser();
                isOK = parser.parse(jsonObj);
				break;
			default:
				break;
		}
		// isOK also stays false in the default case, so an unknown code returns null.
		if (!isOK) {
		    parser = null;
		}
		return parser;
	}
}
