/*
 * Locates the device, converts the fix to projected coordinates with the native coorEncrypt call,
 * looks up the city code and name, then queries nearby category counts and hands them to a
 * ResultCallback as a NamedCount list. startLocating registers a listener and starts a 10-second
 * timeout thread. The first of these to get past handleLocation's early return sets
 * resultDelivered under lock and stops locating. requestCityCode must succeed before
 * requestNearbyCatalog runs, because the catalog URL reads the cityCode it sets. lastPoint and
 * cityName are kept for later searchNearby and searchInCity launches, and the report methods
 * forward page events to the stats reporter.
 */
package com.baidu.components.radar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.radar.model.NamedCount;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.map.components.radar.MainActivity;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarManager {
	private Context context;
    private LocationClient locationClient;
    private LocationClientOption locationOption;
    private LocationReceiver locationListener;
    private SettingsStore settings;
    /**
     * Static, so each new RadarManager replaces the reporter that all instances use;
     * requestNearbyCatalog reads its common params.
     */
    private static RadarStatsReporter stats;
    
    /**
     * Empty until requestCityCode parses a geocoder response; requestNearbyCatalog puts it into
     * the c parameter of its URL.
     */
    String cityCode = "";
    /**
     * Set by requestCityCode; used as the region by searchNearby and as the fallback region by
     * searchInCity.
     */
    public String cityName = "";
    /**
     * Projected point of the last fix with both coordinates non-zero; until then it is a freshly
     * constructed Point, which searchNearby still reads.
     */
    private Point lastPoint = new Point();

    /**
     * TIME_OUT comes from a null location, which the timeout task passes; GET_CITYID_ERR comes
     * from a failed city lookup.
     */
    public static enum ErrorCode {
    	SUCCESS, LOCATION_ERR, NET_ERR, UNKNOW_ERR,TIME_OUT,GET_CITYID_ERR
    }
    
    private Object lock = new Object();
    
    /**
     * Cleared by startLocating and set by the first handleLocation call past the ignored-type
     * check, so later location or timeout callbacks for that request are dropped. Being static, it
     * is shared by all instances.
     */
    private static volatile boolean resultDelivered = false;

    /** 服务器设置：设了此系统属性（如 "http://127.0.0.1:8080"）时，请求的协议、主机和端口换成它 */
    public static final String SERVER_PROPERTY = "com.baidu.components.radar.server";

    /**
     * Every request URL in this class is passed through here together with SERVER_PROPERTY.
     */
    private static String toServer(String url) {
        return NetworkUtil.toServer(url, SERVER_PROPERTY);
    }
    
    /**
     * The city lookup uses ErrorCode as its success value, and the location flow uses the category
     * list.
     */
    public interface ResultCallback<T> {
    	public void onSuccess(T result);
    	public void onError(ErrorCode errorCode);
    }
    
    /**
     * A null context throws at once; on a new instance both null checks pass, so the client and
     * the option are always created here.
     */
    public RadarManager(Context context) {
		if(null==context){
			throw new NullPointerException("mActivity is null");
		}
    	this.context = context;
    	settings = new SettingsStore(context);
    	stats = new RadarStatsReporter(context);
        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }
        if(locationOption == null) {
            locationOption = createLocationOption();
        }
    }
    
    /**
     * Asks for bd09ll coordinates, the same type requestCityCode sends as coord_type. stopLocation
     * and startLocating switch GPS on this same option object.
     */
    private LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(0);
        option.setAddrType("detail");
        option.setServiceName("com.baidu.BaiduMap.service");
        option.setLocationNotify(true);
        option.setOpenGps(true);
        option.setProdName("baidu_map_component_radar");
        return option;
    }
    
    public Point getLastPoint() {
    	return lastPoint;
    }
    
    /**
     * Persists the flag under a fixed key; isShortcutCreated reads it with a default of false.
     */
    public void markShortcutCreated() {
    	settings.putFlag("compontent_radar_create_shoutcut_once_key", true);
    }
    
    public boolean isShortcutCreated() {
    	return settings.getFlag("compontent_radar_create_shoutcut_once_key");
    }

    /**
     * GPS is switched off on the shared option only when the client has started; the listener is
     * unregistered and the client stopped either way. A new request therefore needs startLocating
     * to re-register the listener and re-enable GPS.
     */
    private void stopLocation() {
        if(locationClient != null && locationClient.isStarted()) {
        	locationOption.setOpenGps(false);
        	locationClient.setLocOption(locationOption);
        }
        if(locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        if(locationClient != null) {
            locationClient.stop();
        }
    }
    
    /**
     * 发起位置请求
     * @param callBack
     */
    public void startLocating(ResultCallback<ArrayList<NamedCount>> callBack) {
    	// The listener is created once and reused, and its callback is replaced on every call, so
    	// the latest caller receives the result.
    	if(locationListener == null) {
    		locationListener = new LocationReceiver(callBack);
    	}
    	locationListener.callback = callBack;
    	locationClient.registerLocationListener(locationListener);
    	locationOption.setOpenGps(true);
    	locationClient.setLocOption(locationOption);
    	// Reset before the timeout thread and the client start, so that either of them can deliver
    	// this request's result.
    	resultDelivered = false;
    	locationListener.startTimeout();
    	locationClient.start();
    }
    
    private void handleLocation(ResultCallback<ArrayList<NamedCount>> callback, BDLocation location) {
		// A location of type 67 is dropped without setting resultDelivered, which leaves the
		// request open for another location or for the timeout.
		if (location != null && location.getLocType() == 67) {
			return;
		}
		// The lock makes the check and set of resultDelivered atomic between the location callback
		// and the timeout thread.
		synchronized (lock) {
			if (resultDelivered) {
				return;
			}
			resultDelivered = true;
			stopLocation();
    		if(callback == null) {
    			return;
    		}
    		if(callback != null && location == null) {
    			callback.onError(ErrorCode.TIME_OUT);
    			return;
    		}
			// Only location types 61, 161 and 66 pass isValidLocation; all other types report
			// LOCATION_ERR.
			if (!isValidLocation(location)) {
				callback.onError(ErrorCode.LOCATION_ERR);
				return;
			}
			
			// Per RadarJNI's doc, coorType 0 selects the projection. A null result or one with
			// fewer than two values reports UNKNOW_ERR.
			double[] mctPoint = RadarJNI.coorEncrypt(location.getLongitude(), location.getLatitude(), 0);
			if(mctPoint == null || mctPoint.length < 2) {
				callback.onError(ErrorCode.UNKNOW_ERR);
				return;
			}
			// The int cast truncates toward zero, so 12958162.7 becomes 12958162. A point with
			// either coordinate equal to 0 is treated as a failed fix.
			Point point = new Point((int)mctPoint[0], (int)mctPoint[1]);
			if(point.x != 0 && point.y != 0) {
				lastPoint = point;
				double lon=location.getLongitude();
				double lat=location.getLatitude();
				// The city lookup gets the raw bd09ll longitude and latitude. Only on its success
				// does the nearby query run, with lastPoint converted to strings.
				requestCityCode(lon,lat,new ResultCallback<ErrorCode>() {
					@Override
					public void onSuccess(ErrorCode result) {
						resultDelivered = true;
						
						requestNearbyCatalog(lastPoint.x+"",lastPoint.y+"",callback);
					}

					@Override
					public void onError(ErrorCode errorCode) {
						// Every failure code from the city lookup is reported to the caller as
						// GET_CITYID_ERR.
						callback.onError(ErrorCode.GET_CITYID_ERR);
					}
					
				});				
			} else {
				callback.onError(ErrorCode.LOCATION_ERR);
			}
		}
	
    }
    
    private boolean isValidLocation(BDLocation location) {
    	return location != null && (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66) ;
    }
 
    /**
     * The geocoder takes latitude first: lat 39.9 and lon 116.4 give location=39.9,116.4. On
     * success it stores result.cityCode and result.addressComponent.city and then calls onSuccess.
     * A missing key throws JSONException, which is reported as UNKNOW_ERR.
     */
    private void requestCityCode(double lon, double lat, final ResultCallback<ErrorCode> callback) {
		String location = lat+","+lon;
		String url = "http://api.map.baidu.com/geocoder?" + "location="+location+"&coord_type=bd09ll&output=json";
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(toServer(url), new JsonHttpResponseHandler() {
			// Set by either override once it has answered. onFinish then reports GET_CITYID_ERR
			// only when neither answered and the city fields are still empty, which covers
			// completions that reach neither override.
			private boolean notified = false;

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				notified = true;
				try {
					cityCode = response.getJSONObject("result").getString("cityCode");
					cityName = response.getJSONObject("result").getJSONObject("addressComponent").getString("city");
					callback.onSuccess(ErrorCode.SUCCESS);
				} catch (JSONException e) {
					callback.onError(ErrorCode.UNKNOW_ERR);
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				notified = true;
				callback.onError(ErrorCode.UNKNOW_ERR);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(!notified && (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName))) {
					callback.onError(ErrorCode.GET_CITYID_ERR);
				}
			}
		});
	}
    
	/**
	 * Combines the stored cityCode, the projected point, a fixed wd query and r=500. Each
	 * result_array item becomes a NamedCount; a missing return_query gives an empty name, but a
	 * missing total throws and turns the whole reply into UNKNOW_ERR. An empty array gives an
	 * empty list to onSuccess.
	 */
	private void requestNearbyCatalog(String pointX, String pointY, final ResultCallback<ArrayList<NamedCount>> callBack) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String searchUrl = "http://client.map.baidu.com/?qt=nba&c=" + cityCode 
				+ "&wd=%e9%93%b6%e8%a1%8c%24%24%e6%b4%97%e6%b5%b4%24%24%e5%85%ac%e4%ba%a4%e7%ab%99%24%24%e7%be%8e%e9%a3%9f%24%24%e9%85%92%e5%ba%97%24%24KTV%24%24%e7%bd%91%e5%90%a7%24%24%e5%8a%a0%e6%b2%b9%e7%ab%99%24%24%e8%b6%85%e5%b8%82%24%24%e7%94%b5%e5%bd%b1%e9%99%a2"
				+ "&wdn=10&rn=11&nb_x="+pointX+"&nb_y="+pointY+"&r=500&ie=utf-8&oue=1&res=api&rn=0&l=12";
		
		  // Query parameters come from the static stats reporter, which the constructor assigns.
		  asyncHttpClient.get(toServer(searchUrl), new RequestParams(stats.buildCommonParams()),
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray jsonArray = response.getJSONObject("result").getJSONArray("result_array");
					
					ArrayList<NamedCount> list = new ArrayList<NamedCount>();
					for (int i = 0, len = jsonArray.length(); i < len; i++) {
						final JSONObject jsonObject = jsonArray.getJSONObject(i);
						NamedCount catalogItemModel = new NamedCount(jsonObject.optString("return_query"), jsonObject.getInt("total"));
						list.add(catalogItemModel);
					}
					callBack.onSuccess(list);
				} catch (JSONException e) {
					callBack.onError(ErrorCode.UNKNOW_ERR);
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				callBack.onError(ErrorCode.UNKNOW_ERR);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	
    /**
     * Marks the launch with from=map. Any exception from starting the activity is swallowed.
     */
    public static void openMainActivity(Context context) {
        try{
        	Intent intent = new Intent(context, MainActivity.class);
        	Bundle bundle= new Bundle();
        	bundle.putString("from", "map");
        	intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
	
    /**
	* 创建桌面快捷方式
	*/
    public static void createShortcut(Context context) {
        if(null==context){
			throw new NullPointerException("context is null");
		}
        // Asks the launcher, through this broadcast, for a shortcut named by the
        // component_radar_name string. duplicate=false is sent with it, and the shortcut opens
        // MainActivity with ACTION_VIEW.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,context.getString(R.string.component_radar_name));         
        shortcut.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setClassName(context,MainActivity.class.getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷方式的图标  
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                context,
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_front);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        context.sendBroadcast(shortcut);
    }
    
	/**
	 * 百度地图周边检索-半径检索
	 */
	public boolean searchInCity(String key, int radius, int geoX, int geoY, String cityName) {
		boolean started = false;
		String location = geoY + "," + geoX;
		if(radius == 0) {
			radius = 500;
		}
		String which_city = cityName;
		/*获取城市名字失败时，将定位到的城市作为检索城市*/
		if(TextUtils.isEmpty(cityName)) {
			which_city = this.cityName;
		}
		try
		{
			Intent intent = Intent.parseUri("intent://map/place/search?coord_type=bd09mc&zoom=&query=" + Uri.encode(key) + "&region=" + Uri.encode(which_city) + "&location=" + location + "&radius=" + radius + "&bounds=#Intent;scheme=bdapp;package=com.baidu.BaiduMap.customGear;end", 0);
			context.startActivity(intent);
			started = true;
		} catch (Exception e) {
		}
		return started;
	}
	
	/**
	 *所在城市的某些类别
	 */
	public boolean searchNearby(String key, int radius) {
		boolean started = false;
		String which_city = cityName;
		String location = lastPoint.y + "," + lastPoint.x;
		int searchRadius = radius;
		if(searchRadius ==0)
			searchRadius = 500;
		try{
			Intent intent = Intent.parseUri("intent://map/place/search?coord_type=bd09mc&zoom=&query=" + Uri.encode(key) + "&region=" + Uri.encode(which_city) + "&location=" + location + "&radius=" + searchRadius + "&bounds=#Intent;scheme=bdapp;package=com.baidu.BaiduMap.customGear;end", 0);
			context.startActivity(intent);
			started = true;
		} catch (Exception e) {
		}
		return started;
	}
	
	
	/**
	 * Routes both the location callback and the timeout into handleLocation with whichever
	 * callback startLocating set last.
	 */
	private class LocationReceiver implements BDLocationListener {
		
		/**
		 * Runs on its own thread per startLocating call and sleeps 10 seconds. An interrupt only
		 * cuts the wait short, and if no result has been delivered by then, a null location yields
		 * TIME_OUT.
		 */
		private Runnable timeoutTask = new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
				if(!resultDelivered) {
					handleLocation(callback, null);
				}
			}
		};
		
		private ResultCallback<ArrayList<NamedCount>> callback;
		
		public LocationReceiver(ResultCallback<ArrayList<NamedCount>> callback) {
			this.callback = callback;
		}
		
		void startTimeout() {
			try {
				new Thread(timeoutTask).start();
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			handleLocation(callback, location);
		}
		
		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}
	
	/**
	 * Each method here forwards to a differently named stats method, and this pairing decides
	 * which event is sent.
	 */
	public void setFirstRun(boolean isFirst) {
		stats.reportClick(isFirst);
	}
	
	public void reportPageView() {
		stats.reportInit();
	}
	
	public void reportPageExit() {
		stats.reportQuickEntry();
	}
	
	public void reportCancel() {
		stats.reportMoreType();
	}
	
	public void reportSearch(String keyword) {
		stats.reportHotKeyword(keyword);
	}
	
	public void reportSearchResult(String keyword) {
		stats.reportMtKeyword(keyword);
	}
    
}
