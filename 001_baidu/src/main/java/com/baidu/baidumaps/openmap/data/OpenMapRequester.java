/*
 * Builds signed request addresses for the open-map and open-list services and sends them with an
 * asynchronous HTTP client. Replies reach the caller's callback through OpenMapResponseHandler.
 * Both builders add the device location and phone information, then compute an MD5 sign over the
 * encoded query and append it last. requestList stores the list address in pendingUrl before
 * calling sendRequest with type 2, which reads it back; type 1 builds the open-map address on the
 * spot. Each address passes through toServer before it is sent.
 */
package com.baidu.baidumaps.openmap.data;

import android.net.Uri;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class OpenMapRequester {

  public static String baseUrl = "http://client.map.example/phpui2/?qt=openmap&rp_format=pb";

  /**
   * When this system property is set (e.g. "http://127.0.0.1:8080"), its scheme, host and port
   * replace those of the built address when a request is sent.
   */
  public static final String SERVER_PROPERTY = "com.baidu.baidumaps.openmap.server";

  /**
   * Last list address built by requestList. It is empty until then, so a type 2 request sent
   * before any requestList uses the empty string.
   */
  private String pendingUrl = "";

  private AsyncHttpClient httpClient;

  public OpenMapRequester() {
    httpClient = new AsyncHttpClient();
    httpClient.setTimeout(15000);
  }

  private String buildOpenMapUrl() {
    int cityid = MapInfoProvider.getMapInfo().getMapCenterCity();
    // cityId comes from the city at the map centre, not from the device location.
    String tempUrl = baseUrl + "&" + "da_src=toolbox.openmapModBt" + "&" + "cityId=" + cityid + SysOSAPIv2.getInstance().getPhoneInfoUrl();
    Uri.Builder tempBuilder = Uri.parse(tempUrl).buildUpon();
    tempBuilder.appendQueryParameter("location", getLocationParam());
    // The sign covers every parameter added so far, including location and phone information;
    // anything appended after this line would not be covered.
    String sign = Md5Util.getSign(tempBuilder.build().getEncodedQuery());
    tempBuilder.appendQueryParameter("sign", sign);
    Uri tempUri = tempBuilder.build();
    return tempUri.toString();
  }

  private String buildListUrl(String mapid, String geotableId, boolean isFirstRequest,
      String brand, int pageIndex, int radius) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("http");
    builder.encodedAuthority("client.map.example");
    builder.encodedPath("/phpui2/");
    builder.appendQueryParameter("qt", "openlist");
    builder.appendQueryParameter("rp_format", "pb");
    builder.appendQueryParameter("map_id", mapid);
    builder.appendQueryParameter("geotable_id", geotableId);
    builder.appendQueryParameter("location", getLocationParam());
    // Bounds are sent only when the shared OpenMapListStore has boundsEnabled set.
    if (OpenMapListStore.getInstance().boundsEnabled) {
      builder.appendQueryParameter("bounds", getBoundsParam());
    }
    // The first page carries da_src with the brand appended, so brand "X" gives
    // "openmapPG.subjectMapX"; later pages carry page_index instead.
    if (!isFirstRequest) {
      builder.appendQueryParameter("page_index", pageIndex + "");
    } else {
      builder.appendQueryParameter("da_src", "openmapPG.subjectMap" + brand);
    }
    // A radius of zero or less leaves the parameter out.
    if (radius > 0) {
      builder.appendQueryParameter("radius", radius + "");
    }
    String baseUrl = builder.build().toString();
    // Phone information is appended as raw text and the address is parsed again, so the sign below
    // covers it as well.
    baseUrl += SysOSAPIv2.getInstance().getPhoneInfoUrl();
    Uri.Builder builder1 = Uri.parse(baseUrl).buildUpon();
    String sign = Md5Util.getSign(builder1.build().getEncodedQuery());
    builder1.appendQueryParameter("sign", sign);
    Uri openlistUrl = builder1.build();

    return openlistUrl.toString();
  }

  public void requestList(String mapid, String geotableId, boolean isFirstRequest, String brand,
      int pageIndex, int radius, OpenMapCallback openMapCallback) {
    pendingUrl = buildListUrl(mapid, geotableId, isFirstRequest, brand, pageIndex, radius);

    sendRequest(2, null, openMapCallback);
  }

  public void sendRequest(final int reqType, HashMap<String, String> params,
      final OpenMapCallback openMapCallback) {
    // Without a network the progress dialog is dismissed and a toast is shown; the callback is not
    // invoked in that case.
    if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance()
        .getApplicationContext())) {
      // 首先判断一下网络是否可用
      MProgressDialog.dismiss();
      MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
          "网络连接不通，请检查你的网络");
    } else {
      OpenMapResponseHandler myHttpHandler = new OpenMapResponseHandler(reqType, openMapCallback);
      // 1: openmap 请求, 2: openlist 请求
      switch (reqType) {
        case 1:
          httpClient.get(toServer(buildOpenMapUrl()), myHttpHandler);
          break;
        case 2:
          httpClient.get(toServer(pendingUrl), myHttpHandler);
          break;
        // Any other type sends nothing and never reaches the callback.
        default:
          break;
      }
    }
  }

  private static String toServer(String url) {
    return NetworkUtil.toServer(url, SERVER_PROPERTY);
  }

  private String getBoundsParam() {
    MapBound mapBound = MapInfoProvider.getMapInfo().getMapBound();
    // Formats the visible map bound as left-bottom then right-top integer coordinates; for
    // example, (100,200) and (300,400) give "100,200;300,400".
    String boundsString = String.format("%d,%d;%d,%d", mapBound.leftBottomPt.x,
        mapBound.leftBottomPt.y, mapBound.rightTopPt.x, mapBound.rightTopPt.y);
    return boundsString;
  }

  private String getLocationParam() {
    // Builds "longitude,latitude" from the current location; for example, 116.4041739 and 39.9
    // give "116.404174,39.9".
    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
    String mLongitude = formatCoordinate(locData.longitude);
    String mLatitude = formatCoordinate(locData.latitude);
    return mLongitude + "," + mLatitude;
  }

  private String formatCoordinate(double data) {
    // Keeps at most six decimals and drops trailing zeros. Locale.US keeps '.' as the decimal
    // separator whatever the device locale.
    DecimalFormat df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
    return df.format(data);
  }

}
