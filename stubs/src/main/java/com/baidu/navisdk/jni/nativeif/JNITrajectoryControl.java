package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

import java.util.ArrayList;

/**
 * Stand-in for the drive trajectory engine (native). It records and syncs nothing; every call
 * answers -1 (failed).
 */
public class JNITrajectoryControl {

    public int startRecord(int handle, String userId, String uuid, String startName, int fromType) {
        return -1;
    }

    public int endRecord(int handle, String endName) {
        return -1;
    }

    public int recording(int handle, double longitude, double latitude, float speed, float bearing, float accuracy) {
        return -1;
    }

    public int rename(int handle, String uuid, String newName) {
        return -1;
    }

    public int delete(int handle, String uuid) {
        return -1;
    }

    public int patchDelete(int handle, ArrayList<String> uuids) {
        return -1;
    }

    public int getTrajectoryById(int handle, String uuid, NaviTrajectory out) {
        return -1;
    }

    public int getTrajectoryList(int handle, String bduss, String userId, ArrayList<NaviTrajectory> out) {
        return -1;
    }

    public int startSync(int handle, String bduss, String userId) {
        return -1;
    }

    public int cancelSync(int handle) {
        return -1;
    }

    public int logoutCleanUp(int handle) {
        return -1;
    }

    public int getLastSyncTime(int handle, String uid, Bundle out) {
        return -1;
    }

    public int loadGpsList(int handle, String uuid) {
        return -1;
    }

    public int updateStartName(int handle, String uuid, String name) {
        return -1;
    }

    public int updateEndName(int handle, String uuid, String name) {
        return -1;
    }
}
