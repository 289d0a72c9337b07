package com.baidu.walknavi.model;

import android.content.Context;
import android.os.Bundle;

import com.baidu.walknavi.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * The walk route request (its nodes) and the figures of the route the engine planned for it.
 */
public class RoutePlanModel extends BaseModel {
    /**
     * The nodes of the route being guided; a passed waypoint is taken out.
     */
    public static ArrayList<RoutePlanNode> sNavNodeList = new ArrayList<RoutePlanNode>();

    private ArrayList<RoutePlanNode> mRouteInput = new ArrayList<RoutePlanNode>();
    private int mTotalDistance;
    private int mFirstRemainDist;
    private String mFirstRoadName;
    private int mFirstTurnType;

    public void setRouteInput(ArrayList<RoutePlanNode> nodes) {
        mRouteInput = new ArrayList<RoutePlanNode>(nodes);
    }

    public ArrayList<RoutePlanNode> getRouteInput() {
        return mRouteInput;
    }

    /**
     * Takes the figures of the engine's route result: "totaldistance" (m) and the first manoeuvre ("firstremaindist", "firstroadname", "firstturntype").
     */
    public void parseRouteResult(Context context, Bundle result, int calcMode) {
        mTotalDistance = result.getInt("totaldistance");
        mFirstRemainDist = result.getInt("firstremaindist");
        mFirstRoadName = result.getString("firstroadname");
        mFirstTurnType = result.getInt("firstturntype");
    }

    public void clearRouteResult() {
        mTotalDistance = 0;
        mFirstRemainDist = 0;
        mFirstRoadName = null;
        mFirstTurnType = 0;
    }

    public int getTotalDistance() {
        return mTotalDistance;
    }

    public int getFirstRemainDist() {
        return mFirstRemainDist;
    }

    public String getFirstRoadName() {
        return mFirstRoadName;
    }

    public int getFirstTurnType() {
        return mFirstTurnType;
    }

    @Override
    public void OnCommand() {
    }

    @Override
    public void DumpMemory() {
    }

    @Override
    public void Release() {
        mRouteInput.clear();
        clearRouteResult();
    }
}
