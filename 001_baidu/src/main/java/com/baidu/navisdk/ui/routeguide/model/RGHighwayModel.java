package com.baidu.navisdk.ui.routeguide.model;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.subview.BNavR;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The highway guidance the engine gives (next exit, toll gate, service area, what remains), read
 * afresh on each call. Distances are metres, times seconds; missing values read as none (null,
 * -1, 0 satellites).
 */
public class RGHighwayModel {

    private static RGHighwayModel sInstance = null;

    private boolean mUserExitedFullModel = false;

    public static synchronized RGHighwayModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGHighwayModel();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    private Bundle info() {
        Bundle b = new Bundle();
        BNRouteGuider.getInstance().getHighWayInfo(b);
        return b;
    }

    /**
     * Set when the user leaves the full highway view, so it is not brought back by itself.
     */
    public void setUserOperatedToExitHighwayFullModel(boolean exited) {
        mUserExitedFullModel = exited;
    }

    public boolean isUserOperatedToExitHighwayFullModel() {
        return mUserExitedFullModel;
    }

    public String getCurRoadName() {
        return info().getString("cur_road_name");
    }

    public String getExitName() {
        return info().getString("exit_name");
    }

    public String getExitCode() {
        return info().getString("exit_code");
    }

    public int getExitRemainDist() {
        return info().getInt("exit_remain_dist", -1);
    }

    public String[] getExitDirections() {
        return info().getStringArray("exit_directions");
    }

    public int getExitTurnIconType() {
        return info().getInt("exit_turn_icon", 0);
    }

    public String getGateName() {
        return info().getString("gate_name");
    }

    public int getGateRemainDist() {
        return info().getInt("gate_remain_dist", -1);
    }

    /**
     * A toll gate comes before the next exit.
     */
    public boolean isNeedToShowGateInfo() {
        Bundle b = info();
        int gate = b.getInt("gate_remain_dist", -1);
        int exit = b.getInt("exit_remain_dist", -1);
        return gate > 0 && (exit <= 0 || gate < exit);
    }

    public String[] getNextExitDirections() {
        return info().getStringArray("next_exit_directions");
    }

    public int getNextExitRemainDist() {
        return info().getInt("next_exit_remain_dist", -1);
    }

    public String getServiceName() {
        return info().getString("service_name");
    }

    public int getServiceRemainDist() {
        return info().getInt("service_remain_dist", -1);
    }

    public int getTotalRemainDist() {
        return info().getInt("total_remain_dist", 0);
    }

    public int getTotalRemainTime() {
        return info().getInt("total_remain_time", 0);
    }

    public int getSateliteNum() {
        return info().getInt("satellite_num", 0);
    }

    /**
     * Turn types index BNavR.gTurnIconID; 0 is no turn.
     */
    public boolean isTurnIconTypeValid(int type) {
        return type > 0 && type < BNavR.gTurnIconID.length;
    }

    /**
     * The turn icons have one look for day and night.
     */
    public Drawable getTurnIconDrawable(int type, boolean dayStyle) {
        return JarUtils.getResources().getDrawable(BNavR.gTurnIconID[type]);
    }
}
