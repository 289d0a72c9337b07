/*
 * Parses a geo: URI into latitude, longitude, an optional label and a zoom level. The input and
 * all results are kept in static fields shared by every caller, so only one URI is handled at a
 * time. setUri stores a new string and clears earlier results. The getters and isGeoUri then parse
 * lazily while the parsed flag is false: the geo: prefix is stripped, the rest is split on "?",
 * and each part goes to coordinate, label or zoom handling. setMapZoom does not touch the parsed
 * state.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.baidumaps.common.events.MapStatusEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

public class GeoUriParser {

  private static String uri = null;
  private static double latitude = 0.0;
  private static double longitude = 0.0;
  private static int parsedPartCount = 0;
  private static int arrayLength = 0;
  private static int zoom = 15;
  private static String label = null;
  private static boolean parsed = false;
  private static boolean hasZoomQuery = false;

  /**
   * The level is set on the current MapStatus object at once; the sticky MapStatusEvent carrying
   * it is posted on the main thread only after 300 ms.
   */
  public static void setMapZoom(int zoom) {
    MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
    mapStatus.level = zoom;
    new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().postSticky(new MapStatusEvent(mapStatus, 300)), 300);
  }

  private static void reset() {
    uri = null;
    latitude = 0.0;
    longitude = 0.0;
    zoom = 15;
    label = null;
    parsed = false;
    hasZoomQuery = false;
  }

  public static int getZoom() {
    return zoom;
  }

  /**
   * Clears the flag whatever the argument, so the next getter call runs parseGeoUri again.
   */
  public static void resetParsed(boolean i_bParse) {
    parsed = false;
  }

  public static boolean isGeoUri() {
    if (!parsed && uri != null) {
      parseGeoUri();
    }

    return parsed;
  }

  public static void setUri(String i_strUriValue) {
    reset();
    resetParsed(false);
    uri = i_strUriValue;
  }

  public static double getLatitude() {
    if (!parsed) {
      parseGeoUri();
    }

    return latitude;
  }

  public static double getLongitude() {
    if (!parsed) {
      parseGeoUri();
    }

    return longitude;
  }

  public static String getLabel() {
    if (!parsed) {
      parseGeoUri();
    }

    return label;
  }

  public static void parse() {
    parseGeoUri();
  }


  /**
   * uri is overwritten as it is consumed, so a second parse works on the leftover text, not the
   * original string; setUri must be called again to reparse. A null uri zeroes the coordinates and
   * the label.
   */
  private static void parseGeoUri() {
    try {
      parsed = false;
      if (uri == null) {
        latitude = 0.0;
        longitude = 0.0;
        label = null;
        return;
      } else {
        uri = uri.trim();
      }

      if (uri.startsWith("geo:")) {
        // parsed turns true once the prefix matches, even if no later part yields coordinates.
        parsed = true;

        uri = uri.substring(4);
      } else {
        return;
      }

      // 解析地址/坐标 和zoom
      String[] arrSubstr = new String[5];

      int nArrSize = 0;
      // Example: "geo:39.9,116.4?z=12" splits into "39.9,116.4", giving latitude 39.9 and
      // longitude 116.4, and "z=12", giving zoom 12. A sixth part overflows the five slots, and
      // the outer catch ends parsing with no part applied.
      if (uri.indexOf("?") != -1) {
        while (true) {
          int npos = uri.indexOf("?");
          if (npos == -1) {
            if (uri != null) {
              arrSubstr[nArrSize] = uri;
            }
            break;
          }
          String strTemp = uri.substring(0, npos);
          uri = uri.substring(npos + 1);
          arrSubstr[nArrSize++] = strTemp;
        }
      } else {
        arrSubstr[nArrSize++] = uri;
      }

      boolean bDebug = false;
      if (bDebug) {
        for (int i = 0; i < arrSubstr.length; i++) {

        }
      }
      hasZoomQuery = false;

      // Handling stops at the first null or empty part, so "geo:?z=3" applies nothing.
      for (int i = 0; i < arrSubstr.length; i++) {
        String strSubTemp = arrSubstr[i];
        if (strSubTemp == null || strSubTemp.length() <= 0) {
          break;
        }

        parseQueryPart(strSubTemp);
      }
    } catch (Exception e) {

    }
  }

  private static void parseQueryPart(String i_str) {
    String strTemp = i_str;
    // "q=" is tested before "z=". Either way the first two characters are dropped, on the
    // assumption that the key starts the part.
    int nFind = -1; // 3 表示 q=，13 表示 z=，-1 表示都不是
    // 分析zoom query
    if (strTemp.contains("q=")) {
      nFind = 3;
      strTemp = strTemp.substring(2);
    } else if (strTemp.contains("z=")) {
      nFind = 13;
      strTemp = strTemp.substring(2);
    }

    if (nFind > 0 && nFind < 4) {
      hasZoomQuery = true;
      parseLabelOrCoords(strTemp);
    } else if (nFind > 10 && nFind < 14) {
      parseZoom(strTemp);
    } else if (containsCoordinates(strTemp) && containsBrackets(strTemp)) {
      //坐标后有且只有有(name)
      parseLabelOrCoords(strTemp);
    } else if (containsCoordinates(strTemp)) {
      parseCoordinates(strTemp);
    } else {
      // 如果没有可以分析的q或者z，则认为是zoom
      parseZoom(strTemp);
    }
  }

  private static void parseLabelOrCoords(String i_str) {
    String strTemp = i_str;
    strTemp = strTemp.trim();
    boolean bhasBracket = containsBrackets(strTemp);
    if (bhasBracket)
    {
      // Example: "39.9,116.4(Home)" gives label "Home" and coordinates from "39.9,116.4"; the
      // label can still be replaced inside parseCoordinates.
      int nPosNameStartAddr = strTemp.indexOf("(") != -1 ? strTemp.indexOf("(") : strTemp.indexOf("（");
      int nPosNameEndAddr = strTemp.lastIndexOf(")") != -1 ? strTemp.lastIndexOf(")") : strTemp.lastIndexOf("）");
      label = strTemp.substring(nPosNameStartAddr + 1, nPosNameEndAddr);
      String strCooder = strTemp.substring(0, nPosNameStartAddr);
      if (containsCoordinates(strTemp)) {
        parseCoordinates(strCooder);
      }
    } else if (containsCoordinates(strTemp)) {
      parseCoordinates(strTemp);
    } else {
      label = strTemp;
    }

    // 名称最多保留 20 个字符
    if (label != null && label.length() > 20) {
      label = label.substring(0, 20);
    }
  }

  //有逗号 分隔
  private static boolean containsCoordinates(String i_str) {
    String strTemp = i_str;
    boolean bCoorder = false;
    if (strTemp.indexOf(",") != -1) {
      bCoorder = true;
    }

    if (!bCoorder) {
      if (strTemp.indexOf("，") != -1) {
        bCoorder = true;
      }
    }

    return bCoorder;
  }

  //地址附带的(name)
  private static boolean containsBrackets(String i_str) {
    String strTemp = i_str;
    boolean bBracket = false;

    // Both brackets must be of the same width; a mixed pair does not count.
    if (strTemp.indexOf("(") != -1 && strTemp.indexOf(")") != -1) {
      bBracket = true;
    }

    if (!bBracket) {
      if ((strTemp.indexOf("（") != -1) && (strTemp.indexOf("）") != -1)) {
        bBracket = true;
      }
    }

    return bBracket;
  }

  private static void parseCoordinates(String i_str) {
    String strCoorder = i_str;
    String strLati;
    String strLongi;
    // The ASCII comma is searched before the full-width one. A third field becomes the label, as
    // in "39.9,116.4,Home". If either number fails to parse, both coordinates become 0.0 and the
    // whole input becomes the label.
    int nPos = strCoorder.indexOf(",") != -1 ? strCoorder.indexOf(",") : strCoorder.indexOf("，");
    if (nPos == -1) {
      latitude = 0.0;
      longitude = 0.0;
    } else {
      strLati = strCoorder.substring(0, nPos);
      strCoorder = strCoorder.substring(nPos + 1);

      nPos = strCoorder.indexOf(",") != -1 ? strCoorder.indexOf(",") : strCoorder.indexOf("，");
      if (nPos == -1) {
        strLongi = strCoorder;
      } else {
        strLongi = strCoorder.substring(0, nPos);
        label = strCoorder.substring(nPos + 1);
      }

      try {
        strLati = strLati.trim();
        strLongi = strLongi.trim();
        latitude = (Double.parseDouble(strLati));
        longitude = (Double.parseDouble(strLongi));
      } catch (Exception e) {
        latitude = 0.0;
        longitude = 0.0;
        label = i_str;
      }
    }
  }

  private static void parseZoom(String i_str) {
    String strTemp = i_str;
    String strZoom;
    // Prefixes are cut by position, so "z=12" yields "12" and a bare "12" is used as is. Anything
    // Integer.parseInt rejects resets zoom to 15.
    if (strTemp.contains("?z=")) {
      strZoom = strTemp.substring(3);
    } else if (strTemp.contains("?z")) {
      strZoom = strTemp.substring(2);
    } else if (strTemp.contains("z=")) {
      strZoom = strTemp.substring(2);
    } else if (strTemp.contains("=")) {
      strZoom = strTemp.substring(1);
    } else {
      strZoom = strTemp;
    }

    try {
      zoom = Integer.parseInt(strZoom);
    } catch (Exception e) {
      zoom = 15;
    }
  }
}
