/*
 * Drives a place-detail screen around one shared PoiDetailState: initFromBundle fills it from a
 * page bundle, the stored search result and the favorites store, and the other methods read it to
 * start searches or to build share, map-center, route, street-view and detail-page bundles.
 * Favorites go through toggleFavorite, which picks addFavorite or removeFavorite by favoriteState;
 * both write favKey, favoriteState and favoriteResult back into the state. FavoriteTask runs that
 * toggle on a worker thread and reports to views through notifyChange. loadDetail reloads the
 * detail and then starts or stops a repeating reminder whose interval comes from
 * getRtbusUpdateTime, and each tick posts an EmptyEvent.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.events.EmptyEvent;
import com.baidu.baidumaps.common.util.RTDReminder;
import com.baidu.baidumaps.poi.model.PoiDetailState;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiLineDetailPage;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

import java.util.Observable;

/**
 * Poi检索控制器
 */
public class PoiActionController extends BaseController implements RTDReminder.ReminderCallback	{
	public ShareTools shareTools = null;
	/**
	 * getPoiState returns this same object, so changes made here and by callers are seen by both
	 * sides.
	 */
	public PoiDetailState poiState = new PoiDetailState();
	
	/**
	 * Host for the progress dialogs and page navigation; it stays null until setActivity is
	 * called.
	 */
	private FragmentActivity activity = null;
	
	/**
	 * Created lazily by startRtbusTimer and set back to null by stopRtbusTimer.
	 */
	private RTDReminder rtbusTimer  = null;
	/**
	 * Set by updateRtbusTimer; onTick reads it so that a tick arriving after the interval became 0
	 * releases the reminder instead of posting an event.
	 */
	private boolean rtbusTimerActive = false;
	
	public PoiActionController() {
	}
	
	@Override
	public void registerView(View view) {
		super.registerView(view);
	}
	
	@Override
	public void unRegisterView(View view) {
		super.unRegisterView(view);
	}
	
	@Override
	public void notifyChange(Object object) {
		super.notifyChange(object);
	}

