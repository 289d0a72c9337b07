// Stands in for the walk engine's guidance control (native): it keeps the positions, modes and
// route it is given. It plans no route afresh: a route given as a walk plan (calcRoute mode 2)
// is taken as planned, any other request fails, and the result comes as message 4099 as from the
// engine. It reports the walker where the last GPS fix put it, else at the start, both in degrees
// x 1E5. While guiding, each fix brings the distance and time left (message 4101) and, near the
// end, the arrival (message 4098, arg1 5); it gives no turn guidance or panorama data. A fix more
// than 30 m from the path (in the route's own metres per path unit) starts re-planning (4098,
// arg1 3); the next fix ends it (4098, arg1 4) unless PauseReRouteCalcRoute holds it until
// ResumeReRouteCalcRoute. The new route runs from the walker straight to the path's nearest point
// and on along the rest of it, and the distance and time left count it from then on.
package com.baidu.walknavi.jni.control;

import android.os.Bundle;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.newsearch.response.PbParseException;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.tools.JNITools;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GuidanceControl {
    private static int sStartX;
    private static int sStartY;
    private static GeoPoint sDest;
    private static WalkPlan sRoute;
    private static int sRequestId;
    private static int sCarX;
    private static int sCarY;
    private static int sHeading;
    private static int sLocateMode = 1;
    private static boolean sBrowse;
    private static boolean sGuiding;
    /** The route being guided: its path (x, y pairs, degrees x 1E5), metres and seconds. */
    private static List<Integer> sPath;
    private static int sDistance;
    private static int sDuration;
    private static boolean sReplanning;
    private static boolean sHeld;

    /**
     * The start in map units, kept as degrees x 1E5 as the GPS fixes are.
     */
    public boolean setStartPos(int x, int y, int cityId) {
        Bundle ll = JNITools.MC2LL(x, y);
        sStartX = (int) (ll.getDouble("LLx") * 1e5);
        sStartY = (int) (ll.getDouble("LLy") * 1e5);
        return true;
    }

    public boolean setDestsPos(GeoPoint dest, int cityId) {
        sDest = dest;
        return true;
    }

    /**
     * Returns the request id; the result follows as message 4099 (arg1 0 when planned).
     */
    public int calcRoute(int calcMode, byte[] routeData) {
        sRoute = null;
        sPath = null;
        if (calcMode == 2 && routeData != null) {
            try {
                sRoute = WalkPlan.parseFrom(routeData);
            } catch (Exception e) {
                sRoute = null;
            }
        }
        MessageProxy.dispatchMessage(4099, sRoute != null ? 0 : 1, 0, ++sRequestId);
        return sRequestId;
    }

    /**
     * The planned route's length and first step, or null without a route.
     */
    public Bundle getRouteResult(int calcMode) {
        if (sRoute == null || sRoute.getRoutesCount() == 0) {
            return null;
        }
        Bundle result = new Bundle();
        int distance = 0;
        for (WalkPlan.Routes.Legs leg : sRoute.getRoutes(0).getLegsList()) {
            distance += leg.getDistance();
            if (!result.containsKey("firstremaindist") && leg.getStepsCount() > 0) {
                result.putInt("firstremaindist", leg.getSteps(0).getDistance());
                result.putString("firstroadname", leg.getSteps(0).getInstructions());
                result.putInt("firstturntype", leg.getSteps(0).getTurnType());
            }
        }
        result.putInt("totaldistance", distance);
        return result;
    }

    public boolean removeRoute() {
        sRoute = null;
        sPath = null;
        return true;
    }

    public boolean triggerGPSDataChange(double longitude, double latitude, float speed, float bearing,
            float accuracy, float altitude) {
        sCarX = (int) (longitude * 1e5);
        sCarY = (int) (latitude * 1e5);
        if (sGuiding && sRoute != null && sRoute.getRoutesCount() > 0) {
            if (sPath == null) {
                sPath = new ArrayList<Integer>();
                sDistance = 0;
                sDuration = 0;
                for (WalkPlan.Routes.Legs leg : sRoute.getRoutes(0).getLegsList()) {
                    sDistance += leg.getDistance();
                    sDuration += leg.getDuration();
                    for (WalkPlan.Routes.Legs.Steps step : leg.getStepsList()) {
                        sPath.addAll(step.getSpathList());
                    }
                }
            }
            double[] near = nearest(sPath);
            if (sReplanning) {
                if (sHeld) {
                    return true;
                }
                replan(near);
                near = nearest(sPath);
            } else if (near[0] * sDistance > 30 * near[2]) {
                // off the route by more than 30 m
                sReplanning = true;
                MessageProxy.dispatchMessage(4098, 3, 0, 0);
                return true;
            }
            int left = near[2] > 0 ? (int) Math.round(sDistance * (near[2] - near[1]) / near[2]) : sDistance;
            MessageProxy.dispatchMessage(4101, left, sDistance > 0 ? sDuration * left / sDistance : 0, 0);
            // arrived within 20 m of the end
            if (left < 20) {
                sGuiding = false;
                MessageProxy.dispatchMessage(4098, 5, 0, 0);
            }
        }
        return true;
    }

    /**
     * The walker's point nearest on the path (x, y pairs, degrees x 1E5): its distance from the
     * walker, the path's length up to it, the whole length (all in path units), its x and y, and
     * the index of the pair that ends its part.
     */
    private static double[] nearest(List<Integer> path) {
        double[] near = {0, 0, 0, sCarX, sCarY, path.size()};
        double length = 0;
        double nearest = Double.MAX_VALUE;
        for (int i = 2; i + 1 < path.size(); i += 2) {
            double ax = path.get(i - 2);
            double ay = path.get(i - 1);
            double dx = path.get(i) - ax;
            double dy = path.get(i + 1) - ay;
            double part = Math.hypot(dx, dy);
            double t = part == 0 ? 0
                    : Math.max(0, Math.min(1, ((sCarX - ax) * dx + (sCarY - ay) * dy) / (part * part)));
            double off = Math.hypot(ax + t * dx - sCarX, ay + t * dy - sCarY);
            if (off < nearest) {
                nearest = off;
                near = new double[] {off, length + t * part, 0, ax + t * dx, ay + t * dy, i};
            }
            length += part;
        }
        near[2] = length;
        return near;
    }

    /**
     * Ends re-planning: the new route runs from the walker to the path's nearest point and on along
     * the rest, in the old route's metres per path unit and seconds per metre.
     */
    private static void replan(double[] near) {
        List<Integer> path = new ArrayList<Integer>();
        path.add(sCarX);
        path.add(sCarY);
        path.add((int) Math.round(near[3]));
        path.add((int) Math.round(near[4]));
        path.addAll(sPath.subList((int) near[5], sPath.size()));
        int distance = near[2] > 0 ? (int) Math.round(sDistance * (near[0] + near[2] - near[1]) / near[2]) : sDistance;
        sDuration = sDistance > 0 ? (int) ((long) sDuration * distance / sDistance) : sDuration;
        sDistance = distance;
        sPath = path;
        sReplanning = false;
        MessageProxy.dispatchMessage(4098, 4, 0, 0);
    }

    /**
     * The last GPS fix, else the start (degrees x 1E5); false when there is neither.
     */
    public boolean getCarPoint(int[] x, int[] y) {
        x[0] = sCarX != 0 ? sCarX : sStartX;
        y[0] = sCarY != 0 ? sCarY : sStartY;
        return x[0] != 0 || y[0] != 0;
    }

    public void UpdateSensor(double accx, double accy, double accz, double heading, double pitch, double roll) {
        sHeading = (int) heading;
    }

    /**
     * The last sensor heading within -180 to 180.
     */
    public int GetCurCorrectDirection() {
        return sHeading > 180 ? sHeading - 360 : sHeading;
    }

    public boolean setLocateMode(int mode) {
        sLocateMode = mode;
        return true;
    }

    public int getLocateMode() {
        return sLocateMode;
    }

    public boolean setBrowseStatus(boolean browse) {
        sBrowse = browse;
        return true;
    }

    public boolean isBrowseStatus() {
        return sBrowse;
    }

    public boolean startRouteGuide() {
        sPath = null;
        sReplanning = false;
        sHeld = false;
        sGuiding = sRoute != null;
        return sGuiding;
    }

    public boolean stopRouteGuide() {
        sGuiding = false;
        return true;
    }

    public boolean pauseRouteGuide() {
        return sGuiding;
    }

    public boolean resumeRouteGuide() {
        return sGuiding;
    }

    public boolean setRotateMode(int mode) {
        return true;
    }

    public boolean setGuidanceSpeed(int speed) {
        return true;
    }

    public boolean setUserMapScale(int level) {
        return true;
    }

    public boolean getSimpleMapInfo(Bundle data) {
        return false;
    }

    public boolean GetCompassGuideInfo(Bundle data) {
        return false;
    }

    public byte[] getCurPanoImage() {
        return null;
    }

    public boolean getCurPanoImage(Bundle data) {
        return false;
    }

    public boolean GetRouteInfoItemPano(int index, Bundle data) {
        return false;
    }

    public boolean GetCurPanoramaRoute(int layerId, int centerX, int centerY, int radius, Bundle data) {
        return false;
    }

    public ResultInfo GetRouteDataBuffer() throws PbParseException {
        return null;
    }

    public boolean zoomToRouteBound() {
        return false;
    }

    public boolean zoomToRouteNodeBound(int index) {
        return false;
    }

    /**
     * Holds re-planning: fixes change nothing until ResumeReRouteCalcRoute.
     */
    public void PauseReRouteCalcRoute() {
        sHeld = true;
    }

    /**
     * Lets held re-planning go on: the next fix ends it.
     */
    public void ResumeReRouteCalcRoute() {
        sHeld = false;
    }

    public boolean setGpsTrackFile(String file) {
        return false;
    }

    public boolean setStartPosFromFile(String file) {
        return false;
    }

    public boolean setDestsPosFromFile(String file) {
        return false;
    }

    public boolean PlaySound(String text) {
        return false;
    }
}
