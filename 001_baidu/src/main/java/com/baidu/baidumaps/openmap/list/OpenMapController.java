/*
 * Turns command strings from the open-map detail web page into app actions: refreshing or relaying
 * out the page, showing the map, planning a route, searching nearby and sharing. Each action works
 * on the item at currentIndex in the OpenMapListStore singleton's detail list. Nearby searches and
 * sharing finish asynchronously: searchNearby starts the search, and update, as an observer of
 * SearchModel, then opens the result list, shows the error or shares the bundle.
 * buildInfoWindowScript goes the other way and packs the current item, device fields and the
 * store's style into a javascript: URL for the page.
 */
package com.baidu.baidumaps.openmap.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.openmap.net.OpenmapItem;
import com.baidu.baidumaps.openmap.net.PoiActionHelper;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Observable;

/**
 * 处理开放地图详情页的网页命令、分享与周边搜索
 */
public class OpenMapController extends BaseController {
	/**
	 * Decides what "viewmap" does: go back when true, or open the detail map page when false.
	 */
	public boolean inDetailPage = false;
	/**
	 * Index into both the store's detail list and its contents list; every action and the
	 * info-window script read the item at this index.
	 */
	public int currentIndex = 0;
	public int currentDistanceIndex = 0;
	public int currentPage = 0;
	private FragmentActivity activity  = null;
	private ShareTools shareTools = null;
	/**
	 * Keeps the last decoded nearby keyword until the asynchronous search result reaches update,
	 * where navigateToNearbyList puts it into the list page bundle.
	 */
	private String searchKey = "";
	public OpenMapController(FragmentActivity context){
		activity = context;
	}
	
	public void openWebPage(String url){
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		TaskManagerFactory.getTaskManager().navigateTo(activity, WebShellPage.class.getName(), bundle);
	}
	
	public OpenmapItem getCurrentItem(){
		// Returns null when the list is missing or the index is past its end, for example 3 items
		// with currentIndex 3.
		return OpenMapListStore.getInstance().getDetailList() != null && OpenMapListStore.getInstance().getDetailList().size() > currentIndex ? OpenMapListStore.getInstance().getDetailList().get(currentIndex) : null;
	}
	
	public boolean hasCurrentItem(){
		return OpenMapListStore.getInstance().getDetailList() != null && OpenMapListStore.getInstance().getDetailList().size() > currentIndex;
	}
	