	public PoiDetailState getPoiState() {
		return this.poiState;
	}
	
	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns early unless the bundle has a uid string, though the uid is not read: the detail
	 * comes from SearchResolver with the arguments 6 and 1. Missing keys give 0, false or null, so
	 * favoriteState starts at 0, the value toggleFavorite treats as not yet saved.
	 */
	public void initFromBundle(Bundle intentBundle)	{
		if ( intentBundle == null || intentBundle.getString("uid") == null ) { return; }

		/* 默认使用SearchResolver中保存的第一个结果 */
		poiState.poiDetail = (PoiDetailInfo)SearchResolver.getInstance().querySearchResult(6, 1);
		poiState.fromSearch = intentBundle.getBoolean("fromsearch");
		poiState.searchType = intentBundle.getInt("SearchType");
		poiState.poiIndex =  intentBundle.getInt("poiindex");
		poiState.pageIndex = intentBundle.getInt("PageIndex");
		poiState.cityId = intentBundle.getInt("CityId");
		poiState.fromBusLine = intentBundle.getBoolean("ispoilist", false);
		poiState.fromMap = intentBundle.getBoolean("FromMap", false);
		poiState.fromOrPoi = intentBundle.getBoolean("IsFromOrPoi", false);
		poiState.favoriteState = intentBundle.getInt("havafav", 0);
		poiState.favKey =  intentBundle.getString("FavKey");
		poiState.searchKey = intentBundle.getString("SearchKey");
		poiState.accFlag = intentBundle.getInt("AccFlag");
		
		/* 判断收藏状态 */
		if (poiState.favoriteState == 0 ) {
			FavoritePois fav = FavoritePois.getPoiInstance();
			// Without a passed key, a sync record is built from the state and the store is
			// searched for a match; a match whose action type is 2 is dropped and treated as no
			// key.
			if (poiState.favKey == null ) {
				PoiActionController.buildFavInfo(poiState);
				String key = fav.getExistKeyByInfo(poiState.favSyncPoi);
				FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
				if (key!=null && syncPoi != null && syncPoi.getActionType() == 2) {
					key = null;
				}
				poiState.favKey =  key;
			}
			// favoriteState becomes 1 only when the key, passed in or found, exists in the store;
			// otherwise it stays 0.
			if ( fav.isExistPoiKey(poiState.favKey) ) {
				poiState.favoriteState = 1;
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data)	{
		super.update(observable, data);

		// Observers must pass an Integer payload, because this cast runs before the observable is
		// checked.
		int status = (Integer) data;

		if ( observable instanceof SearchModel ) {
			// Any SearchModel notification dismisses the progress dialog opened by searchPoiDetail
			// or requestShare.
			MProgressDialog.dismiss();

			switch (status) {
			default :
				break;
			}
		}
	}

	/**
	 * Stores the share URL in shareUrl when a result exists. Otherwise shareUrl keeps its earlier value,
	 * which buildShareBundle then treats as the URL.
	 */
	private static void fetchShareUrl(final PoiDetailState detailState) {
		SearchResolver resolver = SearchResolver.getInstance();
		ShareUrlResult rs = (ShareUrlResult) resolver.querySearchResult(7, 1);
		if (rs != null) {
			detailState.shareUrl = rs.mUrl;
		}

	}
	
	/**
	 * Returns null when no share URL is known after fetchShareUrl. Example: a detail named A with
	 * type 0, address B and URL U gives the content 这里是：A，B，详情：U followed by the fixed suffix,
	 * with poi_name A and poi_addr B.
	 */
	public Bundle buildShareBundle(PoiDetailState detailState, Context context)  {
		Bundle content = null;

		fetchShareUrl(detailState);

		if (detailState.shareUrl != null) {
			StringBuffer buffer = new StringBuffer(128);
			content = new Bundle();

			String subj = "百度地图";
			String filepath = "";

			buffer.append("这里是：");

			// The message and poi_name get a station suffix for type 1 or 3; every other type uses
			// the bare name.
			if (detailState.poiDetail != null) {
				buffer.append(detailState.poiDetail.name);
				//根据nodetype，判断是否要在发送短信的内容里面加上 “公交车站” 或 “地铁站”
				switch (detailState.poiDetail.type) {
				case 1:
					buffer.append("-公交车站");
					content.putString("poi_name", detailState.poiDetail.name+"-公交车站");
					break;
				case 3:
					buffer.append("-地铁站");	
					content.putString("poi_name", detailState.poiDetail.name+"-地铁站");	
					break;
				default:
					content.putString("poi_name", detailState.poiDetail.name);	
					break;
				}
				content.putString("uid", detailState.poiDetail.uid);
			} else {
				// Without a detail, fromPoiList gives the "my location" label, and an empty
				// placeName leaves poi_name empty and the message without a name.
				if (detailState.fromPoiList) {
					buffer.append("我的位置");
					content.putString("poi_name", "我的位置");
				} else if (!TextUtils.isEmpty(detailState.placeName)) {
					buffer.append(detailState.placeName);
					content.putString("poi_name", detailState.placeName);	
				} else {
					content.putString("poi_name", "");	
				}
			}

			String address = buildAddressText(detailState);
			if(!TextUtils.isEmpty(address)) {
				// The comma goes in only if a name was appended, so an unnamed place reads 这里是：B
				// without a comma after the prefix.
				if(!buffer.toString().equals("这里是：")) {
					buffer.append("，");
				}
				buffer.append(address);
			}

			buffer.append("，详情：");

			buffer.append(detailState.shareUrl);

			buffer.append(" -[百度地图]");
			content.putString("poi_addr", address);			
			content.putString("subject", subj);
			content.putString("content", buffer.toString());
			content.putString("filepath", filepath);	
			content.putString("share_url", detailState.shareUrl);
			// Phone and coordinates are present only when a detail exists, so receivers cannot
			// rely on these keys.
			if (detailState.poiDetail != null) {
				content.putString("tel", detailState.poiDetail.tel);
				content.putInt("poiX", detailState.poiDetail.geo.x);
				content.putInt("poiY", detailState.poiDetail.geo.y);
			}
		}

		return content;
	}

	/**
	 * Stations of type 1 or 3, and states without a detail, take their text from addrResult; other
	 * POIs use their own addr. The result is an empty string rather than null when neither source
	 * has text.
	 */
	private static String buildAddressText(PoiDetailState detailState) {
		StringBuffer buffer = new StringBuffer();

		if (detailState.poiDetail != null
				&& detailState.poiDetail.type !=  1
				&& detailState.poiDetail.type !=  3) {
			if(detailState.poiDetail.addr != null && detailState.poiDetail.addr.length() > 0) {
				buffer.append(detailState.poiDetail.addr);
			}
		} else if (detailState.addrResult != null){
			if (detailState.addrResult.address != null 
					&& detailState.addrResult.address.length() > 0) {
				buffer.append(detailState.addrResult.address);
			}
		}

		return buffer.toString();
	}
	
	/**
	 * 加载poi详细数据（当从收藏夹中取得uid后，需要次方法加载详细数据）
	 */
	public void loadDetail()	{
		// With a favorite key the stored record is looked up, and a missing record resets
		// favoriteState to 0; without a key the detail is taken again from the stored search
		// result.
		if ( poiState.favKey != null && poiState.favKey.length() > 0 ) {
			FavoritePois fav = FavoritePois.getPoiInstance();
			FavSyncPoi favInfo = fav.getFavPoiInfo(poiState.favKey);
			if (favInfo != null) {
				String jsonData = favInfo.poiJsonData;
				FavPoiInfoUtils.parseJsonToFavPoiInfo(jsonData);
			} else {
				poiState.favoriteState = 0;
			}
		} else {
			poiState.poiDetail = (PoiDetailInfo)SearchResolver.getInstance().querySearchResult(6, 1);
		}
		
		// Views receive a message with what set to 1 only when a detail exists.
		if ( poiState.poiDetail != null ) {
			Message msg = Message.obtain();
			msg.what = 1;
			notifyChange(msg);
		}
		
		// Runs on every load, so a detail without an update interval stops a reminder left running
		// by the previous detail.
		updateRtbusTimer();
	}
	
	/**
	 * A nonzero interval marks the reminder active and starts or resets it; 0 marks it inactive
	 * and releases it.
	 */
	private void updateRtbusTimer() {
		int rtbusUpdateTime = getRtbusUpdateTime();
		if ( rtbusUpdateTime != 0 ) {
			rtbusTimerActive = true;
			startRtbusTimer(rtbusUpdateTime);
		} else {
			rtbusTimerActive = false;
			stopRtbusTimer();
		}
	}
	
	/**
	 * Nulling the field lets the next start build a fresh reminder; a second call finds null and
	 * does nothing.
	 */
	public void stopRtbusTimer() {
		/* 释放计时器 */
		if ( rtbusTimer != null ) {
			rtbusTimer.release();
			rtbusTimer = null;
		}
	}
	
	/**
	 * The first call builds a reminder with this interval and starts its worker. Later calls
	 * restart a stopped reminder or reset a running one without passing the new interval.
	 */
	private void startRtbusTimer(final int time) {
		if ( rtbusTimer == null ) {
			rtbusTimer = new RTDReminder(BaiduMapApplication.getInstance().getApplicationContext(), this, time);
			rtbusTimer.startWorker();
		} else {
			if (rtbusTimer.isStopped()) {
				rtbusTimer.start();
			} else {
				rtbusTimer.reset();
			}
		}
	}

	/**
	 * An active tick stops the reminder and posts an EmptyEvent on the default EventBus; the next
	 * updateRtbusTimer call finds it stopped and starts it again.
	 */
	@Override
	public void onTick(Context context) {
		if (rtbusTimerActive) {
			if (rtbusTimer != null)
			rtbusTimer.stop();
			EventBus.getDefault().post(new EmptyEvent());
		} else {
			stopRtbusTimer();
		}
	}
	
	/**
	 * Reads the uid from the loaded detail, so poiDetail must not be null; the dialog shown here
	 * is dismissed in update.
	 */
	public void searchPoiDetail() {
		String uid = poiState.poiDetail.uid;
		
		/*弹出进度条*/
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		
		SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid,null));
	}
	
