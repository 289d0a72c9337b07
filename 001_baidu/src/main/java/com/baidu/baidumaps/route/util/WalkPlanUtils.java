/*
 * Static helpers that read a walking-route plan result and turn it into values for display.
 * queryWalkPlan fetches the current plan from SearchResolver. The getters pull the start and end
 * name, uid and point, the taxi price, the steps and the summed distance or duration, and they
 * fall back to default labels, (0,0), 0 or null when fields are missing. buildRouteItems turns the
 * plan's steps into list rows framed by a start row and an end row. isRouteAvailable decides from
 * the option's disSy value whether the route may be shown, and it shows a toast for the rejected
 * cases.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.entity.pb.WalkPlan.Routes;
import com.baidu.entity.pb.WalkPlan.Routes.Legs;
import com.baidu.entity.pb.WalkPlan.Routes.Legs.Steps;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.baidumaps.route.RouteIconIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 步行路径规划 工具类
 */
public class WalkPlanUtils {
    public static WalkPlan queryWalkPlan() {
        return (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
    }

    public static String getStartName(WalkPlan walkPlan) {
        String name = null;
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            name = walkPlan.getOption().getStart().getWd();
        }
        // A missing or empty start name falls back to the fixed start label, so callers never get
        // null here.
        if (TextUtils.isEmpty(name)) {
            name = "起点";

        }
        return name;
    }

    public static String getStartUid(WalkPlan walkPlan) {
        String uid = null;
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            uid = walkPlan.getOption().getStart().getUid();
        }
        return uid;
    }

    public static Point getStartPoint(WalkPlan walkPlan) {
        // Stays (0,0) when the plan has no start option.
        Point startGeoPT = new Point(0, 0);
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            startGeoPT = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getStart().getSptList());
        }
        return startGeoPT;
    }

    public static String getEndName(WalkPlan walkPlan) {
        String name = null;
        // Of several end entries, the last one is taken as the destination. The same check guards
        // getEndUid and getEndPoint.
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().getEndCount() > 0
                && walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
            name = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1).getWd();
        }
        if (TextUtils.isEmpty(name)) {
            name = "终点";

        }
        return name;
    }

    public static String getEndUid(WalkPlan walkPlan) {
        String uid = null;
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().getEndCount() > 0
                && walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
            uid = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1).getUid();
        }
        return uid;
    }

    public static Point getEndPoint(WalkPlan walkPlan) {
        Point endGeoPT = new Point(0, 0);
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().getEndCount() > 0
                && walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
            endGeoPT = PBConvertUtil.decryptPointFromArray(walkPlan.getOption()
                    .getEnd(walkPlan.getOption().getEndCount() - 1).getSptList());
        }
        return endGeoPT;
    }

    public static int getTaxiPrice(WalkPlan walkPlan) {
        int price = 0;
        try {
            // Only the first taxi detail counts. A price is parsed only when it is all digits, so
            // "35" gives 35 and "35.5" gives 0. A digit string too large for int throws, and the
            // empty catch turns that into 0.
            if (walkPlan != null && walkPlan.hasTaxi() && walkPlan.getTaxi().getDetailCount() > 0) {
                if (walkPlan.getTaxi().getDetail(0) != null
                        && !TextUtils.isEmpty(walkPlan.getTaxi().getDetail(0).getTotalPrice())) {
                    if (TextUtils.isDigitsOnly(walkPlan.getTaxi().getDetail(0).getTotalPrice())) {
                        price = Integer.parseInt(walkPlan.getTaxi().getDetail(0).getTotalPrice());
                    }
                }
            }
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * Reads only the first leg of the first route and returns null when either is absent.
     */
    public static List<Steps> getSteps(WalkPlan walkPlan) {
        List<Steps> stepsList = null;
        if (walkPlan != null && walkPlan.getRoutesCount() > 0 && walkPlan.getRoutes(0).getLegsCount() > 0) {
            stepsList = walkPlan.getRoutes(0).getLegs(0).getStepsList();
        }

        return stepsList;
    }

    /**
     * 得到路径listitem
     */
    public static void buildRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        // Rows are added to the caller's list. Without a plan or steps the list is left untouched.
        WalkPlan walkPlan = queryWalkPlan();
        if (walkPlan == null) {
            return;
        }
        List<Steps> stepsList = WalkPlanUtils.getSteps(walkPlan);
        if (stepsList == null) {
            return;
        }
        Steps pbStep;
        HashMap<String, Object> map;
        for (int i = 0; i < stepsList.size(); i++) {
            pbStep = stepsList.get(i);
            map = new HashMap<String, Object>();
            // 步行方式及路径描述
            if (pbStep.getCircleRoad() > 0) {
                map.put("ItemImage", RouteIconIds.singleIconIds[pbStep.getCircleRoad()]);
            } else if (pbStep.getWalkType() > 0) {
                map.put("ItemImage", RouteIconIds.stepIconIds[pbStep.getWalkType()]);
            } else if (pbStep.getTurnType() >= 0) {
                map.put("ItemImage", RouteIconIds.busIconIds[pbStep.getTurnType()]);
            } else {
                map.put("ItemImage", R.drawable.icon_nav_node);
            }
            map.put("ItemInstrution", pbStep.getInstructions());
            map.put("ItemStreetScape", pbStep.getHasPanid());
            listItem.add(map);
        }

        // start
        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.nav_route_result_start_point);
        map.put("ItemInstrution", getStartName(walkPlan));
        // The start row goes to index 0 of the whole list, ahead of any rows the caller already
        // had, and the end row is appended last.
        listItem.add(0, map);
        // end
        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.nav_route_result_end_point);
        map.put("ItemInstrution", getEndName(walkPlan));
        listItem.add(map);
    }

    /**
     * Sums the legs of every route, unlike getSteps, which reads one leg. For example, legs of 300
     * and 450 give 750.
     */
    public static int getTotalDistance(WalkPlan walkPlan) {
        int distance = 0;
        if (walkPlan != null) {
            for (Routes route : walkPlan.getRoutesList()) {
                for (Legs leg : route.getLegsList()) {
                    distance += leg.getDistance();
                }
            }
        }

        return distance;
    }

    public static int getTotalDuration(WalkPlan walkPlan) {
        int duration = 0;
        if (walkPlan != null) {
            for (Routes route : walkPlan.getRoutesList()) {
                for (Legs leg : route.getLegsList()) {
                    duration += leg.getDuration();
                }
            }
        }

        return duration;
    }

    /**
     * 判断是否允许展示步行路线
     *
     * @return
     */
    public static boolean isRouteAvailable(WalkPlan walkPlan) {
        // A null plan gives false. disSy 0 or any value other than 1 and 3 gives true. Values 1
        // and 3 give false and also show a too-far or same-start-and-end toast.
        boolean ret = false;
        if (walkPlan != null && walkPlan.getOption() != null) {
            int disSy = walkPlan.getOption().getDisSy();
            switch (disSy) {
                case 0:
                    ret = true;
                    break;
                case 1:
                    ret = false;
                    MToast.show(MapSdk.getContext(), MapSdk.getContext().getString(R.string.foot_route_too_far));
                    break;
                case 3:
                    ret = false;
                    MToast.show(MapSdk.getContext(), MapSdk.getContext().getString(R.string.foot_route_same_start_end));
                    break;
                default:
                    ret = true;
                    break;
            }

        }
        return ret;
    }

}
