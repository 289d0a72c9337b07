/*
 * Builds query strings and URLs for map web services, and also sizes list views. Several builders
 * share one step: if the location is valid, the current position cast to int is passed to
 * getSataInfo; otherwise getSataInfo(false, null) is used. The result is then prefixed with
 * "stat=". getCachedStat runs that step once and returns the same string on later calls even after
 * the location changes, while buildStatString recomputes it on every call. The request-parameter
 * builders return fragments that start with "&", for appending to an existing query.
 */
package com.baidu.baidumaps.common.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class StatUrlBuilder {
	
	public static String buildStatString(){
		String sataInfo = null;
		if (LocationManager.getInstance().isLocationValid()) {
			LocationManager.LocData locData = LocationManager
					.getInstance().getCurLocation(null);
			// The cast drops any fraction, so 116.97 becomes 116.
			Point ptLoc = new Point((int) locData.longitude, (int) locData.latitude);
			sataInfo = SysOSAPIv2.getInstance().getSataInfo(true, ptLoc);
		}else{
			sataInfo = SysOSAPIv2.getInstance().getSataInfo(false, null);
		}

		StringBuilder builder = new StringBuilder();
		builder.append("stat=").append(sataInfo);
		return builder.toString();
	}
	
	public static String buildBusCorrectionUrl(int entermode, String[] strCity){
		String strUrl = "http://client.map-service.example/maps/mo/bus_correction";

		StringBuilder strBuilder = new StringBuilder();
		// Only the first element of strCity is used; an empty array throws
		// ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
		strBuilder.append(strUrl)
			.append("?")
			.append("entermode")
			.append("=" + entermode)
			.append("&")
			.append("cityname")
			.append("=")
			.append(strCity[0])
			.append("&from=android");
		return strBuilder.toString();
	}
	
    /**
     * Joins repeated line[] and station[] keys and an optional stat key, writing "&" only when
     * something comes before. For example, lines {"1","2"}, no stations and stat "s" give
     * "line[]=1&line[]=2&stat=s". Null or empty arrays add nothing.
     */
    public static String buildStatQuery(String[] lines, String[] stations, String stat) {
        StringBuilder strBuilder = new StringBuilder();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
            	if(i == 0){
                    strBuilder.append("line[]").append("=").append(lines[i]);
            	}else{
                    strBuilder.append("&")
                              .append("line[]")
                              .append("=")
                              .append(lines[i]);            		
            	}
            }
        }
        if (stations != null) {
            for (int i = 0; i < stations.length; i++) {
            	if(i == 0){
            		// The first station needs a leading "&" only if at least one line was written.
            		if(lines == null || lines.length==0){
                        strBuilder.append("station[]").append("=").append(stations[i]);            		
            		}else{
                        strBuilder.append("&")
                                  .append("station[]")
                                  .append("=")
                                  .append(stations[i]);
            		}
            	}else{
                    strBuilder.append("&")
                              .append("station[]")
                              .append("=")
                              .append(stations[i]);            		
            	}
            }
        }
        if (stat != null) {
        	if((lines == null || lines.length==0) && (stations == null || stations.length==0)){
        		strBuilder.append("stat").append("=").append(stat);
        	}else{
        		strBuilder.append("&").append("stat").append("=").append(stat);
        	}
        }

        return strBuilder.toString();
    }
    
	/**
	 * Adds each item's measured height plus one divider per item, then adds fixpadding. It stores
	 * the total as the list's layout height and returns it. For example, three 50px items with 2px
	 * dividers and padding 10 give 3*(50+2)+10 = 166. With no adapter, nothing changes and 0 is
	 * returned.
	 */
	public static int measureListViewHeight(ListView listView, int fixpadding) {
		int height = 0;
		ListAdapter la = listView.getAdapter();
		if (la != null) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();

			lp.height = 0;
			int meHeight = 0;
			for (int index = 0; index < la.getCount(); index++) {
				// A fresh item view is built for each position without reuse. measure(0,0) passes
				// UNSPECIFIED in both dimensions, so each item reports its natural height.
				View itemView = la.getView(index, null, listView);
				if(itemView != null){
					itemView.measure(0, 0);
					meHeight = itemView.getMeasuredHeight();
					height += meHeight;
					height += listView.getDividerHeight();
				}
			}
			lp.height = height + fixpadding;

			listView.setLayoutParams(lp);

			return lp.height;
		} else {
			return 0;
		}
	}
    
    /**
     * uid is appended as the pid value unchanged, so a null uid gives "pid=null".
     */
    public static String buildPoiCorrectUrl(String uid) {
        String strUrl = "http://poi.map-service.example/openapi/static/poicorrect/html/poicorrect.html";

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(strUrl)
                  .append("?")
                  .append("pid")
                  .append("=" + uid);
        return strBuilder.toString();
    }

    /**
     * Assigned only by getCachedStat, and only while it is still null.
     */
    private static String cachedStat = null;

	/*
	  缓存Stat定位信息
	 */
	public static String getCachedStat() {
        if (cachedStat == null) {
            String sataInfo = null;
            if (LocationManager.getInstance().isLocationValid()) {
                LocationManager.LocData locData = LocationManager
                        .getInstance().getCurLocation(null);
                Point ptLoc = new Point((int) locData.longitude, (int) locData.latitude);
                sataInfo = SysOSAPIv2.getInstance().getSataInfo(true, ptLoc);
            } else {
                sataInfo = SysOSAPIv2.getInstance().getSataInfo(false, null);
            }

            StringBuilder builder = new StringBuilder();
            builder.append("stat=").append(sataInfo);
            cachedStat = builder.toString();
        }
		return cachedStat;
	}

    /**
     * Uses the same stat lookup as buildStatString, after a source=wabao pair. The bduss value is
     * added only when the account helper reports a login.
     */
    public static String buildWabaoUrlParams() {
        String sataInfo = null;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager
                    .getInstance().getCurLocation(null);
            Point ptLoc = new Point((int) locData.longitude, (int) locData.latitude);
            sataInfo = SysOSAPIv2.getInstance().getSataInfo(true, ptLoc);
        } else {
            sataInfo = SysOSAPIv2.getInstance().getSataInfo(false, null);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("source=").append("wabao");
        builder.append("&stat=").append(sataInfo);
        if (SapiAccountHelper.getInstance().isLogin2()) {
            builder.append("&bduss=").append(SapiAccountHelper.getInstance().getBduss());
        }
        return builder.toString();
    }

	public static String buildRequestParams() {
		String reqParams = "";
		// The loc part appears only for a valid location, and its coordinates are cast to int
		// first, so (12.9, 3.2) gives "&loc=(12,3)". The city code part is added in every case.
		if (LocationManager.getInstance().isLocationValid()) {
			reqParams += String
					.format("&loc=(%s,%s)",
							(int) LocationManager.getInstance()
									.getCurLocation(null).longitude,
							(int) (LocationManager.getInstance()
                                    .getCurLocation(null).latitude));
		}
		reqParams += String.format("&c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
		
		// A user with an empty bduss gets no bduss key at all.
		if (!TextUtils.isEmpty(SapiAccountHelper.getInstance().getBduss())) {
			reqParams += String.format("&bduss=%s", SapiAccountHelper
					.getInstance().getBduss());
		}
		return reqParams;
	}


	/**
	 * Adds the same loc and city parts as buildRequestParams, but the result always ends with
	 * "&bduss=" and this method appends no value after it.
	 */
	public static String buildRequestParamsWithBduss() {
		String reqParams = "";
		if (LocationManager.getInstance().isLocationValid()) {
			reqParams += String
					.format("&loc=(%s,%s)",
							(int) LocationManager.getInstance()
									.getCurLocation(null).longitude,
							(int) (LocationManager.getInstance()
                                    .getCurLocation(null).latitude));
		}
		reqParams += String.format("&c=%s", GlobalConfig.getInstance().getLastLocationCityCode());

		reqParams += "&bduss=";
		return reqParams;
	}

}
