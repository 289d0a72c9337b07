package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanTime;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the car navigation guidance engine (native). It keeps the route nodes and the
 * guidance flags it is given, plans a route whenever a start and a destination are set (the result
 * goes out as message 4099 through MessageProxy: arg1 0 for success, 1 for failure), places the car
 * at the last GPS fix or the start. Its guidance data (GetSimpleMapInfo) runs straight from the car
 * to the route's next point and on to the destination: the turn is the bearing to the next point
 * against the car's heading, the time is the distance at an average 36 km/h. Its route
 * (GetRouteData) is the legs from the start through the points. The highway stretches of the data
 * file navi/highways.json (road, ends, exit, service area, toll gate) give its highway information:
 * each fix on a stretch, and the first one off it, goes out as message 4100. No enlarged-map data.
 */
public class JNIGuidanceControl {

    /** The engine's message for a route plan result. */
    public static final int MSG_ROUTE_PLAN_RESULT = 4099;
    /** The engine's message for new guidance information: here, the highway information. */
    public static final int MSG_GUIDE_INFO = 4100;
    /** Metres a fix's way from a stretch's one end to the other may be longer than the stretch. */
    private static final double ON_STRETCH_METRES = 20;

    private static final JSONArray sHighways;

    static {
        try (InputStream in = JNIGuidanceControl.class.getResourceAsStream("/navi/highways.json")) {
            sHighways = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RoutePlanNode sStart = null;
    private static ArrayList<RoutePlanNode> sDests = new ArrayList<RoutePlanNode>();
    private static boolean sHasRoute = false;
    private static boolean sGuiding = false;
    private static boolean sBrowse = false;
    private static int sLocateMode = 1;
    private static int[] sCar = null;
    private static float sBearing = 0;
    private static boolean sOnHighway = false;

    public boolean SetStartPos(int handle, int x, int y) {
        sStart = new RoutePlanNode(new GeoPoint(x, y), 0, null, null, null);
        return true;
    }

    public boolean SetStartPosNav(int handle, RoutePlanNode node) {
        sStart = node;
        return node != null;
    }

    public boolean SetDestsPos(int handle, ArrayList<GeoPoint> array) {
        sDests.clear();
        for (GeoPoint point : array) {
            sDests.add(new RoutePlanNode(point, 0, null, null, null));
        }
        return !sDests.isEmpty();
    }

    public boolean SetDestsPosNav(int handle, ArrayList<RoutePlanNode> array) {
        sDests.clear();
        sDests.addAll(array);
        return !sDests.isEmpty();
    }

    public boolean GetDestsRemained(int handle, int[] remained) {
        remained[0] = sDests.size();
        return true;
    }

    public int CalcRoute(int handle, int calcMode, boolean netMode, RoutePlanTime time) {
        sHasRoute = sStart != null && !sDests.isEmpty();
        MessageProxy.despatchMessage(MSG_ROUTE_PLAN_RESULT, sHasRoute ? 0 : 1, 0);
        return 0;
    }

    public boolean SelectRoute(int handle, int routeIndex) {
        return sHasRoute && routeIndex == 0;
    }

    public boolean SetLocateMode(int handle, int locateMode) {
        sLocateMode = locateMode;
        return true;
    }

    public int GetLocateMode(int handle) {
        return sLocateMode;
    }

    public boolean RefreshRoute(int handle) {
        return sHasRoute;
    }

    public boolean StartRouteGuide(int handle) {
        sGuiding = sHasRoute;
        return sGuiding;
    }

    public boolean StopRouteGuide(int handle) {
        sGuiding = false;
        return true;
    }

    public boolean PauseRouteGuide(int handle) {
        return sGuiding;
    }

    public boolean ResumeRouteGuide(int handle) {
        return sGuiding;
    }

    public boolean SetBrowseStatus(int handle, boolean browse) {
        sBrowse = browse;
        return true;
    }

    public boolean IsBrowseStatus(int handle) {
        return sBrowse;
    }

    public boolean SetGuidanceSpeed(int handle, int speed) {
        return true;
    }

    /** Metres a second the remaining time is counted at (36 km/h). */
    private static final double AVERAGE_SPEED = 10;

    /**
     * While guiding: "road_name" (the next point's name), "remain_dist" (metres to it), "turn_angle"
     * (degrees, -180 to 180, right positive), "total_dist" (metres to the destination), "total_time"
     * (seconds).
     */
    public boolean GetSimpleMapInfo(int handle, Bundle data) {
        int[] x = {0};
        int[] y = {0};
        if (!sGuiding || sDests.isEmpty() || !GetCarPoint(handle, x, y)) {
            return false;
        }
        RoutePlanNode next = sDests.get(0);
        GeoPoint at = new GeoPoint(x[0], y[0]);
        double remain = distance(at, next.mGeoPoint);
        double total = remain;
        for (int i = 1; i < sDests.size(); i++) {
            total += distance(sDests.get(i - 1).mGeoPoint, sDests.get(i).mGeoPoint);
        }
        double turn = bearing(at, next.mGeoPoint) - sBearing;
        turn = ((turn % 360) + 540) % 360 - 180;
        data.putString("road_name", next.mName);
        data.putInt("remain_dist", (int) Math.round(remain));
        data.putInt("turn_angle", (int) Math.round(turn));
        data.putInt("total_dist", (int) Math.round(total));
        data.putInt("total_time", (int) Math.round(total / AVERAGE_SPEED));
        return true;
    }

    private static double[] radians(GeoPoint p) {
        return new double[] {Math.toRadians(p.getLongitudeE6() / 1e5), Math.toRadians(p.getLatitudeE6() / 1e5)};
    }

    /** Great-circle metres between two points in 1e-5 degrees. */
    public static double distance(GeoPoint from, GeoPoint to) {
        double[] a = radians(from);
        double[] b = radians(to);
        double h = Math.pow(Math.sin((b[1] - a[1]) / 2), 2)
                + Math.cos(a[1]) * Math.cos(b[1]) * Math.pow(Math.sin((b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Degrees clockwise from north. */
    private static double bearing(GeoPoint from, GeoPoint to) {
        double[] a = radians(from);
        double[] b = radians(to);
        double dLon = b[0] - a[0];
        return Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(b[1]),
                Math.cos(a[1]) * Math.sin(b[1]) - Math.sin(a[1]) * Math.cos(b[1]) * Math.cos(dLon)));
    }

    public boolean GetCurRoadName(int handle, Bundle bundle) {
        return false;
    }

    public boolean TriggerGPSDataChange(int handle, int longitude, int latitude, float speed, float bearing,
            float accuracy, float altitude) {
        sCar = new int[] {longitude, latitude};
        sBearing = bearing;
        boolean onHighway = GetHighWayInfo(handle, new Bundle());
        if (onHighway || sOnHighway) {
            MessageProxy.despatchMessage(MSG_GUIDE_INFO, 0, 0);
        }
        sOnHighway = onHighway;
        return true;
    }

    public boolean GetRouteResult(int handle, int calcMode, Bundle bundle) {
        return false;
    }

    public boolean SetRotateMode(int handle, int rotateMode) {
        return true;
    }

    public boolean RemoveRoute(int handle) {
        sHasRoute = false;
        sGuiding = false;
        return true;
    }

    public boolean GetLackOfData(int handle, boolean[] data) {
        return false;
    }

    public void SetRasterExpandMapPath(int handle, String path) {
    }

    public boolean IsImageInResPack(int handle, String imgPath) {
        return false;
    }

    public byte[] GetRasterExpandMapImage(int handle, String filePath, int dpi) {
        return null;
    }

    public boolean GetRasterExpandMapInfo(int handle, Bundle data) {
        return false;
    }

    public boolean GetDirectBoardInfo(int handle, Bundle data) {
        return false;
    }

    public boolean GetVectorExpandMapInfo(int handle, Bundle data) {
        return false;
    }

    public boolean GetHUDData(int handle, Bundle data) {
        return false;
    }

    /**
     * While guiding with the car on a highway stretch: "cur_road_name", the exit at the stretch's end
     * ("exit_name", "exit_code", "exit_directions", "exit_remain_dist"), the service area and the toll
     * gate still ahead ("service_name", "service_remain_dist", "gate_name", "gate_remain_dist"), and
     * "total_remain_dist", "total_remain_time" as GetSimpleMapInfo gives them; distances in metres.
     */
    public boolean GetHighWayInfo(int handle, Bundle data) {
        int[] x = {0};
        int[] y = {0};
        if (!sGuiding || !GetCarPoint(handle, x, y)) {
            return false;
        }
        GeoPoint car = new GeoPoint(x[0], y[0]);
        try {
            for (int i = 0; i < sHighways.length(); i++) {
                JSONObject stretch = sHighways.getJSONObject(i);
                GeoPoint from = point(stretch.getString("from"));
                GeoPoint to = point(stretch.getString("to"));
                double done = distance(from, car);
                if (done + distance(car, to) - distance(from, to) > ON_STRETCH_METRES) {
                    continue;
                }
                JSONObject exit = stretch.getJSONObject("exit");
                JSONArray directions = exit.getJSONArray("directions");
                String[] names = new String[directions.length()];
                for (int j = 0; j < names.length; j++) {
                    names[j] = directions.getString(j);
                }
                data.putString("cur_road_name", stretch.getString("road"));
                data.putString("exit_name", exit.getString("name"));
                data.putString("exit_code", exit.optString("code", null));
                data.putStringArray("exit_directions", names);
                data.putInt("exit_remain_dist", (int) Math.round(distance(car, to)));
                for (String kind : new String[] {"service", "gate"}) {
                    JSONObject place = stretch.optJSONObject(kind);
                    if (place != null && distance(from, point(place.getString("at"))) > done) {
                        data.putString(kind + "_name", place.getString("name"));
                        data.putInt(kind + "_remain_dist", (int) Math.round(distance(car, point(place.getString("at")))));
                    }
                }
                Bundle simple = new Bundle();
                GetSimpleMapInfo(handle, simple);
                data.putInt("total_remain_dist", simple.getInt("total_dist"));
                data.putInt("total_remain_time", simple.getInt("total_time"));
                return true;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** "x,y" in 1e-5 degrees. */
    private static GeoPoint point(String xy) {
        String[] p = xy.split(",");
        return new GeoPoint(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }

    public boolean GetCarPoint(int handle, int[] outX, int[] outY) {
        int[] car = sCar;
        if (car == null && sStart != null && sStart.mGeoPoint != null) {
            car = new int[] {sStart.mGeoPoint.getLongitudeE6(), sStart.mGeoPoint.getLatitudeE6()};
        }
        if (car == null) {
            return false;
        }
        outX[0] = car[0];
        outY[0] = car[1];
        return true;
    }

    public boolean GetVehicleInfo(int handle, Bundle bundle) {
        return false;
    }

    public int GetAssistRemainDist(int handle) {
        return 0;
    }

    public boolean ZoomToRouteBound(int handle) {
        return sHasRoute;
    }

    public boolean ZoomToRouteNodeBound(int handle, int index) {
        return sHasRoute;
    }

    public boolean SetUserMapScale(int handle, int level) {
        return true;
    }

    public boolean SetGpsTrackFile(int handle, String path) {
        return false;
    }

    public boolean SetStartPosFromFile(int handle, String filename) {
        return false;
    }

    public boolean SetDestsPosFromFile(int handle, String filename) {
        return false;
    }

    public double GetCarRotateAngle(int handle) {
        return sBearing;
    }

    public void UpdateSensor(int handle, double accx, double accy, double accz, double heading, double pitch,
            double roll) {
    }

    public void setHUDEnabled(int handle, boolean enable) {
    }

    public void ZoomToFullView(int handle, int type) {
    }

    public void SetFullViewState(int handle, boolean fullView) {
    }

    public void SetCalcRouteNetMode(int handle, int netMode) {
    }

    public void SetVoiceMode(int handle, int voiceMode) {
    }

    public void SetOverspeedSpeak(int handle, boolean speak) {
    }

    public void SetOtherCameraSpeak(int handle, boolean speak) {
    }

    public void SetStraightSpeak(int handle, boolean speak) {
    }

    public void EnableRoadCondition(int handle, boolean enable) {
    }

    public void SetRouteSpec(int handle, boolean spec) {
    }

    public void CancelCalcRoute(int handle, int requestId) {
    }

    public void SetTrackData(int handle, Bundle caseBundle) {
    }

    public boolean GetAvoidInfo(int handle) {
        return false;
    }

    public String GetAvoidTips(int handle) {
        return null;
    }

    public boolean GetRouteTollMode(int handle, int calcMode) {
        return false;
    }

    public boolean ManualPlaySound(int handle) {
        return false;
    }

    /**
     * The planned route, a leg a point after the start: "turn_types" (0, no turn of its own) and
     * "turn_infos" (the point's name in bold and the leg's metres).
     */
    public boolean GetRouteData(int handle, Bundle bundle) {
        if (!sHasRoute) {
            return false;
        }
        int[] types = new int[sDests.size()];
        String[] infos = new String[sDests.size()];
        GeoPoint from = sStart.mGeoPoint;
        for (int i = 0; i < sDests.size(); i++) {
            RoutePlanNode to = sDests.get(i);
            infos[i] = "<b>" + (to.mName == null ? "" : to.mName) + "</b> "
                    + Math.round(distance(from, to.mGeoPoint)) + "\u7c73";
            from = to.mGeoPoint;
        }
        bundle.putIntArray("turn_types", types);
        bundle.putStringArray("turn_infos", infos);
        return true;
    }

    public boolean StartRouteCruise(int handle) {
        return true;
    }

    public boolean StopRouteCruise(int handle) {
        return true;
    }

    public boolean SetCruiseSetting(int handle, Bundle bundle) {
        return true;
    }

    public boolean SetIsMrslRoute(int handle, boolean isMrsl, String roadKey) {
        return true;
    }

    public boolean SetNaviPVStat(int handle, boolean stat) {
        return true;
    }

    public boolean SetRoutePlanStatistcsUrl(int handle, String url) {
        return true;
    }
}
