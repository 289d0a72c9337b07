package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The guidance page's state machine. States are names (see RGState for how a name becomes a
 * class); events are the texts the page's controls send. A transition the table lacks does
 * nothing. "BACK" returns to the map state the page came from.
 */
public class RouteGuideFSM {

    private static final String TAG = "RouteGuide";

    private static final String BACK = "BACK";

    /** Back button. */
    public static final String EVENT_BACK = "[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb";
    /** Back to the car position (browsing times out). */
    private static final String EVENT_LOC_CAR = "[\u56de\u8f66\u4f4d]\u6309\u94ae\u70b9\u51fb";
    private static final String EVENT_ROUTE_DETAIL =
            "\u66f4\u591a\u83dc\u5355[\u67e5\u770b\u8def\u7ebf]\u70b9\u51fb";
    private static final String EVENT_PICK_POINT =
            "\u66f4\u591a\u83dc\u5355[\u8bbe\u7f6e\u7ec8\u70b9/\u8bbe\u4e2d\u8f6c\u70b9]\u70b9\u51fb";
    private static final String EVENT_SPACE_SEARCH = "\u66f4\u591a\u83dc\u5355[\u641c\u5468\u8fb9]\u70b9\u51fb";
    /** The menu's route plan: the route's preview, i.e. the full view. */
    private static final String EVENT_ROUTE_PLAN = "\u66f4\u591a\u83dc\u5355[\u8def\u7ebf\u89c4\u5212]\u70b9\u51fb";
    /** The full view button: into the full view, and out of it back to the car. */
    public static final String EVENT_FULL_VIEW = "[\u5168\u89c8]\u6309\u94ae\u70b9\u51fb";
    /** The engine's highway information: the follow states show the enlarged road map. */
    public static final String EVENT_HIGHWAY = "\u6536\u5230\u9ad8\u901f\u4fe1\u606f\u6d88\u606f";

    private static final String[] MAP_STATES = {"Car3D", "North2D", "BrowseMap", "Fullview"};
    private static final String[] BACK_STATES = {"Fullview", "BrowseMap", "EnlargeRoadmap", "RouteDetail",
            "SpaceSearch", "PickPoint", "AR"};

    /** The map state Fullview goes back to. */
    public static String mPreviousStateForFullView = "Car3D";
    /** The map state the other states go back to. */
    private static String mPreviousMapState = "Car3D";

    private static RouteGuideFSM sInstance = null;

    private final Map<String, Map<String, String>> mTable = new HashMap<String, Map<String, String>>();
    private String mCurrentState = "Car3D";

    private RouteGuideFSM() {
        for (String state : MAP_STATES) {
            addTransition(state, EVENT_ROUTE_DETAIL, "RouteDetail");
            addTransition(state, EVENT_PICK_POINT, "PickPoint");
            addTransition(state, EVENT_SPACE_SEARCH, "SpaceSearch");
            if (!"Fullview".equals(state)) {
                addTransition(state, EVENT_ROUTE_PLAN, "Fullview");
                addTransition(state, EVENT_FULL_VIEW, "Fullview");
            }
        }
        for (String state : BACK_STATES) {
            addTransition(state, EVENT_BACK, BACK);
        }
        addTransition("BrowseMap", EVENT_LOC_CAR, BACK);
        addTransition("Fullview", EVENT_LOC_CAR, BACK);
        addTransition("SpaceSearch", EVENT_LOC_CAR, BACK);
        addTransition("Fullview", EVENT_FULL_VIEW, BACK);
        addTransition("Car3D", EVENT_HIGHWAY, "EnlargeRoadmap");
        addTransition("North2D", EVENT_HIGHWAY, "EnlargeRoadmap");
        mPreviousStateForFullView = "Car3D";
        mPreviousMapState = "Car3D";
    }

    private void addTransition(String from, String event, String to) {
        Map<String, String> row = mTable.get(from);
        if (row == null) {
            row = new HashMap<String, String>();
            mTable.put(from, row);
        }
        row.put(event, to);
    }

    public static synchronized RouteGuideFSM getInstance() {
        if (sInstance == null) {
            sInstance = new RouteGuideFSM();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public synchronized void setInitialState(String state) {
        mCurrentState = state;
    }

    /**
     * Enters the current state without leaving another one.
     */
    public synchronized void runInitialState() {
        invoke(mCurrentState, "enter");
        invoke(mCurrentState, "excute");
        cacheBackState(mCurrentState);
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    public synchronized void run(String event) {
        Map<String, String> row = mTable.get(mCurrentState);
        String to = row == null ? null : row.get(event);
        if (BACK.equals(to)) {
            to = "Fullview".equals(mCurrentState) || EVENT_LOC_CAR.equals(event)
                    ? mPreviousStateForFullView : mPreviousMapState;
        }
        if (to == null) {
            LogUtil.e(TAG, "no transition from " + mCurrentState + " on " + event);
            return;
        }
        invoke(mCurrentState, "exit");
        invoke(to, "enter");
        invoke(to, "excute");
        LogUtil.e(TAG, "FSM Transition:(" + mCurrentState + ") --- " + event + " ---> (" + to + ")");
        mCurrentState = to;
        cacheBackState(to);
    }

    /**
     * Fullview is a back target of the states shown over it, but it goes back itself to the last
     * of North2D and Car3D.
     */
    private void cacheBackState(String state) {
        if ("North2D".equals(state) || "Car3D".equals(state)) {
            mPreviousStateForFullView = state;
            mPreviousMapState = state;
        } else if ("Fullview".equals(state)) {
            mPreviousMapState = state;
        }
    }

    /**
     * A state that fails is logged; the transition still completes.
     */
    private void invoke(String state, String method) {
        try {
            Class<?> c = Class.forName(RGState.PACKAGE_NAME + "." + RGState.CLASS_PREFIX + state);
            c.getMethod(method).invoke(c.newInstance());
        } catch (Exception e) {
            LogUtil.e(TAG, state + "." + method + ": " + (e.getCause() != null ? e.getCause() : e));
        }
    }
}
