package com.baidu.walknavi.ui.routeguide.fsm;

import java.util.HashMap;
import java.util.Map;

/**
 * The transitions of walk guidance: from a state, on an event, to a state ("BACK" for the state
 * that the FSM remembers to go back to). The follow states are Car3D (heading up) and North2D; a
 * drag leaves them for BrowseMap, which goes back on the return-to-walker button, on back or when
 * a new route comes; a tap or a turned screen runs the current state again.
 */
public class RGFSMTable {
    private static final String BACK_BUTTON = "[返回]按钮点击";
    private static final String LOC_CAR_BUTTON = "[回车位]按钮点击";
    private static final String NORTH_2D_BUTTON = "[2D正北]按钮点击";
    private static final String CAR_3D_BUTTON = "[3D车头向上]按钮点击";
    private static final String COMPASS = "指南针点击";
    private static final String TOUCH = "触碰地图";
    private static final String DRAG = "拖动地图";
    private static final String ORIENTATION = "收到横竖屏变化消息";
    private static final String REROUTED = "收到偏航算路成功消息";

    private static Map<String, Map<String, String>> sTable;

    public static void initTransition() {
        sTable = new HashMap<String, Map<String, String>>();
        add("Car3D", NORTH_2D_BUTTON, "North2D");
        add("Car3D", COMPASS, "North2D");
        add("North2D", CAR_3D_BUTTON, "Car3D");
        add("North2D", COMPASS, "Car3D");
        for (String follow : new String[] {"Car3D", "North2D"}) {
            add(follow, DRAG, "BrowseMap");
            add(follow, TOUCH, follow);
            add(follow, ORIENTATION, follow);
            add(follow, REROUTED, follow);
        }
        add("BrowseMap", LOC_CAR_BUTTON, "BACK");
        add("BrowseMap", BACK_BUTTON, "BACK");
        add("BrowseMap", REROUTED, "BACK");
        add("BrowseMap", NORTH_2D_BUTTON, "North2D");
        add("BrowseMap", CAR_3D_BUTTON, "Car3D");
        add("BrowseMap", DRAG, "BrowseMap");
        add("BrowseMap", TOUCH, "BrowseMap");
        add("BrowseMap", ORIENTATION, "BrowseMap");
        add("RoutePlan", BACK_BUTTON, "BACK");
    }

    private static void add(String from, String event, String to) {
        Map<String, String> transitions = sTable.get(from);
        if (transitions == null) {
            transitions = new HashMap<String, String>();
            sTable.put(from, transitions);
        }
        transitions.put(event, to);
    }

    /**
     * The state that the event leads to from the state, or null when it leads nowhere.
     */
    public static String queryDestState(String from, String event) {
        Map<String, String> transitions = sTable == null ? null : sTable.get(from);
        return transitions == null ? null : transitions.get(event);
    }

    public static void destory() {
        sTable = null;
    }
}
