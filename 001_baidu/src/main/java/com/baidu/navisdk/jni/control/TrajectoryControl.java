/*
 * Exposes trajectory recording and management through a lazily created singleton that forwards
 * each call to the native trajectory module. Every method reads the trajectory handle from the
 * engine manager. When the handle is 0 it logs and fails: getLastSyncTime returns "" and the
 * others return TRAJECTORY_FAILED (-1). Otherwise the native result is returned unchanged.
 * startRecord makes a fresh id, keeps it for getCurrentUUID and passes it to the native start
 * call. recording forwards one location sample, and endRecord forwards an end name. The other
 * methods address stored trajectories by uuid, and the sync calls pass bduss and the user id.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.Utils;

import java.util.ArrayList;

/**
 * 轨迹管理与相关操作
 */
public class TrajectoryControl {

    private static final String TAG = "Trajectory";

    /**
     * Id made by the latest startRecord. It is null before any start and is not cleared by
     * endRecord.
     */
    private String mUUID;

    private JNITrajectoryControl mJNITrajectoryControl = null;
    private BNaviEngineManager mNaviManager = null;
    
    private TrajectoryControl() {
        mJNITrajectoryControl = new JNITrajectoryControl();
        mNaviManager = BNaviEngineManager.getInstance();
    }
    
    /**
     * Holder idiom: the instance is built the first time getInstance touches LazyHolder. JVM class
     * initialization runs this once, even with concurrent callers.
     */
    private static class LazyHolder{
        
        private static final TrajectoryControl sInstance = new TrajectoryControl();
        
    }
    
    public static TrajectoryControl getInstance(){
        return LazyHolder.sInstance;
    }

    /**
     * 成功
     */
    public static final int TRAJECTORY_SUCCESS = 0;

    /**
     * 失败
     */
    public static final int TRAJECTORY_FAILED = -1;

    /**
     * 开始录制
     * 
     * @param userId
     * @param startPointName
     *            设定起点名称
     * @param fromType
     * @return
     */
    public int startRecord(final String userId, final String startPointName,
            final int fromType) {
        LogUtil.e(TAG, "[startRecord] startpointname:" + startPointName);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[startRecord] trajectory handle is null");
            return ret;
        }
        
        String uid = userId;
        if (TextUtils.isEmpty(uid)) {
        }

