/*
 * Handles one selected point of interest on the map: it keeps a PlaceDetail record, draws and
 * clears the map overlays for it, recenters the map, and opens detail, list, component or AR
 * screens from it. Data comes in through loadFromBundle and through update, which receives an
 * Integer message type from the search model. Accepted search results are written into the shared
 * record and announced with notifyChange codes. Reverse-geocoding and detail replies are checked
 * against the current point by coordinates or uid before they are applied, and the public state
 * field gates the detail reply. setActivity must be called before anything that navigates, dials,
 * shows toasts or reads sensors.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.ar.ARTask;
import com.baidu.baidumaps.common.events.MapStatusEvent;
import com.baidu.baidumaps.poi.detail.PlaceDetail;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiNormalDetailPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.GeneralPOISearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.statistics.StatisticsLogger;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class PoiDetailController extends BaseController {

  /**
   * The single record every method reads and changes; getDetail hands out this same instance, so
   * callers see later changes made by update or applyAddrResult.
   */
  private PlaceDetail detailData = new PlaceDetail();
  /**
   * Stays null until setActivity runs, and callPhone, openDetailPage, openPoiList, startArTask,
   * isArSupported and the error toast in update all pass it on or call it.
   */
  private FragmentActivity activity = null;
  /**
   * update uses the detail reply only while this is 2; it then becomes 3 on a matching uid, or 4
   * on a search error, and both moves call notifyChange(1).
   */
  public int state = 0;

  public void setActivity(FragmentActivity activity) {
    this.activity = activity;
  }

  public PlaceDetail getDetail() {
    return detailData;
  }

  /**
   * Cancels whatever search SearchManager has outstanding and closes the shared progress dialog,
   * so a cancelled dialog does not leave a reply pending behind it.
   */
  public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    public void onCancel(DialogInterface dialog) {
      SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
      MProgressDialog.dismiss();
    }
  };

  public void callPhone() {
    // Without a number there is nothing to dial. poiDetail itself must already be set.
    if (detailData.poiDetail.tel == null || detailData.poiDetail.tel.length() == 0) {
      return;
    }
    PoiDetailHelper.callPhone(activity, detailData.poiDetail.tel);
  }

  /**
   * Restore comes first so that prepareReverseGeocode sees the restored needReverseGeocode flag;
   * its placeholder name and address then overwrite the restored ones.
   */
  public void loadFromBundle(Bundle bundle) {
    PoiDetailHelper.restoreStateFromBundle(bundle, detailData);
    prepareReverseGeocode();
  }

  /**
   * 设置占位信息并发起逆地理编码请求
   */
  private void prepareReverseGeocode() {
    // The placeholders stay on screen until an address that matches this point's coordinates is
    // applied by update (message 11) or by refresh.
    if (detailData.needReverseGeocode && detailData.poiDetail != null) {
      detailData.poiDetail.name = "地图上的点";
      detailData.poiDetail.addr = "正在获取数据...";
      requestReverseGeocode();
    }
  }

  private void requestReverseGeocode() {
    Bundle bundle = new Bundle();
    bundle.putInt("bt", 2);
    // The extra "extf" key is added only when StreetscapeController reports a panorama; the
    // request is otherwise the same.
    if (StreetscapeController.getInstance().isPanoramaAvailable()) {
      bundle.putInt("extf", 1);
    }
    // Nothing is returned here; the reply comes back later through update with message type 11.
    SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(detailData.poiDetail.geo, bundle));
  }

  /**
   * Overlays are redrawn first. After that, an address reply that came in while no one was
   * observing can still be applied.
   */
  public void refresh() {
    refreshOverlays();
    // searchType becomes 44 once an address has been accepted, so this check keeps a point that is
    // already resolved from being processed again.
    if (detailData.needReverseGeocode && detailData.searchType != 44) {
      applyAddrResult();
    }
  }

  private void applyAddrResult() {
    AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
    if (result != null) {
      // Exact coordinate equality ties the cached reply to this point. A reply for another point
      // changes nothing and sends no new request; only a missing reply (null) sends the request
      // again.
      if (result.getPoint().x == detailData.poiDetail.geo.x && result.getPoint().y == detailData.poiDetail.geo.y) {
        detailData.addrResult = result;
        detailData.fromPoiSearch = true;
        detailData.singlePoi = true;
        detailData.searchType = 44;
        detailData.poiDetail.type = 9;
        detailData.poiDetail.name = "地图上的点";
        detailData.poiDetail.addr = detailData.addrResult.address;
        detailData.poiDetail.nearby = detailData.addrResult.nearby;
        detailData.pano = detailData.addrResult.pano;
        detailData.indoorPano = detailData.addrResult.indoorPano;
        // These assignments match those in update's message 11 case, so both paths leave the
        // record in the same resolved state and send the same change code 2.
        notifyChange(2);
      }
    } else {
      requestReverseGeocode();
    }
  }

  public void openDetailPage(boolean fromDetailSearch) {
    if (!TextUtils.isEmpty(getDetail().placeName)) {
      StatisticsLogger.getInstance().addArg("cat", getDetail().placeName);
    }

    StatisticsLogger.getInstance().addLog("dfloatr_detail");

    // The bundle comes from the whole record; with fromDetailSearch it also carries detailPbData,
    // which update fills from the cached detail message after message 6.
    Bundle bundle = PoiDetailHelper.buildPoiBundle(detailData);
    bundle.putBoolean("FromMap", true);
    if (fromDetailSearch) {
      bundle.putBoolean("frompb", true);
      bundle.putInt("SearchType", 6);
      bundle.putByteArray("PbData", detailData.detailPbData);
    }

    // A type of 2 opens the normal page, 1 opens the place page and 3 opens the bus-station page;
    // any other value navigates nowhere.
    int type = PoiDetailHelper.getPoiResultType(detailData.poiDetail, detailData.nodeType);
    switch (type) {
      case 2:
        TaskManagerFactory.getTaskManager().navigateTo(activity, PoiNormalDetailPage.class.getName(), bundle);
        break;
      case 1:
        // A recommendFlag of exactly "1" opens the place page with the extra "isRecommand"
        // argument.
        if (!TextUtils.isEmpty(detailData.recommendFlag) && detailData.recommendFlag.equals("1")) {
          TaskManagerFactory.getTaskManager().navigateTo(activity, PoiPlaceDetailPage.class.getName(), "isRecommand", bundle);
        } else if (((!TextUtils.isEmpty(getDetail().placeName) && getDetail().placeName.equals("scope")) && dispatchSceneryDetail())
            || (!TextUtils.isEmpty(getDetail().placeName) && getDetail().placeName.equals("hotel")&& dispatchHotelDetail())) {
          // 已交由组件处理
        } else {
          TaskManagerFactory.getTaskManager().navigateTo(activity, PoiPlaceDetailPage.class.getName(), bundle);
        }
        break;
      case 3:
        TaskManagerFactory.getTaskManager().navigateTo(activity, BusStationDetailPage.class.getName(), bundle);
        break;
    }
  }

  /**
   * Copies the common POI fields into the params, adds serialized result bytes for some search
   * types, then dispatches. It returns the dispatcher's answer, or false when a ComException is
   * thrown, so callers can fall back to built-in pages.
   */
  private boolean dispatchComRequest(ComRequest request, ComBaseParams comBaseParams) {
	    comBaseParams.putBaseParameter("uid", detailData.poiDetail.uid);
	    comBaseParams.putBaseParameter("street_id", detailData.streetId);
	    comBaseParams.putBaseParameter("pano", detailData.pano);
	    comBaseParams.putBaseParameter("indoor_pano", detailData.indoorPano);
	    comBaseParams.putBaseParameter("from", "fromMap");
	    comBaseParams.putBaseParameter("poi_index", detailData.poiIndex);
	    comBaseParams.putBaseParameter("is_poilist", detailData.isPoiList);
	    comBaseParams.putBaseParameter("search_key", detailData.searchKey);
	    comBaseParams.putBaseParameter("center_pt_x", detailData.centerPtX);
	    comBaseParams.putBaseParameter("center_pt_y", detailData.centerPtY);
	    comBaseParams.putBaseParameter("page_index", detailData.pageIndex);
	    comBaseParams.putBaseParameter("search_type", detailData.searchType);
	    comBaseParams.putBaseParameter("street_id", detailData.streetId);
	    
	    // Type 6 sends the cached detail message and 11 or 21 send the current PoiResult, each
	    // only when it exists; every other type is dispatched without PbData.
	    switch (detailData.searchType) {
	      case 6: {
	    	  if (getDetailInf() != null) {
	    		  comBaseParams.putBaseParameter("PbData", getDetailInf().toByteArray());
	    	  }
	      }
	        break;
	      case 11:
	      case 21: {
	        if (getPoiResult() != null) {
	        	comBaseParams.putBaseParameter("PbData", getPoiResult().toByteArray());
	        }
	      }
	        break;
	    }
	    request.setParams(comBaseParams);
	    boolean suc = false;
	    try {
	      suc = ComponentManager.getComponentManager().dispatch(request);
	    } catch (ComException e) {
	    }
	    return suc;
	  }
  
   /**
    * Same request shape as dispatchSceneryDetail; only the component name "hotel" and the target
    * "hotel_detail" differ.
    */
   private boolean dispatchHotelDetail() {
	    DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
	    ComRequest request = requestFactory.newComRequest("hotel", "DISPATCH");
	    ComBaseParams volleyParams = new ComBaseParams();
	    volleyParams.setTargetParameter("hotel_detail");
	    return dispatchComRequest(request, volleyParams);
	  }

  /**
   * Builds a "scenery" DISPATCH request aimed at "scenery_detail" and lets dispatchComRequest fill
   * it and send it.
   */
  private boolean dispatchSceneryDetail() {
    DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
    ComRequest request = requestFactory.newComRequest("scenery", "DISPATCH");
    ComBaseParams volleyParams = new ComBaseParams();
    volleyParams.setTargetParameter("scenery_detail");
    return dispatchComRequest(request, volleyParams);
  }

  public void update(Observable observable, Object data) {
    // data must be a non-null Integer whatever the observable is, because the cast and unboxing
    // happen before the instanceof check.
    int msgType = ((Integer) data).intValue();
    if (observable instanceof SearchModel) {
      switch (msgType) {
        case 15: {
          showPoiBkgOverlay();
          break;
        }
        case 6: {
          if (state == 2) {
            // A null reply returns at once and does not reach the dialog dismissal at the end of
            // the method. A reply whose uid differs from this point's uid is ignored and leaves
            // state at 2.
            PoiDetailInfo detailInfo = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
            if (detailInfo != null) {
              if (!TextUtils.isEmpty(detailInfo.uid) && detailInfo.uid.equals(detailData.poiDetail.uid)) {
                state = 3;
                PoiDetailHelper.setDetailInfo(detailData, detailInfo);
                // Index 0 of result type 6 is used as the key into ResultCache; the cached
                // protobuf is serialized into detailPbData for openDetailPage(true).
                String queryKey = (String) SearchResolver.getInstance().querySearchResult(6, 0);
                ResultCache.Item item = ResultCache.getInstance().get(queryKey);
                if (item != null) {
                  Inf inf = (Inf) item.messageLite;
                  detailData.detailPbData = inf.toByteArray();
                }
                notifyChange(1);
              }
            } else {
              return;
            }
          }
          break;
        }
        case 11: {
          // Uses the same coordinate test as applyAddrResult, but a missing or mismatched reply
          // here just drops through without asking again.
          AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(11,
              1);
          if (result != null && result.getPoint().x == detailData.poiDetail.geo.x && result.getPoint().y == detailData.poiDetail.geo.y) {
            detailData.addrResult = result;
            detailData.fromPoiSearch = true;
            detailData.singlePoi = true;
            detailData.searchType = 44;
            detailData.poiDetail.type = 9;
            detailData.poiDetail.name = "地图上的点";
            detailData.poiDetail.addr = detailData.addrResult.address;
            detailData.poiDetail.nearby = detailData.addrResult.nearby;
            detailData.pano = detailData.addrResult.pano;
            detailData.indoorPano = detailData.addrResult.indoorPano;
            notifyChange(2);
          }
          break;
        }
        case 0: {
          // Only error types 3, 1, 5 and 6 show a toast. If a detail search was pending (state 2),
          // it is marked failed as 4 so observers can leave the loading display.
          int type = SearchResolver.getInstance().getSearchResultTypeWhenError();
          int error = SearchResolver.getInstance().getSearchResultError();
          if ((type == 3) || (type == 1)
              || (type == 5) || (type == 6)) {
            MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(error));
            if (state == 2) {
              state = 4;
              notifyChange(1);
            }
          }
          break;
        }
        default:
          break;
      }
      // Runs for every SearchModel message except the early return for a missing detail reply.
      MProgressDialog.dismiss();
    }
  }

  /**
   * Returns false for a node type of 3, for POI types 5, 10 and 9, and for an empty uid. It also
   * returns false when the data came from a search or cache and the type is not 1 to 4, and
   * searchType 510 is exempt from that rule. With fromPoiSearch true, type 2, uid "a" and
   * detailMode 0, no rule matches and the result is true; type 7 gives false.
   */
  public boolean isDetailAvailable() {
    if (detailData.nodeType == 3
        || ((detailData.fromPoiSearch || detailData.fromCachedResult) && (!((detailData.poiDetail.type == 2)
        || (detailData.poiDetail.type == 1)
        || (detailData.poiDetail.type == 4)
        || (detailData.poiDetail.type == 3)
        || (detailData.searchType == 510))))
        || (detailData.poiDetail.type == 5)
        || (detailData.poiDetail.type == 10)
        || (detailData.poiDetail.type == 9)
        || TextUtils.isEmpty(detailData.poiDetail.uid)) {
      return false;
    }
    // Detail mode 1 is stricter still: only types 1 to 4 pass, whatever the source flags say.
    if ((detailData.detailMode == 1) && !((detailData.poiDetail.type == 2)
        || (detailData.poiDetail.type == 1)
        || (detailData.poiDetail.type == 4)
        || (detailData.poiDetail.type == 3))) {
      return false;
    }
    return true;
  }

  public void searchPoiDetail(Bundle bundle) {
    // The reply is only used by update while state is 2, so state has to be 2 when the reply
    // arrives.
    SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(detailData.poiDetail.uid, bundle));
  }

  public void refreshOverlays() {
    if ((detailData.fromPoiSearch || detailData.fromCachedResult) && detailData.isPoiList) {
      // Inside this branch at least one source flag is true, so result comes from exactly one of
      // the two sources below, although that source may still be null.
      RouteOverlayManager.getInstance().clearAllOverlays();
      PoiResult result = null;
      if (detailData.fromPoiSearch) {
        // Search-sourced data reads the resolver's live result; cache-sourced data uses the
        // PoiResult stored in the record.
        result = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(1);
      } else if (detailData.fromCachedResult) {
        result = detailData.poiResult;
      }

      // A single POI gets no result-list overlay, but the background overlay and the marker or
      // child-item logic below still run.
      if (!detailData.singlePoi) {
        updatePoiOverlay(result);
      }
      showPoiBkgOverlay();

      // Types 11 and 21 mark the chosen entry with the child-item overlay and remove the single
      // marker; other types do the reverse.
      if ((detailData.searchType == 11) || (detailData.searchType == 21)) {
        clearItemizedOverlay();
        showPoiChildItem(detailData.poiIndex);
      } else {
        showPointMarker();
        clearChildItemOverlay();
      }
    } else {
      showPointMarker();
      clearChildItemOverlay();
    }

    // The list code tells observers which list layout applies: 3 for search types 11 and 21, 5 for
    // any other type.
    if (detailData.isPoiList) {
      if ((detailData.searchType == 11) || (detailData.searchType == 21)) {
        notifyChange(3);
      } else {
        notifyChange(5);
      }
    }

    // Always called at the end; it does nothing when the point has no coordinates.
    centerMapOnPoi();
  }

  /**
   * Clears and hides the POI, background, child-item and single-marker overlays. An overlay that
   * the map view lacks is skipped.
   */
  public void clearOverlays() {
    PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(
        PoiOverlay.class);
    PoiBkgOverlay poiBKgOverlay = (PoiBkgOverlay) MapViewFactory.getInstance()
        .getMapView().getOverlay(PoiBkgOverlay.class);
    if (poiOverlay != null) {
      poiOverlay.clear();
      poiOverlay.SetOverlayShow(false);
      poiOverlay.UpdateOverlay();
    }

    if (poiBKgOverlay != null) {
      poiBKgOverlay.clear();
      poiBKgOverlay.SetOverlayShow(false);
      poiBKgOverlay.UpdateOverlay();
    }
    clearChildItemOverlay();
    clearItemizedOverlay();
  }

  public void clearItemizedOverlay() {
    // The singleton is emptied before hiding, so a later show with no new item displays no
    // leftover marker.
    BaiduMapItemizedOverlay.getInstance().removeAll();
    BaiduMapItemizedOverlay.getInstance().hide();
  }

  public void clearChildItemOverlay() {
    PoiChildItemOverlay childItemOverlay = (PoiChildItemOverlay) MapViewFactory
        .getInstance().getMapView().getOverlay(PoiChildItemOverlay.class);
    if (childItemOverlay != null) {
      childItemOverlay.clear();
      childItemOverlay.SetOverlayShow(false);
      childItemOverlay.UpdateOverlay();
    }
  }

  public void centerMapOnPoi() {
    if (detailData.poiDetail.geo != null) {
      // The GeoPoint is built with y first and x second, and the map center is then read back
      // through getLongitude and getLatitude.
      GeoPoint geoPt = new GeoPoint(detailData.poiDetail.geo.y, detailData.poiDetail.geo.x);
      MapStatus ms = MapInfoProvider.getMapInfo().getMapStatus();
      float zoom = ms.level;
      // 如果当前在搜索结果下的点，且结果有范围，则用结果的bound
      if ((detailData.fromPoiSearch) && detailData.isPoiList && (!detailData.singlePoi)) {
        MapBound bound = SearchUtil.getPoiResultBound(getPoiResult(), detailData.accFlag);
        if (bound != null) {
          if ((bound.leftBottomPt.x == bound.rightTopPt.x) && (bound.leftBottomPt.y == bound.rightTopPt.y)) {
            zoom = 15;
          } else {
            zoom = MapInfoProvider.getMapInfo().getZoomToBound(bound);
          }
        }
      } else if (detailData.mapLevel > 0) {
        zoom = detailData.mapLevel;
      }
      ms.centerPtX = geoPt.getLongitude();
      ms.centerPtY = geoPt.getLatitude();
      ms.level = zoom;
      MapStatusEvent evt = new MapStatusEvent(ms, 300L);
      // The event is posted to the main looper after 300 ms, so this method returns before the map
      // moves and works from any thread.
      new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(evt), 300L);
    }
  }

  private void updatePoiOverlay(PoiResult poiResult) {
    if (poiResult != null) {
      PoiOverlay poiOverlay = (PoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(
          PoiOverlay.class);
      if (poiOverlay != null) {
        // The boolean accFlag is passed to the overlay as 1 or 0.
        poiOverlay.setAccFlag(detailData.accFlag ? 1 : 0);
        if ((detailData.searchType == 21) || (detailData.searchType == 11)
            || (detailData.searchType == 510)) {
          // A center point is set only when both coordinates are nonzero: centerPtX 0 with
          // centerPtY 5 gives center flag 0.
          if ((detailData.centerPtX != 0) && (detailData.centerPtY != 0)) {
            poiOverlay.setCenterFlag(1);
            Point point = new Point(detailData.centerPtX, detailData.centerPtY);
            poiOverlay.setCenterPoint(point);
          } else {
            poiOverlay.setCenterFlag(0);
          }
        } else {
          poiOverlay.setCenterFlag(0);
        }
        // The overlay draws from the serialized result bytes, so later changes to poiResult show
        // only after this runs again.
        poiOverlay.setPbData(poiResult.toByteArray());
        poiOverlay.SetOverlayShow(true);
        poiOverlay.UpdateOverlay();
      }
    }
  }

  private void showPoiChildItem(int index) {
    PoiChildItemOverlay childItemOverlay = (PoiChildItemOverlay) MapViewFactory.getInstance()
        .getMapView().getOverlay(PoiChildItemOverlay.class);
    if (childItemOverlay != null) {
      childItemOverlay.setPoiIndex(index);
      // The child-item overlay gets the PoiResult class's canonical name together with the index,
      // not the result bytes.
      childItemOverlay.setData(PoiResult.class.getCanonicalName());
      childItemOverlay.SetOverlayShow(true);
      childItemOverlay.UpdateOverlay();
    }

  }

  private void showPoiBkgOverlay() {
    if (isPoiBkgSearch()) {
      PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) MapViewFactory.getInstance()
          .getMapView().getOverlay(PoiBkgOverlay.class);
      if (poiBkgOverlay != null) {
        String strPoibkgRst = (String) SearchResolver.getInstance().querySearchResult(
            15, 0);
        PoiBKGResult poibkgRst = (PoiBKGResult) SearchResolver.getInstance().querySearchResult(
            15, 1);
        // New background data is set only when both cached values exist and their keyword equals
        // searchKey; otherwise the overlay is shown again with whatever data it already held.
        if ((strPoibkgRst != null) && (poibkgRst != null) && (poibkgRst.mKeyWord.equals(detailData.searchKey))) {
          poiBkgOverlay.setData(strPoibkgRst);
        }
        poiBkgOverlay.SetOverlayShow(true);
        poiBkgOverlay.UpdateOverlay();
      }
    }
  }

  private void showPointMarker() {
    if (detailData.poiDetail.geo != null) {
      GeoPoint geoPt = new GeoPoint(detailData.poiDetail.geo.y, detailData.poiDetail.geo.x);
      OverlayItem overlayItem = new OverlayItem(geoPt, "", "");
      // Removing all items first keeps exactly one marker, for the current point.
      BaiduMapItemizedOverlay.getInstance().removeAll();
      BaiduMapItemizedOverlay.getInstance().addItem(overlayItem);
      BaiduMapItemizedOverlay.getInstance().show();
    }
  }

  private boolean isPoiBkgSearch() {
    boolean isPoiBkgSearch = false;
    // Either the current or the back search type can qualify. A stored PoiResult is then required,
    // and it must have no option or an option whose getOpGel is true.
    if ((detailData.searchType == 11) || (detailData.searchType == 21)
        || (detailData.searchType == 510)
        || (detailData.backSearchType == 11)
        || (detailData.backSearchType == 21)
        || (detailData.backSearchType == 510)) {
      PoiResult poiRst = getPoiResult();
      if ((poiRst != null) && ((poiRst.getOption() == null) || (poiRst.getOption().getOpGel()))) {
        isPoiBkgSearch = true;
      }
    }
    return isPoiBkgSearch;
  }

  public void searchPoiBkgKeyword() {
    PoiBkgOverlay poiBkgOverlay = (PoiBkgOverlay) MapViewFactory.getInstance().getMapView()
        .getOverlay(PoiBkgOverlay.class);
    // Runs only while the background overlay exists, is shown and qualifies as a background
    // search.
    if ((poiBkgOverlay != null) && poiBkgOverlay.IsOverlayShow() && isPoiBkgSearch()) {
      if (!TextUtils.isEmpty(detailData.searchKey)) {
        // The trimmed key is written back to the record. A key that is only spaces passes isEmpty,
        // trims to length 0 and returns; "  cafe " becomes "cafe" and goes ahead, while anything
        // over 99 characters is dropped.
        detailData.searchKey = detailData.searchKey.trim();
        if ((detailData.searchKey.length() == 0) || (detailData.searchKey.length() > 99)) {
          return;
        }
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        String strXY[] = SearchUtil.getPoiBkgUrl(mapStatus);
        if ((strXY != null) && (strXY.length > 0)) {
          // The search is issued only when getPoiBkgUrl gives at least one value for the current
          // map status.
          poiBkgOverlay.UpdateOverlay();
          SearchManager.getInstance().generalPOISearch(
              new GeneralPOISearchWrapper(detailData.searchKey, strXY,
                  5));
        }
      }
    }
  }

  public void startArTask() {

    MapInfo mapinfo = MapInfoProvider.getMapInfo();
    int maplevel = (int) mapinfo.getMapLevel();

    PoiDetailInfo detailInfo = getDetail().poiDetail;

    Intent intent;
    intent = new Intent();
    intent.setClass(activity, ARTask.class);

    Bundle bundle = new Bundle();
    // "istation" is false only when the result type is 1; types 2, 3 and any other value send
    // true.
    if (PoiDetailHelper.getPoiResultType(getDetail().poiDetail, getDetail().nodeType) == 1) {
      bundle.putBoolean("istation", false);
    } else {
      bundle.putBoolean("istation", true);
    }

    bundle.putInt("maplevel", maplevel);

    // SearchType here comes from the detail's mResultType, not from the record's searchType.
    bundle.putInt("SearchType", detailInfo.mResultType);
    bundle.putInt("CenterPtX", getDetail().centerPtX);
    bundle.putInt("CenterPtY", getDetail().centerPtY);
    bundle.putInt("nodeType", getDetail().nodeType);
    bundle.putInt("detailInfo_type", getDetail().poiDetail.type);

    // Location coordinates are cast to int, so any fraction is dropped, and getCurLocation is
    // called again for each axis.
    bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
    bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
    bundle.putInt("CityId", MapInfoProvider.getMapInfo().getMapCenterCity());
    intent.putExtra("com.baidu.BaiduMap.AR_BUNDLE", bundle);
    activity.startActivity(intent);
  }

  /**
   * Checks in order, each able to end with false: a stored PoiResult whose option has getOpGel
   * true; a list entry or a type-3 result; an SDK above 4; a map level of at least 16; and an
   * orientation sensor.
   */
  public boolean isArSupported() {
    boolean isSupportAR = false;
    PoiResult poiResult = getPoiResult();
    if (poiResult != null && poiResult.getOption() != null && poiResult.getOption().getOpGel()) {
      int type = PoiDetailHelper.getPoiResultType(detailData.poiDetail, detailData.nodeType);
      if (getDetail() != null && getDetail().poiDetail != null
          && (getDetail().isPoiList || type == 3)) {
        try {
          // An SDK of 4 or below returns false at once. A value that cannot be parsed leaves the
          // flag false but carries on, so the level and sensor checks still decide the result.
          if (Integer.parseInt(Build.VERSION.SDK) > 4) {
            isSupportAR = true;
          } else {
            return isSupportAR;
          }
        } catch (NumberFormatException e) {

        }
        MapInfo mapinfo = MapInfoProvider.getMapInfo();
        int maplevel = (int) mapinfo.getMapLevel();
        // The level is cast to int before comparing, so 15.9 becomes 15 and fails.
        if (maplevel < 16) {
          isSupportAR = false;
          return isSupportAR;
        }
        SensorManager sensorManager = (SensorManager) activity
            .getSystemService(Context.SENSOR_SERVICE);
        // The loop stops at the first orientation sensor; the result is simply whether one was
        // found.
        List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        Iterator<Sensor> it = allSensors.iterator();
        boolean isHaveSensor = false;
        while (it.hasNext()) {
          Sensor sensor = it.next();
          int sensorType = sensor.getType();
          if (sensorType == Sensor.TYPE_ORIENTATION) {
            isHaveSensor = true;
            break;
          }
        }
        isSupportAR = isHaveSensor ? true : false;
      }
    }
    return isSupportAR;
  }

  /**
   * 跳转到Poi结果列表页
   */
  public void openPoiList() {
    // A null listCategory goes straight to the list page. "scope" first tries the scenery
    // component and falls back to the list page when dispatch returns false.
    if (detailData.listCategory == null || !((detailData.listCategory.equals("scope") && dispatchSceneryList()))) {
      Bundle bundle = new Bundle();
      bundle.putInt("PageIndex", detailData.pageIndex);
      bundle.putInt("ResultKey", 1);
      bundle.putString("SearchKey", detailData.searchKey);
      // The box spans 5000 units each way from the map center. Center (100000, 200000) gives
      // left-bottom (95000, 195000) and right-top (105000, 205000).
      int radius = 5000;
      MapInfo mapInfo = MapInfoProvider.getMapInfo();
      MapStatus mapStatus = mapInfo.getMapStatus();
      if (mapStatus != null) {
        bundle.putInt("LeftBottomPtX", (int) mapStatus.centerPtX - radius);
        bundle.putInt("LeftBottomPtY", (int) mapStatus.centerPtY - radius);
        bundle.putInt("RightTopPtX", (int) mapStatus.centerPtX + radius);
        bundle.putInt("RightTopPtY", (int) mapStatus.centerPtY + radius);
        bundle.putInt("MapLevel", (int) mapStatus.level);
      }
      bundle.putInt("CenterPtX", detailData.centerPtX);
      bundle.putInt("CenterPtY", detailData.centerPtY);
      bundle.putInt("SearchRadius", radius);
      // The list page gets the stored listPbData, while the scenery component gets the serialized
      // poiResult.
      bundle.putByteArray("PbData", detailData.listPbData);
      if (!TextUtils.isEmpty(detailData.searchFrom) && detailData.searchFrom.equals("push")) {
        bundle.putString("SearchFrom", detailData.searchFrom);
      }
      bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
      bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
      bundle.putBoolean("isNearbySearch", detailData.isNearbySearch);
      bundle.putString("placename", detailData.placeName);
      TaskManagerFactory.getTaskManager().navigateTo(activity, PoiListPage.class.getName(), bundle);
    }
  }

  /**
   * Sends the same values as the bundle in openPoiList, under snake-case keys and with the same
   * 5000-unit box around the map center. Its boolean result lets openPoiList fall back.
   */
  private boolean dispatchSceneryList() {
    DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
    ComRequest request = requestFactory.newComRequest("scenery", "DISPATCH");
    ComBaseParams volleyParams = new ComBaseParams();
    volleyParams.setTargetParameter("scenery_list");
    volleyParams.putBaseParameter("page_index", detailData.pageIndex);
    volleyParams.putBaseParameter("result_key", 1);
    volleyParams.putBaseParameter("is_nearby_search", detailData.isNearbySearch);
    volleyParams.putBaseParameter("search_key", detailData.searchKey);
    // PbData is added only when a result exists, but object_poilist is put whether or not it is
    // null.
    if (getPoiResult() != null) {
      volleyParams.putBaseParameter("PbData", getPoiResult().toByteArray());
    }
    if (detailData.isNearbySearch) {
      // Nearby searches are sent as type 21 and all others as 11.
      volleyParams.putBaseParameter("search_type", 21);
    } else {
      volleyParams.putBaseParameter("search_type", 11);
    }
    int radius = 5000;
    MapInfo mapInfo = MapInfoProvider.getMapInfo();
    MapStatus mapStatus = mapInfo.getMapStatus();
    if (mapStatus != null) {
      volleyParams.putBaseParameter("left_bottom_pt_x", (int) mapStatus.centerPtX - radius);
      volleyParams.putBaseParameter("left_bottom_pt_y", (int) mapStatus.centerPtY - radius);
      volleyParams.putBaseParameter("right_top_pt_x", (int) mapStatus.centerPtX + radius);
      volleyParams.putBaseParameter("right_top_pt_y", (int) mapStatus.centerPtY + radius);
      volleyParams.putBaseParameter("map_level", (int) mapStatus.level);
    }
    volleyParams.putBaseParameter("center_pt_x", detailData.centerPtX);
    volleyParams.putBaseParameter("center_pt_y", detailData.centerPtY);
    volleyParams.putBaseParameter("search_radius", radius);
    volleyParams.putEntityParameter("object_poilist", getPoiResult());
    if (!TextUtils.isEmpty(detailData.searchFrom) && detailData.searchFrom.equals("push")) {
      volleyParams.putBaseParameter("search_from", detailData.searchFrom);
    }
    volleyParams.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
    volleyParams.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
    request.setParams(volleyParams);
    boolean suc = false;
    try {
      // A dispatch that throws ComException counts as a failure and returns false.
      suc = ComponentManager.getComponentManager().dispatch(request);
    } catch (ComException e) {
    }
    return suc;
  }

  /**
   * This is the record's stored result. refreshOverlays reads the resolver's live result instead
   * when the data came from a search.
   */
  public PoiResult getPoiResult() {
    return detailData.poiResult;
  }

  public Inf getDetailInf() {
    Inf detailInf = null;
    // Returns null when no result of type 6 is cached; otherwise the cached message is cast to
    // Inf.
    ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
    if (item != null) {
      detailInf = (Inf) item.messageLite;
    }
    return detailInf;
  }
}
