/*
 * Turns a WalkPlan into a JSON render dataset for the map. getRenderData flattens the steps of the
 * first route's legs into one list. It then writes path segments, the start node, one stop marker
 * per valid step and the end node into a single "dataset" array. Each call sets up a fresh
 * JsonBuilder and node counter, so elements get consecutive "in" values from 0 in the order they
 * are written. Any exception while building makes the whole call return an empty string.
 */
package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.entity.pb.WalkPlan.Option;
import com.baidu.entity.pb.WalkPlan.Routes;
import com.baidu.entity.pb.WalkPlan.Routes.Legs;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.util.JsonBuilder;

import java.util.LinkedList;
import java.util.List;

public class WalkRouteProvider implements RenderProvider {

    /**
     * Divisor that turns stored integer step coordinates into floats before encryption; for
     * example, 1234567 becomes 12.34567.
     */
    public static final int TEN_THOUSAND = 100000;
    private static final String TAG = WalkRouteProvider.class.getSimpleName();


    /**
     * Given route entity
     */
    private WalkPlan mWalkRoute;


    /**
     * Output JSON string
     */
    private JsonBuilder mJsonBuilder;


    /**
     * Temporary field
     */
    private int mNodeCount;


    public WalkRouteProvider(WalkPlan routeWalking) {
        mWalkRoute = routeWalking;
    }


    @Override
    public String getRenderData() {
        // Must run first: reusing the previous builder would append to the old JSON and continue
        // the old index count.
        resetTemporaryField();
        String json = "";
        try {
            /* Build JSON */
            WalkPlan.Routes.Legs legs = mergeLegs();
            // The write order below fixes the "in" indices. With 3 steps that all have valid start
            // locations, the paths get 0 to 2, the start node gets 3, the stops get 4 to 6 and the
            // end node gets 7.
            mJsonBuilder.object().key("dataset").arrayValue();

            addRoutePaths(legs);
            addRouteStartNode();
            addRouteSteps(legs);
            addRouteEndNode();

            mJsonBuilder.endArrayValue().endObject();
        } catch (Exception e) {
            return json;
        }

        json = mJsonBuilder.getJson();
        return json;
    }


    /**
     * Only routes(0) is read and any further routes are ignored. With no routes, the merged legs
     * are empty, so only the start node and, if present, the end node are written.
     */
    private WalkPlan.Routes.Legs mergeLegs() {
        WalkPlan.Routes.Legs legsMerged = new WalkPlan.Routes.Legs();
        if (mWalkRoute.getRoutesCount() > 0) {
            for (Routes.Legs legs : mWalkRoute.getRoutes(0).getLegsList()) {
                List<Legs.Steps> steps = legs.getStepsList();
                // A step list that is null adds nothing, and the loop moves on to the next leg.
                if (null != steps) {
                    for (Legs.Steps stp : steps) {
                        legsMerged.addSteps(stp);
                    }
                }
            }
        }
        return legsMerged;
    }


    private void resetTemporaryField() {
        mJsonBuilder = new JsonBuilder();
        mNodeCount = 0;
    }


    /**
     * Each step produces one path element whose geometry joins the previous step's points to its
     * own through ProviderUtils.connectPath. The first step has no predecessor, so null is passed
     * as the previous points. Both paths go through toComplexPtGCJ2MC before they are joined.
     */
    private void addRoutePaths(Legs legs) {

        for (int index = 0; index < legs.getStepsCount(); index++) {
            List<Integer> lastPath = null;
            List<Integer> currentPath = null;
            if (index > 0) { // lastPath
                Legs.Steps lastStep = legs.getStepsList()
                        .get(index - 1);
                lastPath = lastStep.getSpathList();
            }
            currentPath = legs.getStepsList().get(index)
                    .getSpathList();

            List<Integer> lastPoints = null;
            List<Integer> currentPoints = null;

            if (null != lastPath) {
                ComplexPt calibratedLastPt = ComplexPt
                        .createComplexPt(lastPath).toComplexPtGCJ2MC();
                lastPoints = calibratedLastPt.toIntArray();
            }

            if (null != currentPath) {
                ComplexPt calibratedCurrentPt = ComplexPt
                        .createComplexPt(currentPath).toComplexPtGCJ2MC();
                currentPoints = calibratedCurrentPt.toIntArray();
            }


            mJsonBuilder.object();
            mJsonBuilder.key("ty").value(2);
            mJsonBuilder.key("in").value(getCurrentIndex());
            mJsonBuilder.key("nst").value(125);
            mJsonBuilder.key("fst").value(126);
            mJsonBuilder.key("path").objectValue(
                    ProviderUtils.pathToJson(ProviderUtils.connectPath(lastPoints, currentPoints)));
            mJsonBuilder.endObject();
        }
    }