	@SuppressLint("FloatMath")
	public void handleCommand(String func){
		if(func == null || "".equals(func)){
			return;
		}
		if("refresh".equalsIgnoreCase(func)){
			Message msgweb  = Message.obtain();
			// Observers get a numeric code through notifyChange; for "relayout" the whole command
			// string goes in obj so the receiver can read its parameters.
			msgweb.what = 2;
			notifyChange(msgweb);
		}else if(func.startsWith("relayout")){
			Message msgweb  = Message.obtain();
			msgweb.what = 3;
			msgweb.obj  = func;
			notifyChange(msgweb);
		}else if (func.startsWith("viewmap")){
			
			if(inDetailPage){
				 TaskManagerFactory.getTaskManager().onGoBack();
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("current_index", currentIndex);
				bundle.putInt("current_page", 0);
				TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance().getApplicationContext(), PoiDetailMapPage.class.getName(), bundle);
			}
		}else if (func.startsWith("goto")){
			Bundle bundle = PoiActionHelper.buildRouteBundle(currentIndex);
			TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance().getApplicationContext(), RouteSearchPage.class.getName(),
					bundle);
		}else if (func.startsWith("nearbysearch")){
			// This local shadows the field and is copied into it only when a non-empty keyword is
			// decoded.
			String searchKey = null;
			if (func.contains("nearbysearch?wd=")){
				// Everything after "wd=" is the keyword, for example
				// "nearbysearch?wd=coffee%20shop" decodes to "coffee shop"; if decoding throws,
				// searchKey stays null and the generic nearby page opens instead.
				String tmpKey = func.substring("nearbysearch?wd=".length());
				if (tmpKey != null && tmpKey.length() > 0){
					try {
						searchKey = URLDecoder.decode(tmpKey, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					} catch (IllegalArgumentException e) {
					}
				}
			}
			if (TextUtils.isEmpty(searchKey)){
				Bundle bundle = PoiActionHelper.buildNearbyBundle(currentIndex);
				TaskManagerFactory.getTaskManager().navigateTo(BaiduMapApplication.getInstance().getApplicationContext(), "com.baidu.baidumaps.nearby.NearbyPage",
						bundle);
			}else{
				this.searchKey = searchKey;
				// Uses the item's projected coordinates, truncated to int; with no item or no
				// location the point is null, and searchNearby shows a toast instead of searching.
				Point point = hasCurrentItem() && getCurrentItem().location != null ? new Point((int)getCurrentItem().location.longitude, (int)getCurrentItem().location.latitude) : null;
				searchNearby(searchKey, point);
			}
		}else if(func.startsWith("share")){
			// Only requests the share; the share itself runs in update when SearchModel reports
			// code 7.
			PoiActionHelper.requestShareUrl(getCurrentItem(), activity);
		}
	}
	
	public void onShareAuthorized(Context context,int requestCode, int resultCode, Intent data){
		if(shareTools == null){
			// Created lazily here and in update; this callback passes the Sina authorization
			// result to that same instance.
			shareTools = new ShareTools(TaskManagerFactory.getTaskManager().getContext(), 2);
		}
		shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// data is expected to be an Integer code from the observable.
		int type= (Integer) data;
		if(observable instanceof SearchModel){
			switch(type){
			case 1:
				PoiResult result = (PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite;
				// The back stack is reset to its root record before the list opens, so the list
				// page sits directly on the root page.
				resetToRoot();
				navigateToNearbyList(result);
				break;
			case 0:
				int error = SearchResolver.getInstance().getSearchResultError();
				MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(error));
				break;
			case 7://分享
				Bundle bundle = null;
				ArrayList<OpenmapItem> list = OpenMapListStore.getInstance().getDetailList();
				if (list != null&& currentIndex < list.size()) {
					bundle = PoiActionHelper.buildShareBundle(OpenMapListStore.getInstance().getDetailList().get(currentIndex),(Context)activity);
				}
				if(shareTools == null){
					shareTools = new ShareTools(TaskManagerFactory.getTaskManager().getContext(), 2);
				}
				if(bundle!=null)
					shareTools.share(bundle);
				break;
			}
			// Closes the dialog opened by searchNearby after every SearchModel notification,
			// including codes no case handles.
			MProgressDialog.dismiss();
		}
	}
	
	/**
	 * Opens the POI list for a nearby search around the current item. The bundle holds the
	 * keyword, the result category, the item as center, the user's location and the current map
	 * bounds and level. It needs a current item with a location.
	 */
	public void navigateToNearbyList(PoiResult result){
		Bundle bundle = new Bundle();
		bundle.putString("SearchKey", searchKey);
		bundle.putInt("PageIndex", 0);
		bundle.putInt("ResultKey", 1);
		String type = "";
		if(result != null && result.getPlaceInfo() != null){
			type = result.getPlaceInfo().getDDataType();
		}
		bundle.putString("placename", type);
		bundle.putString("SearchFrom", "search");
		bundle.putString("NearByName",getCurrentItem().name);
		bundle.putInt("CenterPtX",(int)getCurrentItem().location.longitude);
		bundle.putInt("CenterPtY",(int)getCurrentItem().location.latitude);
		bundle.putInt("SearchRadius",5000);
		bundle.putInt("LocX",(int)LocationManager.getInstance().getCurLocation(null).longitude);
		bundle.putInt("LocY",(int)LocationManager.getInstance().getCurLocation(null).latitude);
		MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
		// The visible map bounds and zoom level are truncated to int.
		bundle.putInt("LeftBottomPtX", (int) st.geoRound.left);
		bundle.putInt("LeftBottomPtY", (int) st.geoRound.bottom);
		bundle.putInt("RightTopPtX", (int) st.geoRound.right);
		bundle.putInt("RightTopPtY", (int) st.geoRound.top);
		bundle.putInt("MapLevel", (int) st.level);
		bundle.putBoolean("isNearbySearch", true);
		TaskManagerFactory.getTaskManager().navigateTo(activity, PoiListPage.class.getName(), bundle);
	}
	
	public void resetToRoot() {
		TaskManagerFactory.getTaskManager().resetToRootRecord();
	}
	
	public void searchNearby(String searchKey,Point p){
		if(p!=null){
			// Shows a progress dialog that update dismisses when the result or error arrives.
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
			PoiActionHelper.searchAround(searchKey, p.x,p.y);
		}else{
			MToast.show(activity, "暂时无法获取该点信息");
		}
	}
	
	/**
	 * Builds the JSON-like object body with device fields, user location, the item's converted
	 * point, a "style" object and the raw "data" entry, then escapes it for a single-quoted
	 * JavaScript string. Returns null without a current item.
	 */
	public String buildInfoWindowScript(){
		OpenmapItem currentItem = getCurrentItem();
		if(currentItem == null){
			return null;
		}
		int i = (int) currentItem.location.longitude;
		int j = (int) currentItem.location.latitude;
		// location holds projected coordinates, with x in longitude and y in latitude. They are
		// converted to lat/lon before being sent as point_x and point_y.
		GeoPoint geomc = new GeoPoint(currentItem.location.latitude, currentItem.location.longitude);
		GeoPoint geoll = MapUtils.mc2ll(geomc);
		String styleformat ="\"logo\":\"%s\",\"url\":\"%s\",\"category\":\"%s\",\"infowindow_style\":%s";
		styleformat = String.format(styleformat, OpenMapListStore.getInstance().style.getLogo(),OpenMapListStore.getInstance().style.getUrl(),OpenMapListStore.getInstance().style.getCategory(),OpenMapListStore.getInstance().style.getInfowindowStyle());
		LocationManager.LocData currentLocation = LocationManager.getInstance().getCurLocation(null);
		String jsfunc  = "\"uid\":\"%s\",\"cuid\":\"%s\",\"xda_bdx\":\"%d\",\"xda_bdy\":\"%d\",\"xda_ov\":\"%s\",\"xda_m\":\"%s\",\"xda_ver\":\"%s\",\"xda_did\":\"%s\",\"im\":\"%s\",\"point_x\":\"%d\",\"point_y\":\"%d\"";
		// uid, xda_did and im are sent as empty strings; the location comes from LocationManager
		// and is truncated to int.
		jsfunc  = String.format(jsfunc,"",
				SysOSAPIv2.getInstance().getCuid(),
				(int)currentLocation.longitude,
				(int)currentLocation.latitude,
				SysOSAPIv2.getInstance().getOSVersion(),
				SysOSAPIv2.getInstance().getPhoneType(),
				SysOSAPIv2.getInstance().getVersionName(),
				"",
				"",
				(int)geoll.getLongitude(),
				(int)geoll.getLatitude());
		StringBuilder sb = new StringBuilder(jsfunc);
		sb.append(',');sb.append('"');sb.append("style");sb.append('"');sb.append(':');sb.append('{');
		sb.append(styleformat);
		sb.append('}');
		sb.append(',');sb.append('"');sb.append("data");sb.append('"');sb.append(':');
		if(OpenMapListStore.getInstance().contents != null && currentIndex >= 0 && currentIndex < OpenMapListStore.getInstance().contents.size()){
			// The contents entry is inserted as is, so it has to be valid JSON text already.
			sb.append(OpenMapListStore.getInstance().contents.get(currentIndex));
		}
		// Backslashes are escaped first so the backslashes added by the later replacements are not
		// doubled again; for example "it's" becomes "it\'s". U+2028 and U+2029 are escaped because
		// they end a line inside a JavaScript string literal.
		jsfunc = sb.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		return String.format("javascript:setOpenmapInfo('{%s}')", jsfunc);
	}
}
