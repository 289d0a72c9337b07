/*
 * Controller behind the place bottom bar. It keeps the current POI and query id, and turns each
 * button action into page navigation or a background favourite toggle. Each navigation method does
 * nothing while no POI is set, and isHaveFav then reports false. doFav runs PlaceUtils.addOrDelFav
 * off the UI thread, and the registered callback receives the returned message on the UI thread.
 */
package com.baidu.mapframework.place.widget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.util.UploadPicNavigator;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.baidumaps.poi.page.PoiErrorReportPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

/**
 * 底部工具栏控制器
 */
public class PlaceBottomBarController {

	private PoiDetailInfo mPoiDetailInfo;
	private static final boolean isDebug = false;
	/**
	 * Fixed page parameter passed to the comment edit page under "placedeepurl".
	 */
	private static final String PLACE_DEEP_DETAIL_URL = "page=pages/comment.html";
	private IPlaceBottomBarCallback callback;
	/**
	 * Defaults to "", so the comment page receives an empty qid when init(info) is used alone.
	 */
	private String mQid = "";
	public PlaceBottomBarController(){
	}
	
	public void setCallback(IPlaceBottomBarCallback cb) {
		callback = cb;
	}
	
	public void init(PoiDetailInfo info) {
		this.mPoiDetailInfo = info;
	}
	
	public void init(PoiDetailInfo info, String qid) {
		this.mPoiDetailInfo = info;
		mQid = qid;
	} 
	
	public boolean isHaveFav() {
		if(mPoiDetailInfo!=null)
			return PlaceUtils.isHaveFav(mPoiDetailInfo);
		else
			return false;
	}
	
	/**
	 * Each call creates a new task, because an AsyncTask instance can execute only once.
	 */
	public void doFav() {
		BacksyncFavStatus backsyncFavStatus = new BacksyncFavStatus();
		backsyncFavStatus.execute();
	}
	
	/**
	 * 图片上传
	 */
	public void goToCapture(){
		// Upload needs the POI uid, so nothing happens without one.
		if(mPoiDetailInfo != null && mPoiDetailInfo.uid != null){
			Log.e("************", "CommentBaropenPicUploadComponent");
			StatisticsManager.getInstance().addLog("PoiDPG.picBt");
			UploadPicNavigator.navigateToUploadPic(mPoiDetailInfo.uid, getSrcNameFromPoiDetail(mPoiDetailInfo));
		}
	}
	
	/**
	 * 点评
	 */
	public void goToCommentPage() {
		if(mPoiDetailInfo != null){
			Bundle args = new Bundle();
			args.putString("uid", mPoiDetailInfo.uid);
			args.putString("tel", mPoiDetailInfo.tel);
			args.putString("poi_name", mPoiDetailInfo.name);
			// Coordinates are passed as the integer x and y of the POI's geo point.
			args.putInt("LocX", mPoiDetailInfo.geo.x);
			args.putInt("LocY", mPoiDetailInfo.geo.y);

			// This is "" when the POI has no deep-detail "src_name".
			String src = getSrcNameFromPoiDetail(mPoiDetailInfo);
			args.putString("placename", src);

			args.putString("placedeepurl", PLACE_DEEP_DETAIL_URL);
			args.putString("qid", mQid);

			TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), 
					PlaceCommentEditPage.class.getName(), args);
		}
	}
	
	public void goToReportError(){
		if (mPoiDetailInfo != null) {
            // The correction page gets a URL built from the uid, plus the cached statistics string
            // sent as post_data.
            String url = StatUrlBuilder.buildPoiCorrectUrl(mPoiDetailInfo.uid);
            String postData = StatUrlBuilder.getCachedStat();
            Bundle args = new Bundle();
            args.putString("title", MapSdk.getContext().getString(R.string.poi_bug_report));
            args.putString("url", url);
            args.putString("post_data", postData);
			args.putString("uid",mPoiDetailInfo.uid);
			args.putString("poiname",mPoiDetailInfo.name);
			args.putString("poiaddress",mPoiDetailInfo.addr);
			args.putString("poitel",mPoiDetailInfo.tel);
			// Device fields come from SysOSAPIv2, and the passport field comes from the account
			// helper.
			args.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
			args.putString("mobile_type", SysOSAPIv2.getInstance().getPhoneType());
			args.putString("mobile_version", SysOSAPIv2.getInstance().getVersionName());
			args.putString("mobile_os", SysOSAPIv2.getInstance().getOSVersion());
			args.putString("passport_uid", SapiAccountHelper.getInstance().getBduss());
			TaskManagerFactory.getTaskManager().navigateTo(
					TaskManagerFactory.getTaskManager().getContext(), PoiErrorReportPage.class.getName(), args);
		}
	}
	
	/**
	 * Reads deepDetail.placeParam["src_name"] and falls back to "" at each missing level. A
	 * present value is expected to be a String, since it is cast directly.
	 */
	private static String getSrcNameFromPoiDetail(PoiDetailInfo mPoiDetailInfo){
		String src = "";
		if(mPoiDetailInfo != null){
			PoiDetailInfo.DeepDetail deepDetail = mPoiDetailInfo.getDeepDetail();
			if (deepDetail != null) {
				HashMap<String, Object> placeParam = deepDetail.placeParam;
				if (placeParam != null && placeParam.get("src_name") != null) {
					src = (String) placeParam.get("src_name");
				}
			}
		}
		return src;
		
	}
	
	private class BacksyncFavStatus extends AsyncTask<Void, Void, String> {

		/**
		 * Captures the POI when the task is created, so a later init call does not change which
		 * POI this run toggles.
		 */
		private final PoiDetailInfo poiInfo = mPoiDetailInfo;

		@Override
		protected String doInBackground(Void... params) {
			// Any exception is printed and swallowed, so the callback gets "" and only the button
			// is refreshed.
			String retmsg = "";
			try {
				retmsg = PlaceUtils.addOrDelFav(poiInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retmsg;
		}

		@Override
		protected void onPostExecute(String result) {
			// With no callback registered, the result message is dropped.
			if (callback != null) {
				callback.onFavSyncDone(result);
			}
		}

	}
}
