/*
 * Decodes a binary response framed as a 4-byte big-endian head length, a protobuf RepHead, then
 * message blocks placed by the head's offsets. It also turns JSON style templates and item records
 * into display models. parseItem uses a StyleType, as produced by parseStyleTemplate, to decide
 * which JSON keys fill an OpenmapItem's title, info lines and phone, and it formats distance
 * through formatDistance. The JSON paths catch their exceptions and return null. The binary path
 * declares IOException and lets it propagate.
 */
package com.baidu.baidumaps.openmap.net;

import android.text.TextUtils;

import com.baidu.baidumaps.openmap.parser.StyleTypeParser;
import com.baidu.baidumaps.openmap.model.OpenmapDetail;
import com.baidu.baidumaps.openmap.model.StyleBarType;
import com.baidu.baidumaps.openmap.model.StyleType;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenMapDataParser {

    /**
     * Returns the message in the second block: type 1 gives Openmap and any other type gives
     * Openlist. The first block must be a Result with error 0. A non-zero error returns null, as
     * do null input and a head with fewer than two blocks.
     */
    public static Object parseResponse(byte[] bindata, int type) throws IOException {
        if (bindata != null) {
            final int START_OFFSET = 4;
            ByteBuffer bb = ByteBuffer.wrap(bindata, 0, START_OFFSET).order(ByteOrder.BIG_ENDIAN);
            // The first four bytes hold the head length, and the head bytes start right after them
            // at offset 4.
            int headlen = bb.getInt();

            ByteArrayInputStream headBLob = new ByteArrayInputStream(bindata, 4, headlen);
            byte[] rehead = ProtobufUtils.readStream(headBLob);
            RepHead repHead = RepHead.parseFrom(rehead);

            int messageheadCount = repHead.getMessageHeadCount();
            // Message offsets in the head are relative to the end of the head. For example,
            // headlen 20 and a message offset of 0 start reading at byte 24.
            int offset = START_OFFSET + headlen;

            for (int i = 0; i < messageheadCount; ++i) {
                RepHead.MessageHead messagehead = repHead.getMessageHead(i);
                int length = messagehead.getLength();
                int os = offset + messagehead.getOffset();
                if (i != 0) {
                    switch (type) {
                        case 1:
                            return Openmap.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, os, length)));
                        case 2:
                            return Openlist.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, os, length)));
                        default:
                            return Openlist.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, os, length)));
                    }
                }
                Result result = Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, os, length)));
                if (result.getError() != 0) {
                    return null;
                }
            }
        }

        return null;
    }


    /**
     * Returns null when the text is not valid JSON or when the style parser throws, because the
     * exception is swallowed.
     */
    public static StyleType parseStyleTemplate(String styletest) {
        StyleType telmtemplate = null;
        try {
            StyleTypeParser styleParser = new StyleTypeParser();
            JSONObject respon = new JSONObject(styletest);
            telmtemplate = styleParser.parseStyleType(respon);
            if (telmtemplate == null) {
                telmtemplate = null;
            }
        } catch (Exception e) {
        }
        return telmtemplate;
    }


    /**
     * 将距离格式化到易于阅读的状态
     */
    public static String formatDistance(String distance) {
        // Null or empty input gives an empty string, and text that is not a number is returned
        // unchanged.
        if (TextUtils.isEmpty(distance)) {
            return "";
        }
        double dis = 0.0;
        try {
            dis = Double.valueOf(distance);
        } catch (Exception e) {
            return distance;
        }
        // Adding 0.5 before truncating rounds non-negative values to the nearest meter, e.g. 57.6
        // becomes 58 and prints "58m".
        int meters = (int) (dis + 0.5);
        if (meters < 100) {
            distance = String.format("%dm", meters);
        } else if (meters < 1000) {
            // Values from 100 to 999 drop to the lower ten, e.g. 456 gives "450m".
            distance = String.format("%dm", (meters / 10) * 10);
        } else if (meters < 10000) {
            if (meters % 1000 == 0) {
                distance = String.format("%dkm", meters / 1000);
            } else {
                // One decimal is cut, not rounded, from the remainder, e.g. 2345 gives "2.3km" and
                // 2050 gives "2.0km", while exactly 2000 gives "2km".
                distance = String.format("%d.%dkm", meters / 1000, (meters % 1000) / 100);
            }
        } else {
            // From 10000 m up, only whole kilometres are shown, e.g. 12345 gives "12km".
            distance = String.format("%dkm", meters / 1000);
        }
        return distance;
    }


    /**
     * 解析数据
     */
    public static OpenmapItem parseItem(StyleType viewType, String data, int index) {
        // Without a template no fields can be mapped, so null is returned before the data is
        // parsed.
        if (viewType == null) {
            return null;
        }

        OpenmapItem info = null;
        try {
            JSONObject temp = new JSONObject(data);
            info = new OpenmapItem();

            // The array is read as [longitude, latitude]. A missing array, or a zero in either
            // coordinate, leaves location null.
            JSONArray arry = temp.optJSONArray("location");
            double x = 0.0;
            double y = 0.0;
            if (arry != null) {
                x = arry.optDouble(0, 0);
                y = arry.optDouble(1, 0);
                if (x != 0.0 && y != 0.0) {
                    info.location = new LocationManager.LocData();
                    info.location.longitude = x;
                    info.location.latitude = y;
                }
            }

            String distanceText = temp.optString("distance");
            // optString gives an empty string for a missing key, which formatDistance turns into
            // "".
            info.distance = formatDistance(distanceText);

            if (viewType != null && viewType.map != null) {

                OpenmapDetail maptype = viewType.map;
                if (maptype.text != null && !TextUtils.isEmpty(maptype.text.key)) {
                    String avalue = temp.optString(maptype.text.key);
                    if (!TextUtils.isEmpty(avalue)) {
                        // The title carries the caller's index as a prefix, e.g. index 3 and value
                        // "Cafe" give "3.Cafe", while name keeps the bare value.
                        info.title = String.valueOf(index) + "." + avalue;
                        info.name = avalue;
                    }
                }

                if (maptype.photo != null && !TextUtils.isEmpty(maptype.photo.key)) {
                    String bvalue = temp.optString(maptype.photo.key);
                    if (!TextUtils.isEmpty(bvalue)) {
                        if (!TextUtils.isEmpty(maptype.photo.name)) {
                            // Each info line puts the template's name in front as a label, giving
                            // "label:value", or uses the bare value when the label is empty.
                            info.firstInfo = maptype.photo.name + ":" + bvalue;
                        } else {
                            info.firstInfo = bvalue;
                        }
                    }
                }

                if (maptype.location != null && !TextUtils.isEmpty(maptype.location.key)) {
                    String cvalue = temp.optString(maptype.location.key);
                    if (!TextUtils.isEmpty(cvalue)) {
                        if (!TextUtils.isEmpty(maptype.location.name)) {
                            info.secondInfo = maptype.location.name + ":" + cvalue;
                        } else {
                            info.secondInfo = cvalue;
                        }
                    }
                }

                if (maptype.info != null && !TextUtils.isEmpty(maptype.info.key)) {
                    String dvalue = temp.optString(maptype.info.key);
                    if (!TextUtils.isEmpty(dvalue)) {
                        if (!TextUtils.isEmpty(maptype.info.name)) {
                            info.thirdInfo = maptype.info.name + ":" + dvalue;
                        } else {
                            info.thirdInfo = dvalue;
                        }
                    }
                }

                StyleBarType barType = viewType.bar;
                if (barType != null) {
                    // The bar is shown only when path is exactly "1".
                    if ("1".equals(barType.path)) {
                        info.showBar = true;
                    } else {
                        info.showBar = false;
                    }

                    // The bar's phone field names the JSON key whose value becomes the item's tel.
                    if (!TextUtils.isEmpty(barType.phone)) {
                        String barvalue = temp.optString(barType.phone);
                        if (!TextUtils.isEmpty(barvalue)) {
                            info.tel = barvalue;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Any JSON error discards the partly filled item.
            info = null;
        }
        return info;
    }

}