	/**
	 * A null line does nothing. The current position is sent as "longitude,latitude" only while
	 * the location is valid, and the city comes from the current detail, which must be loaded.
	 */
	public void searchBusLine(PoiDetailInfo.BusLine line)	{
		if(line != null){
			Bundle bundle = new Bundle();
			bundle.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude + "," + LocationManager.getInstance().getCurLocation(null).latitude);
			}
			SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(String.valueOf(poiState.poiDetail.cityId), line.uid, bundle));
			/*poi详情（地铁站）中各线路按钮点击统计*/
			if(poiState.poiDetail.type == 3) {
				ControlLogStatistics.getInstance().addArg("uid",line.uid);
				ControlLogStatistics.getInstance().addLog("poidetail_subway_along_search");
			}
		}
	}
	
	/**
	 * The station index travels under the LocY key and poiindex is fixed at 0.
	 */
	public void navigateToLineDetail() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("poiindex", 0);
		mbundle.putInt("LocY", poiState.stationIndex);
		mbundle.putInt("poitype", poiState.poiDetail.type);
		mbundle.putInt("CityId", poiState.poiDetail.cityId);
		mbundle.putString("SearchKey", poiState.searchKey);
		mbundle.putBoolean("FromPoiList", true);
		TaskManagerFactory.getTaskManager().navigateTo(
			activity, PoiLineDetailPage.class.getName(), mbundle);
	}

	/**
	 * 创建到地图中心的Bundle
	 */
	public static Bundle buildMapCenterBundle(PoiDetailState detailState, Context context) {
		// Returns null when the state has neither a detail nor an address result. locX equal to 1
		// makes the label the state's address string instead of the POI name or geocoded address.
		Bundle bundle = new Bundle();
		bundle.putString("wherefrom", "poipoint");
		if (detailState.poiDetail != null) {
			bundle.putInt("CenterPtX", detailState.poiDetail.geo.x);
			bundle.putInt("CenterPtY", detailState.poiDetail.geo.y);
			if (detailState.locX == 1) {
				bundle.putString("NearByName", detailState.address);
			} else { 
				bundle.putString("NearByName", detailState.poiDetail.name);
			}
			bundle.putInt("CityId", detailState.poiDetail.cityId);
		} else if (detailState.addrResult == null){
			return null;
		} else {
			Point pt = detailState.addrResult.getPoint();
			bundle.putInt("CenterPtX", pt.x);
			bundle.putInt("CenterPtY", pt.y);
			if (detailState.locX == 1) {
				bundle.putString("NearByName", detailState.address);
			} else {
				if (detailState.fromPoiList) {
					bundle.putString("NearByName", context.getString(R.string.nav_text_mylocation));
				} else {
					bundle.putString("NearByName", detailState.addrResult.address);
				}
			}
			bundle.putInt("CityId", detailState.addrResult.addressDetail.cityCode);
		}
		
		// The user's position is added only when valid, and the casts truncate it; a longitude of
		// 116.7 becomes 116.
		if (LocationManager.getInstance().isLocationValid()) {
			bundle.putInt("LocX", (int)LocationManager.getInstance().getCurLocation(null).longitude);
			bundle.putInt("LocY", (int)LocationManager.getInstance().getCurLocation(null).latitude);
		}
		
		return bundle;
	}
	
	/**
	 * 创建到这去或从这去的Bundle
	 */
	public static Bundle buildRouteBundle(PoiDetailState detailState, int reqTag, Context context) {
		// reqTag 0 makes this place the start and the user the end; 1 makes the user the start and
		// this place the end; any other value returns only the default strategy and map level.
		// Returns null when the place has neither a detail nor an address result.
		Bundle bundle = new Bundle();
		
		RouteSearchParam param = new RouteSearchParam();
		/* 给交通换乘策略赋初值 */
		param.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
		/* 给交通跨城市换乘策略赋初值 */
		param.mCrossCityBusStrategy = 5;
		
		/* 将地图放大级别的值传给子页面 */
		MapViewConfig mapViewConfig = MapViewConfig.getInstance();
		// Falls back to level 12 when no map configuration is available.
		if(mapViewConfig != null) {
			param.mMapLevel = (int) mapViewConfig.getLevel();
		} else {
			param.mMapLevel = 12;
		}
		
		/* 从这里去 */
		if (reqTag == 0 ) {
			param.mStartNode.type = 1;
			if (detailState.poiDetail != null) {
				if (detailState.locX == 1) {
					param.mStartNode.keyword = detailState.address;
				} else  {
					param.mStartNode.keyword = detailState.poiDetail.name;
				}
				param.mStartNode.pt.x = detailState.poiDetail.geo.x;
				param.mStartNode.pt.y = detailState.poiDetail.geo.y;
				param.mCurrentCityId = detailState.poiDetail.cityId;
				
			} else if(detailState.addrResult == null){
				return null;
			} else {
				if (detailState.locX == 1) {
					param.mStartNode.keyword = detailState.address;
				} else {
					if (detailState.fromPoiList) {
						param.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
					} else {
						param.mStartNode.keyword = detailState.addrResult.address;
					}
				}
				Point pt = detailState.addrResult.getPoint();
				param.mStartNode.pt.x = pt.x;
				param.mStartNode.pt.y = pt.y;
				param.mCurrentCityId = detailState.addrResult.addressDetail.cityCode;
			}

			// The user's position becomes the end only for states that are not fromPoiList and
			// only while the location is valid; otherwise the end node keeps its defaults.
			if (!detailState.fromPoiList) {
				if (LocationManager.getInstance().isLocationValid()) {
					param.mEndNode.type = 1;				
					param.mEndNode.keyword = context.getString(
							R.string.nav_text_mylocation);
					param.mEndNode.pt.x = (int)LocationManager.getInstance().getCurLocation(null).longitude;
					param.mEndNode.pt.y = (int)LocationManager.getInstance().getCurLocation(null).latitude;
				} 
			}
			
		} else if (reqTag == 1) { /* 到这里去 */

			// The start node gets the user's position under the same two conditions, with the
			// coordinates truncated to int.
			if (LocationManager.getInstance().isLocationValid() && !detailState.fromPoiList) {
				param.mStartNode.type = 1;				
				param.mStartNode.keyword = context.getString(
						R.string.nav_text_mylocation);
				param.mStartNode.pt.x = (int)LocationManager.getInstance().getCurLocation(null).longitude;
				param.mStartNode.pt.y = (int)LocationManager.getInstance().getCurLocation(null).latitude;
			} 

			param.mEndNode.type = 1;
			
			if (detailState.poiDetail != null) {
				if(detailState.locX == 1) {
					param.mEndNode.keyword = detailState.address;

				} else {
					param.mEndNode.keyword = detailState.poiDetail.name;
				}

				param.mEndNode.pt.x = detailState.poiDetail.geo.x;
				param.mEndNode.pt.y = detailState.poiDetail.geo.y;
				param.mCurrentCityId = detailState.poiDetail.cityId;
				
			} else if(detailState.addrResult == null){
				return null;
			} else {
				if (detailState.locX == 1) {
					param.mEndNode.keyword = detailState.address;
				} else {
					if (detailState.fromPoiList) {
						param.mEndNode.keyword = context.getString(R.string.nav_text_mylocation);
					} else {
						param.mEndNode.keyword = detailState.addrResult.address;
					}
				}
				
				Point pt = detailState.addrResult.getPoint();
				param.mEndNode.pt.x = pt.x;
				param.mEndNode.pt.y = pt.y;
				param.mCurrentCityId = detailState.addrResult.addressDetail.cityCode;
			} 
		}
		
		bundle.putParcelable("param", param);
		
		return bundle;
	}
	
	
	/**
	 * Tries the detail share-URL search first and the coordinate-based one only when the first
	 * returns 0. The dialog appears only for a nonzero return, and nothing happens without a
	 * detail.
	 */
	public static void requestShare(PoiDetailState detailState, FragmentActivity activity) {
		if (detailState.poiDetail != null) {
			if (0 != SearchManager.getInstance().poiDetailShareUrlSearch(new PoiDetailShareUrlSearchWrapper(detailState.poiDetail.uid))) {
				MProgressDialog.show(activity, null, "正在准备分享，请稍候...");
			} else if (0 != SearchManager.getInstance().poiRGCShareUrlSearch(new PoiRGCShareUrlSearchWrapper(detailState.poiDetail.geo, detailState.poiDetail.name, detailState.poiDetail.addr))) {
				MProgressDialog.show(activity, null, "正在准备分享，请稍候...");
			}
		} 
	}
	
	/**
	 * 异步添加/去除收藏
	 */
	public void startFavoriteTask(String favName)	{
		// Each call starts a new task; the toggle runs off the main thread and its result text
		// reaches views in onPostExecute.
		new FavoriteTask().execute(favName);
	}
	
	/**
	 * 收藏处理
	 */
	private class FavoriteTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on a worker thread yet writes the shared poiState and the favorites store through
		 * toggleFavorite.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			return runFavoriteAction(params);
		}
		
		protected String runFavoriteAction(String... params) {
			return PoiActionController.toggleFavorite(poiState, activity);
		}

		@Override
		protected void onPostExecute(String result) {
			onFavoriteResult(result);
		}

		
		/**
		 * Views receive what set to 3 with the result text, which can be empty or null when
		 * nothing was changed.
		 */
		protected void onFavoriteResult(String result) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = result;
			notifyChange(msg);
		}
	}

	/**
	 * 添加/去除收藏
	 * @return 返回结果
	 */
	public static String toggleFavorite(PoiDetailState detailState, Context context) {
		// favoriteState 0 adds the place under a name cut to 20 characters; any other value
		// removes it. With no nameable place the result is an empty string and nothing changes.
		// Example: a 25-character name is saved as its first 20.
		String favpoiname = "";
		String retmsg = "";

		if (detailState.favoriteState == 0) {
			favpoiname = getFavoriteName(detailState, context);
			if (favpoiname != null) {
				if (favpoiname.length() > 20) {
					favpoiname = favpoiname.substring(0, 20);
				}
				retmsg = addFavorite(detailState, favpoiname);
			}
		} else {
			retmsg = removeFavorite(detailState);
		}

		return retmsg;
	}

	/**
	 * Builds the sync record only when missing, so a record left by initFromBundle is reused.
	 */
	public static String addFavorite(PoiDetailState detailState, String name) {
		FavoritePois fav = FavoritePois.getPoiInstance();

		if (detailState.favSyncPoi == null) {
			buildFavInfo(detailState);
		}

		int ret = fav.addFavPoiInfo(name, detailState.favSyncPoi);

		String retmsg = null;
		// The favoriteResult field records the outcome: -2 store full, -3 duplicate or empty name, -4
		// failed, 1 added. Other codes return null and change nothing.
		switch (ret) {
		case -2:
			retmsg = "本地收藏夹已满";
			detailState.favoriteResult = -2;
			break;
		case -1:
			retmsg = "同名或名称为空";
			detailState.favoriteResult = -3;
			break;
		case 0:
			retmsg = "添加失败";
			detailState.favoriteResult = -4;
			break;
		case 1:
			retmsg = "已添加到收藏夹";
			detailState.favoriteState = 1;
			detailState.favoriteResult = 1;
			// The new key is read back from the store so a later removal can find the record.
			String key = fav.getExistKeyByInfo(detailState.favSyncPoi);
			detailState.favKey = key;
			break;
		default:
			break;
		}
		
		return retmsg;
	}

	/**
	 * When no key is known, one is looked up from the existing record or from a freshly built one.
	 */
	public static String removeFavorite(PoiDetailState detailState) {
		FavoritePois fav = FavoritePois.getPoiInstance();

		if (detailState.favKey == null) {
			if (detailState.favSyncPoi == null) {
				buildFavInfo(detailState);
			}
			detailState.favKey = fav.getExistKeyByInfo(detailState.favSyncPoi);
		}

		Boolean deleted = fav.deleteFavPoi(detailState.favKey);

		String retmsg;
		// On success the flag and key are cleared and favoriteResult becomes 0. On failure only favoriteResult
		// changes, to -1.
		if (deleted) {
			retmsg = "从收藏夹移除";
			detailState.favoriteState = 0;
			detailState.favKey = null;
			detailState.favoriteResult = 0;
		} else {
			retmsg = "从收藏夹移除失败";
			detailState.favoriteResult = -1;
		}

		return retmsg;
	}
	
	/**
	 * Copies the detail and the search context to PoiDetailMapPage; poiDetail must be loaded.
	 */
	public void navigateToDetailPage() {
		Bundle bundle = new Bundle();
		bundle.putInt("nodeType", poiState.poiDetail.type);
		bundle.putString("poi_name",poiState.poiDetail.name);
		bundle.putString("uid",poiState.poiDetail.uid);
		bundle.putString("SearchKey",poiState.searchKey);
		bundle.putInt("poiX", poiState.poiDetail.geo.x);
		bundle.putInt("poiY", poiState.poiDetail.geo.y);
		bundle.putInt("poiindex", poiState.poiIndex);
		bundle.putInt("PageIndex", poiState.pageIndex);
		bundle.putInt("AccFlag", poiState.accFlag);
		bundle.putBoolean("ispoilist", poiState.fromBusLine);
		bundle.putBoolean("fromsearch", poiState.fromSearch);
		bundle.putInt("SearchType", poiState.searchType);
		TaskManagerFactory.getTaskManager().navigateTo(
		activity, PoiDetailMapPage.class.getName(),bundle);
	}
	
	/**
	 * Puts the same values in the bundle and, through buildStreetParams, in the option params. A
	 * non-empty streetId wins over the POI uid, and has_indoor is 1 only when an indoor panorama
	 * id is present.
	 */
	public void navigateToStreet() {

		Bundle bundle = new Bundle();
		ComBaseParams option = buildStreetParams();
		
		if ( !TextUtils.isEmpty(poiState.poiDetail.streetId) ) {
			bundle.putString("uid", poiState.poiDetail.streetId);
		} else {
			bundle.putString("uid", poiState.poiDetail.uid);
		}
		bundle.putString("type", "street");
		bundle.putString("from_source", "poi");
		bundle.putString("poi_name", poiState.poiDetail.name);
		bundle.putInt("poi_x", poiState.poiDetail.geo.x);
		bundle.putInt("poi_y", poiState.poiDetail.geo.y);
		if ( !TextUtils.isEmpty(poiState.poiDetail.indoor_pano) ) {
			bundle.putInt("has_indoor", 1);
		} else {
			bundle.putInt("has_indoor", 0);
		}
		
		StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE, bundle, option);
	}
	
	/**
	 * Mirrors the bundle keys of navigateToStreet and reads poiDetail without a null check.
	 */
	private ComBaseParams buildStreetParams() {
		ComBaseParams option = new ComBaseParams();
		if ( !TextUtils.isEmpty(poiState.poiDetail.streetId) ) {
			option.putBaseParameter("uid", poiState.poiDetail.streetId);
		} else {
			option.putBaseParameter("uid", poiState.poiDetail.uid);
		}
		option.putBaseParameter("type", "street");
		option.putBaseParameter("from_source", "poi");
		option.putBaseParameter("poi_name", poiState.poiDetail.name);
		option.putBaseParameter("poi_x", poiState.poiDetail.geo.x);
		option.putBaseParameter("poi_y", poiState.poiDetail.geo.y);
		if ( !TextUtils.isEmpty(poiState.poiDetail.indoor_pano) ) {
			option.putBaseParameter("has_indoor", 1);
		} else {
			option.putBaseParameter("has_indoor", 0);
		}
		
		return option;
	}
	
	/**
	 * Prefers the detail name; without a detail, list states get "my location" and others the
	 * geocoded address. Returns null when neither a detail nor an address result exists, and cuts
	 * longer names to 20 characters.
	 */
	public static String getFavoriteName(PoiDetailState detailState, Context context) {
		String favpoiname = null;
		if (detailState.poiDetail != null) {
			favpoiname = detailState.poiDetail.name;
		} else if (detailState.addrResult == null) {
			// 避免空指针崩溃
			return null;
		} else if (detailState.addrResult != null) {
			if (!detailState.fromPoiList) {
				favpoiname = detailState.addrResult.address;
			} else {
				favpoiname = context.getString(R.string.nav_text_mylocation);
			}
		}

		if (favpoiname != null) {
			if (favpoiname.length() > 20) {
				favpoiname = favpoiname.substring(0, 20);
			}
		}
		return favpoiname;
	}
	
	/**
	 * Called by initFromBundle when no key was passed, and by addFavorite or removeFavorite when
	 * favSyncPoi is missing.
	 */
	public static void buildFavInfo(PoiDetailState detailState) {
		FavPoiInfo info = new FavPoiInfo();
		// Place name and image URL are copied for every record. POI fields are filled only when a detail
		// exists; otherwise the record carries just those two.
		info.placeName = detailState.placeName;
		info.imageUrl = detailState.imageUrl;
		// poi
		if (detailState.poiDetail != null) {
			info.content = detailState.poiDetail.addr;
			info.poiStyle = 1;		
			info.poiType = detailState.poiDetail.type;
			info.poiId = detailState.poiDetail.uid;
			info.pt = detailState.poiDetail.geo;
			info.poiName = detailState.poiDetail.name;
			info.tel = detailState.poiDetail.tel;
			info.cityid = detailState.poiDetail.cityId;
		}
		// Replaces any earlier favSyncPoi; the store later matches records against this object.
		detailState.favSyncPoi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(info);
	}
	
	/**
	 * Scales the detail's interval by 1000, so 30 gives 30000; a missing detail or an interval of
	 * 0 gives 0, which makes updateRtbusTimer stop the reminder.
	 */
	public int getRtbusUpdateTime() {
		if (poiState.poiDetail != null && poiState.poiDetail.rtbusUpdateTime != 0) {
			return poiState.poiDetail.rtbusUpdateTime * 1000;
		} else {		
			return 0;
		}
	}
}
