/*
 * Computes map bounding boxes for car, walk and bus route results, parses plan-node strings and
 * checks whether route data is complete. Each bound method turns every usable step's path into a
 * ComplexPt and seeds a MapBound with the first box it finds. It then widens the bound with each
 * later box so the result covers all of them. Car data comes through RouteResultUtils and
 * RouteSearchModel's carList, walk and bus results are passed in, and the bus bounds share
 * initBound and expandBound.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.List;

public class RouteBoundsUtils {

    /**
     * Returns a fresh MapBound, never null, when the route is missing or its first leg has no
     * steps, so callers may get an unset bound. Only leg 0 is measured.
     */
    public static MapBound getCarRouteBound(int routeIndex) {

        MapBound bound = new MapBound();

        Car.Routes mPBRoutes = RouteResultUtils.getCarRoute(routeIndex);
        if(mPBRoutes == null || mPBRoutes.getLegsCount() <= 0 || mPBRoutes.getLegs(0) == null || mPBRoutes.getLegs(0).getStepsCount() <= 0)
            return bound;

        List<Car.Routes.Legs.Steps> steps = mPBRoutes.getLegs(0).getStepsList();

        if(steps == null) return bound;

        // bFlag stays false until a step yields a ComplexPt, so the first real box replaces the
        // corners the new MapBound started with instead of being merged with them.
        boolean bFlag = false;
        for (int i = 0; i < steps.size(); i++) {

            ComplexPt complexPoint = null;
            complexPoint = ComplexPt.createComplexPt(steps.get(i).getSpathList());

            if (!bFlag && complexPoint != null) {
                bFlag = true;
                bound.leftBottomPt.x = complexPoint.mLL.x;
                bound.leftBottomPt.y = complexPoint.mLL.y;
                bound.rightTopPt.x = complexPoint.mRu.x;
                bound.rightTopPt.y = complexPoint.mRu.y;
            } else if (complexPoint != null) {
                // Keeps the smaller lower-left and larger upper-right coordinates: boxes
                // (10,20)-(30,40) and (5,25)-(35,38) merge to (5,20)-(35,40).
                bound.leftBottomPt.x = bound.leftBottomPt.x < complexPoint.mLL.x ? bound.leftBottomPt.x
                        : complexPoint.mLL.x;
                bound.leftBottomPt.y = bound.leftBottomPt.y < complexPoint.mLL.y ? bound.leftBottomPt.y
                        : complexPoint.mLL.y;
                bound.rightTopPt.x = bound.rightTopPt.x > complexPoint.mRu.x ? bound.rightTopPt.x : complexPoint.mRu.x;
                bound.rightTopPt.y = bound.rightTopPt.y > complexPoint.mRu.y ? bound.rightTopPt.y : complexPoint.mRu.y;
            }
        }

        return bound;
    }

    /**
     * Returns null only for a null plan; with no steps or no convertible step it returns an unset
     * MapBound. Unlike the car and bus bounds, the corners here are converted points, not raw
     * ComplexPt values.
     */
    public static MapBound getWalkRouteBound(WalkPlan mRouteResult) {
        if (mRouteResult == null) {
            return null;
        }
        MapBound mPbBound = new MapBound();
        List<WalkPlan.Routes.Legs.Steps> routesSteps = WalkPlanUtils.getSteps(mRouteResult);
        boolean bFlag = false;
        if (routesSteps != null) {
            for (int i = 0; i < routesSteps.size(); i++) {
                ComplexPt complexPoint = null;
                complexPoint = ComplexPt.createComplexPt(routesSteps.get(i).getSpathList());
                if (complexPoint == null) {
                    continue;
                }
                // Each corner is divided by 100000.0 and passed with the "gcj02" tag to
                // LocationMgr, so a raw x of 11632000 is sent as 116.32.
                Point pt3L = LocationMgr.getInstance().Coordinate_encryptEx(complexPoint.mLL.x / 100000.0f,
                        complexPoint.mLL.y / 100000.0f, "gcj02");
                Point pt3R = LocationMgr.getInstance().Coordinate_encryptEx(complexPoint.mRu.x / 100000.0f,
                        complexPoint.mRu.y / 100000.0f, "gcj02");
                // A step is skipped if either corner fails to convert, so converted and
                // unconverted values are never mixed in one box.
                if (pt3L == null || pt3R == null) {
                    continue;
                }
                if (!bFlag && complexPoint != null) {
                    bFlag = true;
                    mPbBound.leftBottomPt.x = pt3L.x;
                    mPbBound.leftBottomPt.y = pt3L.y;
                    mPbBound.rightTopPt.x = pt3R.x;
                    mPbBound.rightTopPt.y = pt3R.y;
                } else if (complexPoint != null) {
                    mPbBound.leftBottomPt.x = mPbBound.leftBottomPt.x < pt3L.x ? mPbBound.leftBottomPt.x : pt3L.x;
                    mPbBound.leftBottomPt.y = mPbBound.leftBottomPt.y < pt3L.y ? mPbBound.leftBottomPt.y : pt3L.y;
                    mPbBound.rightTopPt.x = mPbBound.rightTopPt.x > pt3R.x ? mPbBound.rightTopPt.x : pt3R.x;
                    mPbBound.rightTopPt.y = mPbBound.rightTopPt.y > pt3R.y ? mPbBound.rightTopPt.y : pt3R.y;
                }
            }
        }
        return mPbBound;
    }

    /**
     * Returns null for a missing result, an index at or past the route count, a missing route, or
     * a route whose first leg has no steps. Only the first sub-step of each step is measured, and
     * steps without sub-steps are skipped. If no step yields a ComplexPt, the result is an unset
     * MapBound.
     */
    public static MapBound getBusRouteBound(Bus mRouteResult, int routeIndex) {

        if (mRouteResult == null || mRouteResult.getRoutesCount() == 0
                || routeIndex >= mRouteResult.getRoutesList().size()) {
            return null;
        }
        Bus.Routes mPBRoutes = mRouteResult.getRoutesList().get(routeIndex);

        if (mPBRoutes == null) {
            return null;
        }
        MapBound mPbBound = new MapBound();
        boolean bFlag = false;
        if (mPBRoutes.getLegsCount() == 0 || mPBRoutes.getLegs(0).getStepsCount() == 0) {
            return null;
        }
        for (int i = 0; i < mPBRoutes.getLegs(0).getStepsList().size(); i++) {
            if (mPBRoutes.getLegs(0).getStepsList().get(i).getStepCount() <= 0) {
                continue;
            }

            ComplexPt complexPt = ComplexPt.createComplexPt(mPBRoutes.getLegs(0).getStepsList().get(i).getStep(0)
                    .getSpathList());

            if (complexPt != null && !bFlag) {
                bFlag = true;
                initBound(mPbBound, complexPt);

            } else if (complexPt != null) {
                expandBound(mPbBound, complexPt);
            }

        }

        return mPbBound;
    }

    /**
     * 为bound设置初始值
     */
    private static void initBound(MapBound bound, ComplexPt pt) {
        // Writes into the bound's existing corner points rather than replacing them with the
        // ComplexPt's points.
        bound.leftBottomPt.x = pt.mLL.x;
        bound.leftBottomPt.y = pt.mLL.y;
        bound.rightTopPt.x = pt.mRu.x;
        bound.rightTopPt.y = pt.mRu.y;
    }

    /**
     * 将bound扩大到包括point
     */
    private static void expandBound(MapBound bound, ComplexPt pt) {
        // Each axis is widened on its own; a box already inside the bound leaves it unchanged.
        bound.leftBottomPt.x = bound.leftBottomPt.x < pt.mLL.x ? bound.leftBottomPt.x : pt.mLL.x;
        bound.leftBottomPt.y = bound.leftBottomPt.y < pt.mLL.y ? bound.leftBottomPt.y : pt.mLL.y;
        bound.rightTopPt.x = bound.rightTopPt.x > pt.mRu.x ? bound.rightTopPt.x : pt.mRu.x;
        bound.rightTopPt.y = bound.rightTopPt.y > pt.mRu.y ? bound.rightTopPt.y : pt.mRu.y;
    }

    /**
     * Follows the same null rules as getBusRouteBound, but a step counts only when its first
     * sub-step has type 1 or 2. A route with no such sub-step yields an unset MapBound.
     */
    public static MapBound getBusRouteBoundByType(Bus mPBBus, int mCurrentRouteIndex) {
        if (mPBBus == null) {
            return null;
        }
        Bus.Routes mPBRoutes = null;

        if (mPBBus.getRoutesCount() > mCurrentRouteIndex) {
            mPBRoutes = mPBBus.getRoutes(mCurrentRouteIndex);
        }
        if (mPBRoutes == null) {
            return null;
        }
        MapBound mPbBound = new MapBound();
        boolean bFlag = false;
        Bus.Routes.Legs mPBLegs = null;
        if (mPBRoutes.getLegsCount() > 0) {
            mPBLegs = mPBRoutes.getLegs(0);
        }
        if (mPBLegs == null) {
            return null;
        }
        List<Bus.Routes.Legs.Steps> steps = mPBLegs.getStepsList();

        for (int i = 0; i < steps.size(); i++) {
            ComplexPt complexPt = null;
            if (steps.get(i).getStepList().size() <= 0) {
                continue;
            }
            Bus.Routes.Legs.Steps.Step stepInStep = steps.get(i).getStep(0);
            int type = stepInStep.getType();
            if (1 <= type && type <= 2) {
                complexPt = ComplexPt.createComplexPt(steps.get(i).getStep(0).getSpathList());
            }

            if (complexPt != null && !bFlag) {
                bFlag = true;
                initBound(mPbBound, complexPt);

            } else if (complexPt != null) {
                expandBound(mPbBound, complexPt);
            }
        }

        return mPbBound;
    }

    /**
     * 解析planning 返回的point uid 信息
     */
    public static boolean parsePlanNode(String pointStr, PlanNodeInfo planNode) {

        // Fills planNode in place and returns whether the string was understood; a null planNode
        // gives false before the string is read.
        if (planNode == null) {
            return false;
        }
        final String TOSTR = "to:";
        // When a "to:" marker is present, only the text after the last colon is kept.
        if (pointStr.contains(TOSTR)) {
            int toIdx = pointStr.lastIndexOf(":");
            if (toIdx != -1 && toIdx + 1 < pointStr.length()) {
                pointStr = pointStr.substring(toIdx + 1);
            }
        }

        String type = pointStr.substring(0, 1);
        // If the first character is not a digit, the exception is swallowed and planNode.type
        // keeps its earlier value, which then drives the switch.
        try {
            planNode.type = Integer.parseInt(type);
        } catch (NumberFormatException e) {

        }

        String value = pointStr.substring(1);
        // When the text after the type digit starts with "$", element 0 is empty. For example,
        // "1$x$u1$y$12.7,34.2$z$Home" splits into seven parts, giving uid u1, point (12,34) and
        // keyword Home.
        String[] arrValue = value.split("\\$");
        switch (planNode.type) {
        case 0:
            planNode.type = 0;
            planNode.uid = arrValue[2];
            // With seven or more fields, a non-empty field 4 is read as "x,y" doubles truncated to
            // int and upgrades the node to type 1, and an empty field 6 gets a fixed default name.
            // With fewer fields only the uid is set, but true is still returned.
            if (arrValue.length >= 7) {
                String name = arrValue[4];
                if (!name.equals("")) {

                    String nameArray[] = name.split(",");
                    if (nameArray != null && nameArray.length != 0) {
                        if (planNode.pt == null) {
                            planNode.pt = new Point();
                        }
                        planNode.pt.x = (int) Double.parseDouble(nameArray[0]);
                        planNode.pt.y = (int) Double.parseDouble(nameArray[1]);
                        planNode.type = 1;
                    }
                }

                if (arrValue[6] == null || arrValue[6].equals("")) {
                    planNode.keyword = "未命名点";
                } else {
                    planNode.keyword = arrValue[6];
                }
            }

            return true;
        case 1:
            // Types 1 and 2 need at least seven fields; type 2 takes only the uid and keyword and
            // leaves pt untouched.
            if (arrValue.length < 7) {
                return false;
            }
            planNode.type = 1;
            planNode.uid = arrValue[2];
            String name = arrValue[4];
            String nameArray[] = name.split(",");
            if (nameArray != null && nameArray.length != 0) {
                if (planNode.pt == null) {
                    planNode.pt = new Point();
                }
                planNode.pt.x = (int) Double.parseDouble(nameArray[0]);
                planNode.pt.y = (int) Double.parseDouble(nameArray[1]);
            }
            planNode.keyword = arrValue[6];
            return true;
        case 2:
            if (arrValue.length < 7) {
                return false;
            }
            planNode.type = 2;
            planNode.uid = arrValue[2];
            planNode.keyword = arrValue[6];
            return true;
        }
        // Any type other than 0, 1 or 2 is rejected.
        return false;
    }

    /**
     * Returns true only if getSearchCars() is non-null and carList has a Car at that index whose
     * first route, first leg and first step all exist.
     */
    public static boolean isCarRouteValid(int mCurrentRouteIndex) {
        List<Car> result = RouteSearchModel.getInstance().carList;
        // Car steps has data
        if (RouteResultUtils.getSearchCars() == null || result.size() <= 0 || mCurrentRouteIndex >= result.size() || result.get(mCurrentRouteIndex) == null) {
            return false;
        } else if (result.get(mCurrentRouteIndex).getRoutesCount() <= 0 ||  result.get(mCurrentRouteIndex).getRoutes(0) == null) {
            return false;
        } else if (result.get(mCurrentRouteIndex).getRoutes(0).getLegsCount() <= 0 ||  result.get(mCurrentRouteIndex).getRoutes(0).getLegs(0) == null) {
            return false;
        } else if (result.get(mCurrentRouteIndex).getRoutes(0).getLegs(0).getStepsCount() <= 0 ||  result.get(mCurrentRouteIndex).getRoutes(0).getLegs(0).getSteps(0) == null) {
            return false;
        }
        return true;
    }

    public static boolean isWalkStartInvalid(WalkPlan mRouteResult){
        // The start is valid only when its spt list has exactly two entries; any missing level
        // also counts as invalid.
        if(mRouteResult == null || mRouteResult.getOption() == null || mRouteResult.getOption().getStart() == null ||
                mRouteResult.getOption().getStart().getSptCount() != 2)
            return true;
        return false;
    }

    public static boolean isWalkEndInvalid(WalkPlan mRouteResult){
        // Applies the same two-entry test to the first end entry; an empty end list counts as
        // invalid.
        if(mRouteResult == null || mRouteResult.getOption() == null || mRouteResult.getOption().getEndCount() <= 0 ||
                mRouteResult.getOption().getEnd(0) == null ||
                mRouteResult.getOption().getEnd(0).getSptCount() != 2)
            return true;
        return false;
    }

    public static String getEndNodeUid(){
        RouteSearchParam param = RouteSearchModel.getInstance().getRouteSearchParam();
        // An empty string replaces any missing param, end node or uid, so the result is never
        // null.
        if(param == null || param.mEndNode == null || param.mEndNode.uid == null){
            return "";
        }
        return param.mEndNode.uid;
    }
}
