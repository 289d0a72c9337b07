/*
 * Records a path as an ordered list of points and keeps a running total of the distance along it.
 * Each segment is measured between neighbouring points with AppTools.getDistanceByMc. Points are
 * added and undone one at a time, and each change adjusts the total by the single segment it
 * touches, so the total stays the sum of segment lengths without a recount. The path can be
 * exported as JSON and the total shown as a distance string.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceRecorder {

    /**
     * Created in reset, which the constructor calls, so it is non-null for every later call.
     */
    private List<Point> points = null;
    private double distance;

    public DistanceRecorder() {
        reset();
    }

    public void reset() {
        if (points == null) {
            points = new ArrayList<Point>();
        }
        points.clear();
        distance = 0;
    }

    public void addPoint(Point pt) {
        if (points.size() < Integer.MAX_VALUE) {
            points.add(pt);

            if (points.size() > 1) {
                Point pt1 = points.get(points.size() - 2);
                double calDis = AppTools.getDistanceByMc(pt1, pt);
                // A point whose segment would bring the total to Long.MAX_VALUE or beyond is
                // removed again, leaving the list and the total as they were.
                if (distance < Long.MAX_VALUE - calDis) {
                    distance += calDis;
                } else {
                    points.remove(points.size() - 1);
                }
            }
        }
    }

    public void removeLastPoint() {
        // Subtracts the last segment before dropping its end point; with one point or none the
        // total is simply zeroed.
        if (points.size() > 1) {
            Point pt1 = points.get(points.size() - 1);
            Point pt2 = points.get(points.size() - 2);
            distance -= AppTools.getDistanceByMc(pt1, pt2);
        } else {
            distance = 0;
        }

        if (points.size() > 0) {
            points.remove(points.size() - 1);
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public String toJson() {
        // An empty path gives null rather than an empty dataset.
        if (points.size() == 0) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("x", points.get(i).x);
                obj.put("y", points.get(i).y);
            } catch (JSONException e1) {
            }
            jsonArray.put(obj);
        }
        try {
            jsonObj.put("dataset", jsonArray);
        } catch (JSONException e) {
        }
        return jsonObj.toString();
    }

    public String getDisplayDistance() {
        // A total below one after truncation shows as 0米; totals of 5000000 or more are capped, so
        // 6000000 shows as '>' followed by the formatted 5000000.
        if ((int) distance == 0) {
            return "0米";
        }
        if (distance >= 5000000) {
            return ">" + StringFormatUtils.formatDistanceString(5000000);
        }
        return StringFormatUtils.formatDistanceString((int) distance);
    }

}
