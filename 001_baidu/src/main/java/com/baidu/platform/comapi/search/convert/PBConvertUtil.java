package com.baidu.platform.comapi.search.convert;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索协议里坐标的读写。
 * 地理串：第一个点的 "x,y"（后面还有点时以 ";" 分隔，只取第一个）；
 * 点数组：依次为 x、y。
 */
public class PBConvertUtil {

    /** 读地理串的第一个点；为空或格式不对时为 null */
    public static Point decryptPoint(String geo) {
        if (geo == null) {
            return null;
        }
        String first = geo.split(";", 2)[0];
        String[] xy = first.split(",");
        if (xy.length != 2) {
            return null;
        }
        try {
            return new Point((int) Double.parseDouble(xy[0].trim()), (int) Double.parseDouble(xy[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 读点数组的前两个数；不足两个时为 null */
    public static Point decryptPointFromArray(List<Integer> xy) {
        if (xy == null || xy.size() < 2) {
            return null;
        }
        return new Point(xy.get(0), xy.get(1));
    }

    public static List<Integer> encodePoint(Point point) {
        List<Integer> xy = new ArrayList<Integer>(2);
        xy.add(point.x);
        xy.add(point.y);
        return xy;
    }

    public static boolean intToBool(int value) {
        return value != 0;
    }
}
