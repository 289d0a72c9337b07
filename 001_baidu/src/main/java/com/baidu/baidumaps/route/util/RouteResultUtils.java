/*
 * Read-only helpers over the current driving search. Most take the Cars message returned by
 * getSearchCars and pull out start and end names, UIDs and points, per-route duration, distance,
 * main roads and traffic, and taxi price, returning null, 0 or an empty string when a field along
 * the way is missing. Others read RouteSearchModel.carList, the per-route Car list, to build
 * instruction rows for a list adapter or to pick a route by position. buildLabelsJson places up to
 * three route labels at the points where one route lies farthest from another, using
 * findFarthestPoint and pointDistance. The remaining methods turn a traffic condition value and
 * RoutePreferences settings into display text.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.detail.RouteResultController;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteResultUtils {
    /**
     * Fetches the cached result stored under result type 18 in SearchResolver and casts it to
     * Cars; the helpers here taking Cars accept a null return directly.
     */
    public static Cars getSearchCars() {
        return (Cars) SearchResolver.getInstance().queryMessageLiteResult(18);
    }

    /**
     * Null when cars is null or the start lacks a wd field; otherwise the start's wd text.
     */
    public static String getStartName(Cars cars) {
        String startName = null;
        if (cars == null) {
            return startName;
        } else if (cars.hasOption() && cars.getOption().hasStart()
                && cars.getOption().getStart().hasWd()) {
            startName = cars.getOption().getStart().getWd();
        }
        return startName;
    }

    /**
     * Uses the last entry of the option's end list, so when several ends exist only the final one
     * is named; null when that list is empty.
     */
    public static String getEndName(Cars cars) {
        String endName = null;
        if (cars == null) {
            return endName;
        } else if (cars.hasOption() && cars.getOption().getEndCount() > 0
                && cars.getOption().getEnd(cars.getOption().getEndCount() - 1) != null) {
            endName = cars.getOption().getEnd(cars.getOption().getEndCount() - 1).getWd();
        }
        return endName;
    }

    /**
     * Null unless the start carries spt values, which PBConvertUtil.decryptPointFromArray turns
     * into a Point.
     */
    public static Point getStartPoint(Cars cars) {
        Point startGeoPT = null;
        if (cars == null) {
            return startGeoPT;
        } else if (cars.hasOption() && cars.getOption().hasStart()
                && cars.getOption().getStart().getSptCount() > 0) {
            startGeoPT = PBConvertUtil.decryptPointFromArray(cars.getOption()
                    .getStart().getSptList());
        }
        return startGeoPT;
    }

    public static String getStartUid(Cars cars) {
        String uid = null;
        if (cars == null) {
            return uid;
        } else if (cars.hasOption() && cars.getOption().hasStart()
                && cars.getOption().getStart().hasUid()) {
            uid = cars.getOption().getStart().getUid();
        }
        return uid;
    }

    /**
     * Like getEndName, reads the last end entry, and returns null when that entry has no uid.
     */
    public static String getEndUid(Cars cars) {
        String uid = null;
        if (cars == null) {
            return uid;
        } else if (cars.hasOption() && cars.getOption().getEndCount() > 0
                && cars.getOption().getEnd(cars.getOption().getEndCount() - 1) != null
                && cars.getOption().getEnd(cars.getOption().getEndCount() - 1).hasUid()) {
            uid = cars.getOption().getEnd(cars.getOption().getEndCount() - 1)
                    .getUid();
        }
        return uid;
    }

    /**
     * Sums the duration of every leg of route index; 0 for null cars, missing content or an index
     * at or past the route count. Example: legs of 300 and 420 give 720.
     */
    public static int getRouteDuration(Cars cars, int index) {
        int duration = 0;
        if (cars == null) {
            return duration;
        } else if (cars.hasContent() && cars.getContent().getRoutesCount() > 0
                && cars.getContent().getRoutesCount() > index
                && cars.getContent().getRoutes(index) != null) {
            Cars.Content.Routes pbRoute = cars.getContent().getRoutes(index);
            List<Cars.Content.Routes.Legs> pbLegs = pbRoute.getLegsList();
            for (Cars.Content.Routes.Legs legs : pbLegs) {
                duration += legs.getDuration();
            }
        }
        return duration;
    }

    /**
     * Same guards and summing as getRouteDuration, over leg distances; getTaxiPrice uses this
     * total as its cut-off.
     */
    public static int getRouteDistance(Cars cars, int index) {
        int distance = 0;
        if (cars == null) {
            return distance;
        } else if (cars.hasContent() && cars.getContent().getRoutesCount() > 0
                && cars.getContent().getRoutesCount() > index
                && cars.getContent().getRoutes(index) != null) {
            Cars.Content.Routes pbRoute = cars.getContent().getRoutes(index);
            List<Cars.Content.Routes.Legs> pbLegs = pbRoute.getLegsList();
            for (Cars.Content.Routes.Legs legs : pbLegs) {
                distance += legs.getDistance();
            }
        }
        return distance;
    }

    public static Point getEndPoint(Cars cars) {
        Point endGeoPT = null;
        if (cars == null) {
            return endGeoPT;
        } else if (cars.hasOption() && cars.getOption().getEndCount() > 0
                && cars.getOption().getEnd(cars.getOption().getEndCount() - 1) != null) {
            endGeoPT = PBConvertUtil.decryptPointFromArray(cars.getOption()
                    .getEnd(cars.getOption().getEndCount() - 1).getSptList());
        }
        return endGeoPT;
    }

    public static boolean hasTraffics(Cars cars) {
        return cars != null && cars.hasContent() && cars.getContent().getTrafficsCount() > 0;
    }

    /**
     * Appends to listItem without clearing it. The focused car from RouteSearchModel.getCarFocus
     * supplies route 0, leg 0, and each non-null step becomes one row with ItemImage and
     * ItemInstrution keys.
     */
    public static void fillRouteSteps(ArrayList<HashMap<String, Object>> listItem) {
        List<Car> carList = RouteSearchModel.getInstance().carList;
        if (carList == null || carList.size() < 1 || carList.size() <= RouteSearchModel.getInstance().getCarFocus()) {
            return;
        }
        Car car = carList.get(RouteSearchModel.getInstance().getCarFocus());
        if (car == null || car.getRoutesCount() <= 0
                || car.getRoutes(0).getLegsCount() <= 0
                || car.getRoutes(0).getLegs(0) == null
                || car.getRoutes(0).getLegs(0).getStepsList() == null) {
            return;
        }

        List<Car.Routes.Legs.Steps> stepsList = car.getRoutes(0).getLegs(0).getStepsList();

        for (int i = 0; i < stepsList.size(); i++) {
            Car.Routes.Legs.Steps steps = stepsList.get(i);
            if (steps == null) {
                continue;
            }
            HashMap<String, Object> item = new HashMap<String, Object>();
            // Turn codes 1 to 14 pick their own icon; 0, negatives and 15 or more fall back to
            // turnIconIds[0].
            if (steps.getTurn() < 15 && steps.getTurn() > 0) {
                item.put("ItemImage", RouteResultController.turnIconIds[steps.getTurn()]);
            } else {
                item.put("ItemImage", RouteResultController.turnIconIds[0]);
            }
            item.put("ItemInstrution", steps.getInstructions());
            listItem.add(item);
        }

        // Start and end rows are added only when the search result is present. Example: three
        // steps grow the list by five rows, start first and end last; without the result they grow
        // it by three.
        Cars cars = getSearchCars();
        if (cars == null) {
            return;
        }
        //添加起点
        HashMap<String, Object> start = new HashMap<String, Object>();
        start.put("ItemImage", R.drawable.nav_route_result_start_point);
        start.put("ItemInstrution", getStartName(cars));
        // Inserting at index 0 places the start row ahead of anything listItem already held, not
        // just ahead of the new step rows.
        listItem.add(0, start);

        //添加终点
        HashMap<String, Object> end = new HashMap<String, Object>();
        end.put("ItemImage", R.drawable.nav_route_result_end_point);
        end.put("ItemInstrution", getEndName(cars));
        listItem.add(end);
    }

    /**
     * Returns taxi entry index's total price only when that route's summed distance is under
     * 100000 and the entry exists, otherwise null. A null cars gives distance 0, passes the first
     * test and is then stopped by the null check.
     */
    public static String getTaxiPrice(int index) {
        Cars cars = getSearchCars();
        String totalPrice = null;

        if (getRouteDistance(cars, index) < 100000
                && cars != null
                && cars.hasContent()
                && cars.getContent().getTaxisCount() > index
                && cars.getContent().getTaxis(index) != null) {
            totalPrice = cars.getContent().getTaxis(index).getTotalPrice();
        }

        return totalPrice;
    }

    /**
     * Route 0 of the car at pos, or null when pos is out of range or the car has no routes.
     */
    public static Car.Routes getCarRoute(int pos) {
        Car car = getCar(pos);
        if (car == null) {
            return null;
        }
        List<Car.Routes> routes = car.getRoutesList();
        if (routes == null || routes.isEmpty()) {
            return null;
        }
        return routes.get(0);
    }

    public static Car getCar(int pos) {
        List<Car> carList = RouteSearchModel.getInstance().carList;
        if (carList == null || carList.size() <= 0 || carList.isEmpty() || carList.size() <= pos) {
            return null;
        }
        return carList.get(pos);
    }

    /**
     * True only when the option sets avoidJam to a value above 0.
     */
    public static boolean isAvoidJam() {
        Cars cars = getSearchCars();
        return (cars != null && cars.hasOption() && cars.getOption().hasAvoidJam() && cars.getOption().getAvoidJam() > 0);
    }

    /**
     * getMrsl, getMainRoads and getTrafficCondition share one guard and return their default (""
     * or 0) unless pos is below the route count and that route exists.
     */
    public static String getMrsl(Cars cars, int pos) {
        String mrsl = "";
        if (cars != null && cars.hasContent()
                && cars.getContent().getRoutesCount() > pos && cars.getContent().getRoutes(pos) != null) {
            mrsl = cars.getContent().getRoutes(pos).getMrsl();
        }
        return mrsl;
    }

    public static String getMainRoads(Cars cars, int pos) {
        String mainRoads = "";
        if (cars != null && cars.hasContent()
                && cars.getContent().getRoutesCount() > pos && cars.getContent().getRoutes(pos) != null) {
            mainRoads = cars.getContent().getRoutes(pos).getMainRoads();
        }
        return mainRoads;
    }

    public static int getTrafficCondition(Cars cars, int pos) {
        int trafficCondition = 0;
        if (cars != null && cars.hasContent()
                && cars.getContent().getRoutesCount() > pos && cars.getContent().getRoutes(pos) != null) {
            trafficCondition = cars.getContent().getRoutes(pos).getTrafficCondition();
        }
        return trafficCondition;
    }

    /**
     * build lables(自定义label静态接口).
     *
     * @return label string, or null if the list is empty
     */
    public static String buildLabelsJson(List<Car> listCar) {
        // One label per car, up to three: the first car's label sits where its route is farthest
        // from the second's, the second's where it is farthest from the first's, and the third's
        // where it is farthest from the first's. With one car no point is computed and the result
        // is {"label":[]}.
        if (listCar == null || listCar.size() == 0) {
            return null;
        }
        // 最多只能显示3条路线标签
        Point pointA = null;  // 第1条路线上距第2条路线最远的点
        Point pointB = null;  // 第2条路线上距第1条路线最远的点
        Point pointC = null;  // 第3条路线上距第1条路线最远的点

        if (listCar.size() >= 2) {
            List<Car.Routes> routeListA = listCar.get(0).getRoutesList();
            List<Car.Routes> routeListB = listCar.get(1).getRoutesList();
            if (routeListA != null && routeListB != null) {
                // Each comparison uses the steps of route 0, leg 0 of both cars.
                pointA = findFarthestPoint(routeListA.get(0).getLegs(0).getStepsList(),
                        routeListB.get(0).getLegs(0).getStepsList());
                pointB = findFarthestPoint(routeListB.get(0).getLegs(0).getStepsList(),
                        routeListA.get(0).getLegs(0).getStepsList());
            }
        }

        if (listCar.size() >= 3) {
            List<Car.Routes> routeListA = listCar.get(0).getRoutesList();
            List<Car.Routes> routeListC = listCar.get(2).getRoutesList();
            if (routeListA != null && routeListC != null) {
                pointC = findFarthestPoint(routeListC.get(0).getLegs(0).getStepsList(),
                        routeListA.get(0).getLegs(0).getStepsList());
            }
        }

        // The list always holds three entries, some possibly null, lined up with car indexes 0 to
        // 2; a fourth or later car gets no label.
        ArrayList<Point> points = new ArrayList<Point>();
        points.add(pointA);
        points.add(pointB);
        points.add(pointC);
        JSONObject labelRoot = new JSONObject();
        JSONArray labels = new JSONArray();
        try {
            for (int i = 0; i < listCar.size(); i++) {
                JSONObject labelObj = new JSONObject();

                Point point = null;
                if (points.size() > i) {
                    point = points.get(i);
                }

                // A car whose point is null is skipped, so the array can hold fewer entries than
                // cars while keeping car order.
                if (point != null) {
                    JSONObject pt = new JSONObject();
                    pt.put("x", point.x);
                    pt.put("y", point.y);
                    labelObj.put("pt", pt);

                    // The align value depends only on the car's index.
                    if (i == 0) {
                        labelObj.put("align", 6);
                    } else if (i == 1) {
                        labelObj.put("align", 5);
                    } else if (i == 2) {
                        labelObj.put("align", 4);
                    }
                    labels.put(labelObj);
                }
            }
            labelRoot.put("label", labels);
        } catch (Exception e) {

        }

        // An exception inside the try is ignored and whatever labelRoot holds at that point is
        // returned, which can be "{}" with no label key.
        return labelRoot.toString();
    }

    /**
     * Returns the step start point of listA whose shortest distance to the step start points of listB is largest.
     */
    private static Point findFarthestPoint(List<Car.Routes.Legs.Steps> listA,
                                           List<Car.Routes.Legs.Steps> listB) {
        if (listA == null || listA.size() == 0 || listB == null || listB.size() == 0) {
            return null;
        }
        int index_listA = 0;
        double maxDistance = 0;    // 最短距离中的最长距离
        double point_listA_distance = 0;  // A线上依次取出的点，与B线所有点的最短距离
        // For each step of A, the inner loop finds its smallest distance to any step of B; the
        // outer test keeps the step whose smallest distance is largest.
        for (int i = 0; i < listA.size(); i++) {
            ComplexPt complexPtA = ComplexPt.createComplexPt(listA.get(i).getSpathList());
            // A step with an empty path, in either list, makes the whole search return null.
            if (complexPtA == null || complexPtA.isEmpty()) {
                return null;
            }
            // Each step is represented by the first point of the first part of its spath.
            Point point_listA = complexPtA.mGeoPt.get(0).get(0);
            for (int j = 0; j < listB.size(); j++) {
                ComplexPt complexPtB = ComplexPt.createComplexPt(listB.get(j).getSpathList());
                if (complexPtB == null || complexPtB.isEmpty()) {
                    return null;
                }
                Point point_listB = complexPtB.mGeoPt.get(0).get(0);
                // The first B point seeds the minimum and later points can only lower it.
                if (j == 0) {
                    point_listA_distance = pointDistance(point_listA, point_listB);
                } else {
                    double tempDistance = pointDistance(point_listA, point_listB);
                    if (tempDistance < point_listA_distance) {
                        point_listA_distance = tempDistance;
                    }
                }
            }
            // 比较point_listA_distance
            if (point_listA_distance >= maxDistance) {
                maxDistance = point_listA_distance;
                index_listA = i;
            }
        }
        // index_listA is always below listA.size() here, so the chosen step's path is rebuilt and
        // its first point returned.
        ComplexPt complexPt = (listA.size() > index_listA) ? ComplexPt.createComplexPt(
                listA.get(index_listA).getSpathList()) : null;
        return (complexPt != null && !complexPt.isEmpty() ? complexPt.mGeoPt.get(0).get(0) : null);
    }

    /**
     * Coordinates are divided by 1000 and truncated before a Euclidean distance is taken. Example:
     * (5000, 3000) and (8999, 7000) become (5, 3) and (8, 7), differing by 3 and 4, giving 5. The
     * swapped x/y local names leave the result unchanged, since the formula is symmetric.
     */
    private static double pointDistance(Point pointA, Point pointB) {
        int devide = 1000;
        int y_A = (int) (pointA.x / devide);
        int x_A = (int) (pointA.y / devide);
        int y_B = (int) (pointB.x / devide);
        int x_B = (int) (pointB.y / devide);

        double distance = Math.sqrt(Math.abs(x_A - x_B) * Math.abs(x_A - x_B) +
                Math.abs(y_A - y_B) * Math.abs(y_A - y_B));
        return distance;
    }

    /**
     * 1 to 14 gives green 畅通, 15 to 24 yellow 缓行, 25 to 30 red 拥堵, wrapped by
     * RouteUtils.wrapColorFont; 0, negatives and values above 30 give null.
     */
    public static String getTrafficConditionText(int trafficCondition) {
        String tc = null;
        if (trafficCondition > 0 && trafficCondition < 15) {
            tc = RouteUtils.wrapColorFont("#0fca00", "畅通");
        } else if (trafficCondition >= 15 && trafficCondition < 25) {
            tc = RouteUtils.wrapColorFont("#ffc600", "缓行");
        } else if (trafficCondition >= 25 && trafficCondition <= 30) {
            tc = RouteUtils.wrapColorFont("#ff0000", "拥堵");
        }
        return tc;
    }

    /**
     * Joins the enabled drive preferences with " | ". Example: both set gives "避免收费 | 避开高速路";
     * neither set gives an empty string.
     */
    public static String getPreferenceText() {
        StringBuffer preBuffer = new StringBuffer();

        if (RoutePreferences.getInstance().isDriveAvoidCharge()) {
            preBuffer.append("避免收费");
        }

        if (RoutePreferences.getInstance().isDriveNotMotorway()) {
            if (!TextUtils.isEmpty(preBuffer)) {
                preBuffer.append(" | ");
            }
            preBuffer.append("避开高速路");
        }
        return preBuffer.toString();
    }

}