        // The stored id is replaced before the native call and kept whatever that call returns.
        mUUID = Utils.getChangeableUUID();
        ret = mJNITrajectoryControl.startRecord(handle, userId, mUUID, startPointName,
                fromType);
        return ret;
    }

    /**
     * 完成录制
     * 
     * @param endPointName
     *            设定终点名称
     * @return
     */
    public int endRecord(final String endPointName) {
        LogUtil.e(TAG, "[endRecord] endPointName:" + endPointName);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[endRecord] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.endRecord(handle, endPointName);
        return ret;
    }

    /**
     * 录制中
     * 
     * @param longitude
     * @param latitude
     * @param speed
     * @param bearing
     * @param accuracy
     * @return
     */
    public int recording(final double longitude, final double latitude,
            final float speed, final float bearing, final float accuracy) {
        LogUtil.e(
                TAG,
                "[recording] longitude:" + longitude + ",latitude:" + latitude
                        + ", speed:" + speed + ", bearing:" + bearing
                        + ", accuracy:" + accuracy);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[recording] trajectory handle is null");
            return ret;
        }
        // Passes coordinates as doubles, then speed, bearing and accuracy as floats, in this
        // order, to the native call.
        ret = mJNITrajectoryControl.recording(handle, longitude, latitude, speed, bearing,
                accuracy);
        return ret;
    }

    /**
     * 修改名称
     * 
     * @param uuid
     * @param newname
     * @return
     */
    public int rename(final String uuid, final String newname) {
        LogUtil.e(TAG, "[rename] uuid:" + uuid + ", newname:" + newname);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[rename] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.rename(handle, uuid, newname);
        return ret;
    }

    /**
     * 删除 uuid
     * 
     * @param uuid
     * @return
     */
    public int delete(final String uuid) {
        LogUtil.e(TAG, "[delete] uuid:" + uuid);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[delete] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.delete(handle, uuid);
        return ret;
    }

    /**
     * 批量删除
     * 
     * @param uuidList
     * @return
     */
    public int patchDelete(final ArrayList<String> uuidList) {

        int ret = TRAJECTORY_FAILED;

        // A null list fails before the handle is read. An empty list is still passed to the native
        // call.
        if (uuidList == null) {
            LogUtil.e(TAG, "[patchDelete] uuidList is null");
            return ret;
        }

        // Logs every uuid before the handle check, so they appear in the log even when the call
        // then fails.
        for (int i = 0; i < uuidList.size(); i++) {
            LogUtil.e(TAG, "[patchDelete] uuid:" + uuidList.get(i));
        }

        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[patchDelete] trajectory handle is null");
            return ret;
        }

        ret = mJNITrajectoryControl.patchDelete(handle, uuidList);
        return ret;
    }

    /**
     * 轨迹详情
     * 
     * @param uuid
     * @param outTrajectory
     * @return
     */
    public int getTrajectoryById(final String uuid,
            NaviTrajectory outTrajectory) {
        LogUtil.e(TAG, "[getTrajectoryById] uuid:" + uuid);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[getTrajectoryById] trajectory handle is null");
            return ret;
        }

        // outTrajectory is filled by the native call; the returned code tells whether it holds
        // valid data.
        ret = mJNITrajectoryControl.getTrajectoryById(handle, uuid, outTrajectory);
        return ret;
    }

    /**
     * outList is handed to the native getTrajectoryList call as its output, along with bduss and
     * userId; no log is written on the success path.
     */
    public int getAllDisplayTrajectory(final String bduss, final String userId,
            ArrayList<NaviTrajectory> outList) {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[getAllDisplayTrajectory] trajectory handle is null");
            return ret;
        }

        ret = mJNITrajectoryControl
                .getTrajectoryList(handle, bduss, userId, outList);
        return ret;
    }

    /**
     * 立即同步
     * 
     * @param bduss
     * @param userId
     * @return
     */
    public int startSync(final String bduss, final String userId) {
        LogUtil.e(TAG, "startSync userId:" + userId);

        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[startSync] trajectory handle is null");
            return ret;
        }
        // Returns the native start code; this method does not wait for the sync to finish or
        // report its outcome.
        ret = mJNITrajectoryControl.startSync(handle, bduss, userId);
        return ret;
    }

    /**
     * 取消同步
     * 
     * @return
     */
    public int cancelSync() {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[cancelSync] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.cancelSync(handle);
        return ret;
    }

    /**
     * 登出扫尾
     * 
     * @return
     */
    public int logoutCleanUp() {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[logoutCleanUp] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.logoutCleanUp(handle);
        return ret;
    }

    /**
     * 获取上次同步时间 string，失败时返回空串
     */
    public String getLastSyncTime(final String uid) {
        String ret = "";
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[getLastSyncTime] trajectory handle is null");
            return ret;
        }

        Bundle b = new Bundle();
        if (mJNITrajectoryControl.getLastSyncTime(handle, uid, b) == TRAJECTORY_SUCCESS) {
            ret = b.getString("count");
        }
        return ret;
    }

    /**
     * 预览轨迹
     * 
     * @param uuid
     * @return
     */
    public int loadGpsList(final String uuid) {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[loadGpsList] trajectory handle is null");
            return ret;
        }
        ret = mJNITrajectoryControl.loadGpsList(handle, uuid);
        return ret;
    }

    /**
     * 更新起点名称
     * 
     * @param uuid
     * @param startName
     * @return
     */
    public int updateStartName(final String uuid, final String startName) {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[updateStartName] trajectory handle is null");
            return ret;
        }
        // This log is written only after the handle check passes, unlike the methods that log on
        // entry.
        LogUtil.e(TAG, "uuid:" + uuid + ", startName:" + startName);
        ret = mJNITrajectoryControl.updateStartName(handle, uuid, startName);
        return ret;
    }

    /**
     * 更新终点名称
     * 
     * @param uuid
     * @param endName
     * @return
     */
    public int updateEndName(final String uuid, final String endName) {
        int ret = TRAJECTORY_FAILED;
        final int handle = mNaviManager.getTrajectoryHandle();
        if (handle == 0) {
            LogUtil.e(TAG, "[updateEndName] trajectory handle is null");
            return ret;
        }
        LogUtil.e(TAG, "uuid:" + uuid + ", endName:" + endName);
        ret = mJNITrajectoryControl.updateEndName(handle, uuid, endName);
        return ret;
    }
    
    /**
     * Returns the id from the latest startRecord, or null if none has run.
     */
    public String getCurrentUUID(){
        return mUUID;
    }
    

}
