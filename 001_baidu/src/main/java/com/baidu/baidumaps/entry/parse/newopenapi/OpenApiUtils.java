/*
 * Helpers shared by open-API commands. String parameters are parsed into Point, MapBound and name
 * values, with coordinates passed through LocationMgr for the requested coordinate type. Bad
 * numbers become 0.0 and wrong field counts give null, which callers can reject with isValidPoint
 * and isValidBound. Other helpers normalize the coordinate type, take the command name from a URL
 * path, encode text, and push traffic-layer or zoom changes to the map as sticky EventBus events
 * posted on the main thread after 300 ms.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.common.events.MapStatusEvent;
import com.baidu.baidumaps.common.layer.event.LayerHideEvent;
import com.baidu.baidumaps.common.layer.event.LayerShowEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OpenApiUtils {

  /**
   * The defaults hold only for empty input; the "|" form can leave name or point null when a key
   * is missing or the point text is malformed.
   */
  public static class CompositePoint {

    public Point point = new Point();
    public String name = "";
  }

  // 解析经纬度边界，格式为：y,x,y,x
  public static MapBound parseMapBound(String aStr, String aCoordType) {
    // Latitude comes first in each pair, so "39.9,116.3,40.0,116.5" passes x 116.3, y 39.9 for the
    // left-bottom point and x 116.5, y 40.0 for the right-top one. Any field count other than four
    // returns null.
    MapBound mapBound = null;
    if (!TextUtils.isEmpty(aStr)) {
      String[] bounds = aStr.split(",");

      if (bounds.length == 4) {

        Point leftBottomPoint = encryptCoordinate((float) parseDoubleSafe(bounds[1]),
            (float) parseDoubleSafe(bounds[0]), aCoordType);

        Point rightTopPoint = encryptCoordinate((float) parseDoubleSafe(bounds[3]),
            (float) parseDoubleSafe(bounds[2]), aCoordType);

        mapBound = new MapBound();
        mapBound.setLeftBottomPt(leftBottomPoint);
        mapBound.setRightTopPt(rightTopPoint);
      }
    }

    return mapBound;
  }

  // 解析经纬度
  public static Point parsePoint(String aStr, String aCoordType) {
    // Needs exactly two fields, "lat,lng", which are passed on as x = lng and y = lat; otherwise
    // it returns null.
    Point point = null;
    if (!TextUtils.isEmpty(aStr)) {
      String[] coords = aStr.split(",");
      if (coords.length == 2) {
        point = encryptCoordinate((float) parseDoubleSafe(coords[1]),
            (float) parseDoubleSafe(coords[0]), aCoordType);
      }
    }
    return point;
  }

  public static CompositePoint parseCompositePoint(String aStr, String aCoordType,
      String aPointKey, String aNameKey) {
    CompositePoint compositePoint = new CompositePoint();

    if (!TextUtils.isEmpty(aStr)) {
      // "|" is checked before ",". With aNameKey "name" and aPointKey "latlng",
      // "name:Home|latlng:39.9,116.4" sets both fields. A plain "39.9,116.4" sets only the point,
      // and any other text sets only the name.
      if (aStr.contains("|")) {
        Map<String, String> paramsMap = parseParamMap(aStr);
        compositePoint.name = paramsMap.get(aNameKey);
        compositePoint.point = parsePoint(paramsMap.get(aPointKey), aCoordType);
      } else if (aStr.contains(",")) {
        compositePoint.point = parsePoint(aStr, aCoordType);
      } else {
        compositePoint.name = aStr;
      }
    }

    return compositePoint;
  }

  // 按 "|" 分项、":" 分键值解析
  private static Map<String, String> parseParamMap(String aStr) {
    Map<String, String> paramMap;
    if (TextUtils.isEmpty(aStr)) {
      paramMap = new HashMap<String, String>();
    } else {
      paramMap = new HashMap<String, String>();
      String[] items = aStr.split("\\|");

      for (String item : items) {
        String[] keyValue = item.split(":");
        // Items that do not split into exactly two parts on ":" are skipped, and a later duplicate
        // key overwrites an earlier one.
        if (keyValue.length == 2) {
          paramMap.put(keyValue[0], keyValue[1]);
        }
      }
    }

    return paramMap;
  }

  public static String normalizeCoordType(String aCoordType) {
    // Accepted types keep their case, so "WGS84" comes back as "WGS84"; empty or other values
    // become "bd09ll".
    if (TextUtils.isEmpty(aCoordType) ||
        (!aCoordType.equalsIgnoreCase("bd09ll") &&
        !aCoordType.equalsIgnoreCase("bd09mc") &&
        !aCoordType.equalsIgnoreCase("wgs84") &&
        !aCoordType.equalsIgnoreCase("gcj02"))) {
      return "bd09ll";
    }
    return aCoordType;
  }

  public static String parseCommandName(String aUrl) {
    String path = Uri.parse(aUrl).getPath();
    return stripLeadingSlash(path);
  }

  private static String stripLeadingSlash(String aStr) {
    // Removes the first character without checking that it is a slash; null, empty and
    // one-character paths come back unchanged.
    return TextUtils.isEmpty(aStr) || (aStr.length() <= 1) ? aStr : aStr.substring(1, aStr.length());
  }

  public static boolean isValidBound(MapBound aMapBound) {
    return (aMapBound != null) && isValidPoint(aMapBound.leftBottomPt)
        && isValidPoint(aMapBound.rightTopPt);
  }

  public static boolean isValidPoint(Point aPoint) {
    return (aPoint != null) && (aPoint.x > 0) && (aPoint.y > 0);
  }

  public static Point encryptCoordinate(float x, float y, String aCoordType) {
    return LocationMgr.getInstance().Coordinate_encryptEx(x, y, aCoordType);
  }

  public static void postTrafficState(String aTrafficState) {
    if (!TextUtils.isEmpty(aTrafficState)) {
      // Only the exact lowercase values "on" and "off" post an event.
      if (aTrafficState.equals("on")) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().postSticky(new LayerShowEvent()), 300);
      } else if (aTrafficState.equals("off")) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().postSticky(new LayerHideEvent()), 300);
      }
    }
  }

  public static void setMapZoom(int aZoom) {
    // The level changes on the current MapStatus object at once; only the event announcing it
    // waits 300 ms.
    MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
    mapStatus.level = aZoom;
    new Handler(Looper.getMainLooper()).postDelayed(
        () -> EventBus.getDefault().postSticky(new MapStatusEvent(mapStatus, 300)), 300);
  }

  public static double parseDoubleSafe(String aDouble) {
    double dValue = 0.0;
    if (!TextUtils.isEmpty(aDouble)) {
      try {
        dValue = Double.parseDouble(aDouble);
      } catch (NumberFormatException e) {
      }
    }
    return dValue;
  }

  public static String urlEncode(String aStr) {
    if (!TextUtils.isEmpty(aStr)) {
      try {
        // Null or empty input, or an encoding failure, returns the string unchanged.
        aStr = URLEncoder.encode(aStr, "UTF-8");
      } catch (UnsupportedEncodingException e1) {
      }
    }

    return aStr;
  }

  public static String defaultIfEmpty(String aStr, String aDefaultString) {
    return TextUtils.isEmpty(aStr) ? aDefaultString : aStr;
  }

}
