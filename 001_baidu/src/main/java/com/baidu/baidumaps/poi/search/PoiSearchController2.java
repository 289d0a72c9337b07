/*
 * Links a place-detail screen to search, sharing, favorites, streetscape and detail pages, all
 * built from one shared PlaceDetail held in poiModel. search starts a nearby search around the
 * place's geo point, and update reacts to SearchModel notifications by showing an error toast,
 * opening the result list, or sharing. The streetscape, surround-POI and detail actions read
 * poiModel to fill Bundles and then navigate. setActivity must be called first, because dialogs,
 * toasts, adapters and navigation all use the stored activity. Favorite toggling runs on an
 * AsyncTask and reports back through notifyChange with a Message whose what is 2.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.SimpleAdapter;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.detail.PlaceDetail;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiNormalDetailPage;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchController2 extends BaseController {

  /**
   * getPoiModel returns this same instance, so whatever callers set on it is what search,
   * showPoiList and the streetscape builders later read.
   */
  private PlaceDetail poiModel = new PlaceDetail();
  private FragmentActivity activity = null;
  /**
   * Created lazily, either in update case 7 with the activity or in onShareResult with the
   * application context, and reused after that.
   */
  private ShareTools shareTools = null;
  /**
   * Forwarded to the list page as "SearchKey" by showPoiList, so it must hold the key of the
   * search whose result arrives.
   */
  public String searchKey = "";

  public void setActivity(FragmentActivity activity) {
    this.activity = activity;
  }

  public PlaceDetail getPoiModel() {
    return poiModel;
  }

  /**
   * searchKey is stored first so that showPoiList can forward it. The progress dialog opens only
   * when poiModel has a geo and the search starts.
   */
  public void search(String key) {
    searchKey = key;
    // With no geo, the key is still recorded but no request goes out, so update is not triggered
    // by this call.
    if (poiModel.poiDetail != null && poiModel.poiDetail.geo != null) {
      MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
      PoiDetailHelper.searchNearbyArea(key, poiModel.poiDetail.geo.x, poiModel.poiDetail.geo.y);
    }
  }

  @Override
  public void update(Observable observable, Object data) {
    // The cast runs before the instanceof check, so every observable must pass an Integer; null
    // would throw on unboxing.
    int resultKey = (Integer) data;
    if (observable instanceof SearchModel) {
      switch (resultKey) {
        case 0: // 检索出错
          int error = SearchResolver.getInstance().getSearchResultError();
          MToast.show(activity.getApplicationContext(),
              SearchResolver.getInstance().getSearchErrorInfo(error));
          break;
        case 1: // POI多点结果
          PoiResult poiResult = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(resultKey);
          // The task stack is reset to the detail-page record before the list page is navigated
          // to.
          resetStack();
          showPoiList(poiResult);
          break;
        case 7: // 短串分享的结果
          // If buildShareBundle returns null nothing is shared, though the ShareTools instance is
          // still created.
          Bundle mSharebundle = PoiDetailHelper.buildShareBundle(poiModel, activity);
          if(shareTools == null){
            shareTools = new ShareTools(activity, 2);
          }
          if (mSharebundle != null) {
            shareTools.share(mSharebundle);
          }
          break;
        default:
          break;
      }
      // Runs after every SearchModel result, including unknown codes, which closes the dialog that
      // search opened.
      MProgressDialog.dismiss();
    }
  }

  /**
   * Builds a HistoryRecord naming MapsActivity and PoiNormalDetailPage and hands it to the task
   * manager as the new stack state.
   */
  public void resetStack() {
    HistoryRecord record = new HistoryRecord(
        MapsActivity.class.getName(),
        PoiNormalDetailPage.class.getName());
    TaskManagerFactory.getTaskManager().resetStackStatus(record);
  }

  /**
   * 点多返回，列表页
   */
  private void showPoiList(PoiResult result) {
    Bundle args = new Bundle();
    args.putString("SearchKey", searchKey);
    args.putInt("PageIndex", 0);
    // ResultKey 1 matches the POI multi-result code handled in update, so the list page is told
    // which result to read.
    args.putInt("ResultKey", 1);
    args.putString("placename", result.getPlaceInfo().getDDataType());
    args.putString("SearchFrom", "search");
    // searchType 1 labels the list with nearbyName; any other value uses the place's own name,
    // which requires poiDetail to be non-null.
    if (poiModel.searchType == 1) {
      args.putString("NearByName", poiModel.nearbyName);
    } else {
      args.putString("NearByName", poiModel.poiDetail.name);
    }
    // The list is centred on the place's geo point with a fixed 5000 search radius, mirroring the
    // centre used by search.
    args.putInt("CenterPtX", poiModel.poiDetail.geo.x);
    args.putInt("CenterPtY", poiModel.poiDetail.geo.y);
    args.putInt("SearchRadius", 5000);
    // Longitude and latitude are cast to int, so any fractional part is dropped.
    args.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
    args.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
    // The visible map rectangle and zoom level are taken from the current map status at the moment
    // the list opens.
    MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
    args.putInt("LeftBottomPtX", (int) status.geoRound.left);
    args.putInt("LeftBottomPtY", (int) status.geoRound.bottom);
    args.putInt("RightTopPtX", (int) status.geoRound.right);
    args.putInt("RightTopPtY", (int) status.geoRound.top);
    args.putInt("MapLevel", (int) status.level);

    TaskManagerFactory.getTaskManager().navigateTo(activity, PoiListPage.class.getName(), args);
  }

  /**
   * Forwards the share activity result to the Sina authorize callback, creating ShareTools first
   * if no share has happened in this controller yet.
   */
  public void onShareResult(Context context, int requestCode, int resultCode, Intent data) {
    if(shareTools == null){
      shareTools = new ShareTools(context.getApplicationContext(), 2);
    }
    shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
  }
  
  public void loadAsync(String key) {
    new QueryTask().execute(key);
  }

  /**
   * doInBackground runs addOrRemoveFavorite off the main thread, and onPostExecute, on the main
   * thread, wraps the returned string in a Message with what 2 and passes it to notifyChange for
   * observers.
   */
  private class QueryTask extends AsyncTask<String, Integer, String> {
    String key = "";

    @Override
    protected String doInBackground(String... params) {
      return doQuery(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
      deliverResult(result);
    }
    
    protected String doQuery(String... params) {
      key = params[0];
      
      return PoiDetailHelper.addOrRemoveFavorite(poiModel, activity);
    }

    protected void deliverResult(String result) {
      Message msg = Message.obtain();
      msg.what = 2;
      msg.obj = result;
      notifyChange(msg);
    }
  }
  
  /**
   * 弹出周边POI列表
   */
  public void showSurroundPois() {
    // addrResult is dereferenced without a check, so it must be set before this is called; a null
    // or empty list shows no dialog.
    ArrayList<AddrResult.GeoPoiInfo> surroundPois = poiModel.addrResult.getSurround_poi();
    if (surroundPois != null && surroundPois.size() > 0) {
      // The adapter is given this list before it is filled; SimpleAdapter reads the same list
      // object, so the rows added below appear.
      ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
      SimpleAdapter adapter = new SimpleAdapter(activity,
          items, R.layout.list_poidetail_items_text,
          new String[]{"BtnTelDetail"},
          new int[]{R.id.BtnTelDetail});
      for (int i = 0; i < surroundPois.size(); i++) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BtnTelDetail", surroundPois.get(i).name);
        items.add(map);
      }

      new BMAlertDialog.Builder(activity)
          .setTitle("这里有")
          .setAdapter(adapter,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                  // Rows were added in list order, so the clicked row index is the index into
                  // getSurround_poi used by openPoiDetail.
                  openPoiDetail(item);
                }
              }).show();
    }
  }

  /**
   * 进入实景
   */
  public void openStreetscape() {
    Bundle bundle = new Bundle();
    // A missing uid means the place is a bare map location, so the page is opened by coordinates
    // and pano id; otherwise it is opened by POI uid.
    if (poiModel.poiDetail.uid == null) {
      ControlLogStatistics.getInstance().addLog("map_streetscape_geo_in");
      bundle.putString("from_source", "geo");
      bundle.putInt("loc_x", poiModel.poiDetail.geo.x);
      bundle.putInt("loc_y", poiModel.poiDetail.geo.y);
      bundle.putString("panoid", poiModel.streetId);
      bundle.putInt("move_dir", 0);
      bundle.putString("mode", "day");
      // Address fields are skipped when addrResult is null, but when present addressDetail must
      // also be non-null.
      if (poiModel.addrResult != null) {
        bundle.putString("poi_name", poiModel.addrResult.address);
        bundle.putString("street_name", poiModel.addrResult.addressDetail.street);
        bundle.putString("street_num", poiModel.addrResult.addressDetail.streetNum);
      }
    } else {
      bundle.putString("uid", poiModel.poiDetail.uid);
      bundle.putString("type", "street");
      bundle.putString("from_source", "poi");
      bundle.putString("poi_name", poiModel.poiDetail.name);
      bundle.putInt("poi_x", poiModel.poiDetail.geo.x);
      bundle.putInt("poi_y", poiModel.poiDetail.geo.y);
      // has_indoor is 1 only when indoorPano is non-empty, so null and "" both give 0.
      if (!TextUtils.isEmpty(poiModel.indoorPano)) {
        bundle.putInt("has_indoor", 1);
      } else {
        bundle.putInt("has_indoor", 0);
      }
      
      //预定信息解析
      if (!TextUtils.isEmpty(poiModel.bookInfo)) {
        // book_type is written before parsing, so it is present even when bookInfo is not valid
        // JSON.
        bundle.putString("book_type", poiModel.bookType);
        
        JSONObject content = null;
        // A parse failure leaves content null, which skips the tel and web entries while
        // movie_count is still written below.
        try {
          content = new JSONObject(poiModel.bookInfo);
        } catch (JSONException e) {}
        if (content != null) {
          // 添加预定电话
          JSONObject tel = content.optJSONObject("tel");
          // Each of tel and web is an object whose "content" string is copied; a missing object
          // adds no key.
          if (tel != null) {
            bundle.putString("book_tel", tel.optString("content"));
          }
          
          // 添加预定网址
          JSONObject web = content.optJSONObject("web");
          if (web != null) {
            bundle.putString("book_web", web.optString("content"));
          }
        }
        
        try {
          // 添加电影院数量
          bundle.putInt("movie_count", Integer.valueOf(poiModel.movieFilmCount));
        } catch (Exception e) {
          // If converting movieFilmCount throws for any reason, -1 is stored instead.
          bundle.putInt("movie_count", -1);
        }
      }
    }
    
    // The same values go to openPage twice, once in the Bundle and once in ComBaseParams.
    ComBaseParams params = buildStreetscapeParams();
    StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE,
        bundle, params);
  }

  /**
   * 进入实景的传参
   */
  private ComBaseParams buildStreetscapeParams() {
    // Writes the same keys under the same branches as the Bundle in openStreetscape, so a key
    // added to one must be added to the other to keep both in step.
    ComBaseParams params = new ComBaseParams();
    if (poiModel.poiDetail.uid == null) {
      ControlLogStatistics.getInstance().addLog("map_streetscape_geo_in");
      params.putBaseParameter("from_source", "geo");
      params.putBaseParameter("loc_x", poiModel.poiDetail.geo.x);
      params.putBaseParameter("loc_y", poiModel.poiDetail.geo.y);
      params.putBaseParameter("panoid", poiModel.streetId);
      params.putBaseParameter("move_dir", 0);
      params.putBaseParameter("mode", "day");
      if (poiModel.addrResult != null) {
        params.putBaseParameter("poi_name", poiModel.addrResult.address);
        params.putBaseParameter("street_name", poiModel.addrResult.addressDetail.street);
        params.putBaseParameter("street_num", poiModel.addrResult.addressDetail.streetNum);
      }
    } else {
      params.putBaseParameter("uid", poiModel.poiDetail.uid);
      params.putBaseParameter("type", "street");
      params.putBaseParameter("from_source", "poi");
      params.putBaseParameter("poi_name", poiModel.poiDetail.name);
      params.putBaseParameter("poi_x", poiModel.poiDetail.geo.x);
      params.putBaseParameter("poi_y", poiModel.poiDetail.geo.y);
      if (!TextUtils.isEmpty(poiModel.indoorPano)) {
        params.putBaseParameter("has_indoor", 1);
      } else {
        params.putBaseParameter("has_indoor", 0);
      }

      //预定信息解析
      if (!TextUtils.isEmpty(poiModel.bookInfo)) {
        params.putBaseParameter("book_type", poiModel.bookType);

        JSONObject content = null;
        try {
          content = new JSONObject(poiModel.bookInfo);
        } catch (JSONException e) {}
        if (content != null) {
          // 添加预定电话
          JSONObject tel = content.optJSONObject("tel");
          if (tel != null) {
            params.putBaseParameter("book_tel", tel.optString("content"));
          }

          // 添加预定网址
          JSONObject web = content.optJSONObject("web");
          if (web != null) {
            params.putBaseParameter("book_web", web.optString("content"));
          }
        }

        try {
          // 添加电影院数量
          params.putBaseParameter("movie_count", Integer.valueOf(poiModel.movieFilmCount));
        } catch (Exception e) {
          params.putBaseParameter("movie_count", -1);
        }
      }
    }
    return params;

  }

  /**
   * 真·查看POI详情页
   *
   * @param i 周边POI的序号
   */
  private void openPoiDetail(int i) {
    // i is the dialog row position, and get(i) throws if it is outside the surround list.
    Bundle bundle = new Bundle();
    AddrResult.GeoPoiInfo surroundPoi;
    // When addrResult or the entry is null, the bundle stays empty but navigation to the detail
    // map page still happens.
    if (poiModel.addrResult != null) {
      surroundPoi = poiModel.addrResult.getSurround_poi().get(i);
      if (surroundPoi != null) {
        bundle.putString("uid", surroundPoi.uid);
        // poitype 9 is passed as a fixed value for every surround POI.
        bundle.putInt("poitype", 9);
        bundle.putString("tel", surroundPoi.tel);
        bundle.putString("poi_name", surroundPoi.name);
        bundle.putString("poi_addr", surroundPoi.addr);
        bundle.putInt("poiX", surroundPoi.getPoint().x);
        bundle.putInt("poiY", surroundPoi.getPoint().y);
        bundle.putInt("pano", surroundPoi.pano);
        bundle.putString("indoor_pano", surroundPoi.indoorPano);
      }
    }

    TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), bundle);
  }
}