    private void addRouteStartNode() {
        // Missing uid becomes an empty string and a missing name falls back to the fixed start
        // label; the path is the raw spt list with no conversion.
        Option.Start startNode = mWalkRoute.getOption().getStart();

        mJsonBuilder.object();
        mJsonBuilder.key("ud").value(
                startNode.hasUid() == true ? startNode.getUid() : "");
        mJsonBuilder.key("ty").value(1);
        mJsonBuilder.key("nst").value(17);
        mJsonBuilder.key("fst").value(17);
        mJsonBuilder.key("tx").value(
                startNode.hasWd() == true ? startNode.getWd() : "起点");
        mJsonBuilder.key("in").value(getCurrentIndex());
        mJsonBuilder.key("align").value(2);
        mJsonBuilder.key("path").objectValue(
                ProviderUtils.pathToJson(startNode.getSptList()));
        mJsonBuilder.endObject();

    }


    private void addRouteEndNode() {
        // With no end entries the end node is omitted; with several, only the last one is drawn.
        if (mWalkRoute.getOption().getEndCount() < 1) {
            return;
        }
        Option.End endNode = mWalkRoute.getOption().getEnd(
                mWalkRoute.getOption().getEndCount() - 1);

        mJsonBuilder.object();
        mJsonBuilder.key("ud").value(
                endNode.hasUid() == true ? endNode.getUid() : "");
        mJsonBuilder.key("ty").value(2);
        mJsonBuilder.key("nst").value(18);
        mJsonBuilder.key("fst").value(18);
        mJsonBuilder.key("tx").value(
                endNode.hasWd() == true ? endNode.getWd() : "终点");
        mJsonBuilder.key("in").value(getCurrentIndex());
        mJsonBuilder.key("align").value(2);
        mJsonBuilder.key("path").objectValue(
                ProviderUtils.pathToJson(endNode.getSptList()));
        mJsonBuilder.endObject();

    }


    private void addRouteSteps(Legs legs) {
        List<Legs.Steps> steps = legs.getStepsList();
        addHeadStepNode(steps);

        for (int i = 0; i < steps.size(); i++) {
            Legs.Steps stepInfo = steps.get(i);

            // Add stop nodes
            List<Integer> stopPtsInt = stepInfo.getSstartLocationList();
            // Steps whose start location is not exactly two values are skipped and use no index,
            // so the "in" values of later stops shift down by one.
            if (null == stopPtsInt || stopPtsInt.size() != 2) {
                continue;
            }

            // The scaled coordinates are passed to Coordinate_encryptEx with "gcj02"; the x and y
            // of the returned point form the stop's two-element path.
            Point stop = LocationMgr.getInstance().Coordinate_encryptEx(
                    stopPtsInt.get(0) / (float) TEN_THOUSAND,
                    stopPtsInt.get(1) / (float) TEN_THOUSAND, "gcj02");

            List<Integer> pos = new LinkedList<Integer>();
            pos.add(0, stop.x);
            pos.add(1, stop.y);
            addOneRouteStop(pos, null, getStepDirection(steps, i));

        }


    }


    private void addHeadStepNode(List<Legs.Steps> steps) {
        if (steps.isEmpty())
            return;

        Legs.Steps firstStep = steps.get(0);
    }


    /**
     * Returns 0 for an index past the end, and 0 makes addOneRouteStop leave out the "dir" key.
     */
    private int getStepDirection(List<Legs.Steps> steps, int i) {
        if (i < steps.size()) {
            return steps.get(i).getDirection();
        }

        return 0;
    }


    private void addOneRouteStop(List<Integer> path, String uid, int direction) {
        mJsonBuilder.object();
        mJsonBuilder.key("ty").value(8);
        mJsonBuilder.key("nst").value(37);
        mJsonBuilder.key("fst").value(37);
        mJsonBuilder.key("in").value(getCurrentIndex());
        mJsonBuilder.key("of").value(8);
        // Writes a direction only when it is non-zero.
        if (direction != 0) {
            mJsonBuilder.key("dir").value(direction);
        }

        mJsonBuilder.key("path").objectValue(ProviderUtils.pathToJson(path));
        mJsonBuilder.endObject();
    }


    /**
     * Post-increment returns the current count and then advances it, so the first element written
     * after a reset gets 0.
     */
    private int getCurrentIndex() {
        return mNodeCount++;
    }
}
