/*
 * Java declarations of native guidance calls covering start and destination setting, route
 * calculation, GPS simulation, map view control, guidance start, stop, pause and resume, and
 * panorama queries, with no logic on the Java side. Every method takes an int handle as its first
 * argument and returns its result as a boolean, int, double or byte array, or writes it into a
 * Bundle or int arrays passed in. The int constants group locate modes, connection states and
 * network states, each group numbered from 1.
 */
package com.baidu.walknavi.jni.nativeif;

import android.os.Bundle;

import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

public class JNIGuidanceControl {
    public static final int LOCATE_MODE_GPS = 1;
    public static final int LOCATE_MODE_ROUTE_DEMO_GPS = 2;
    public static final int LOCATE_MODE_NEMA_DEMO_GPS = 3;
    public static final int LOCATE_MODE_MANUAL_DEMO_GPS = 4;

    public static final int CONNECT_STATUS_DISCONNECT = 1;
    public static final int CONNECT_STATUS_CONNECT = 2;
    public static final int CONNECT_STATUS_POS = 3;

    public static final int NET_STATUS_NO_NET = 1;
    public static final int NET_STATUS_WIFI = 2;
    public static final int NET_STATUS_WWAN = 3;

    /* 设定初始车位置 */
    public native boolean SetStartPos(int nHandle, int nX, int nY, int nAccuracy);

    public native boolean SetStartPosFromFile(int nHandle, String pFileName);

    /* 设置终点 */
    public native boolean SetDestsPos(int nHandle, GeoPoint geoPoint, int nAccuracy);

    public native boolean SetDestsPosFromFile(int nHandle, String pFileName);

    /* 算路 */
    public native int CalcRoute(int nHandle, int aCalcMode, byte[] pRouteData);

    public native byte[] GetRouteDataBuffer(int nHandle);

    /**
     * Reports success as a boolean and puts the route details for aRouteIndex into the caller's
     * Bundle rather than returning them.
     */
    public native boolean GetRouteResult(int nHandle, int aRouteIndex, Bundle aBundle);

    /**
     * Plain holder with package-private fields and no methods; position is stored as ints while
     * speed, bearing, accuracy and altitude are floats.
     */
    public static class GPSData {
        int mLatitude;
        int mLongtitude;
        float mSpeed;
        float mBearing;
        float mAccuracy;
        float mAltitude;
    }

    /**
     * Inner class holding only style constants, numbered 1 to 5.
     */
    public class NaviRouteStyle {
        public static final int layerNaviViewStyle = 1;
        public static final int layerNodeViewStyle = 2;
        public static final int layerFullViewStyle = 3;
        public static final int layerITSNaviViewStyle = 4;
        public static final int layerPointSelectStyle = 5;
    }

    /* 发起路线计算 */

    public native int GetCalcMode(int nHandle);

    public native void CancelCalcRoute(int nHandle);

    public native boolean GetRouteInfoItemPano(int nHandle, int aRouteMode, Bundle aBundle);

    /* GPS仿真 */
    public native boolean SetGpsTrackFile(int nHandle, String sFileName);

    public native boolean TriggerGPSDataChange(int nHandle, double dAltitude, double dLatitude,
            float fSpeed, float fBearing, float fAccuracy, float fAltitude);

    /* GPS仿真结束 */

    /* 道路信息 */
    public native boolean SetRotateMode(int nHandle, int nMode);

    public native boolean SetGuidanceSpeed(int nHandle, int nSpeed);

    public native boolean SetLocateMode(int nHandle, int nLocateMode);

    public native boolean GetSimpleMapInfo(int nHandle, Bundle aBundle);

    public native boolean GetCompassGuideInfo(int nHandle, Bundle aBundle);

    /**
     * Two coordinates come back through the int arrays, since Java has no way to return two ints
     * or pass them by reference.
     */
    public native boolean GetCarPoint(int nHandle, int[] aX, int[] aY);

    public native double GetCarRotateAngle(int nHandle);

    public native void UpdateSensor(int nHandle, double accelerationX, double accelerationY,
            double accelerationZ, double pitch, double roll, double gyroZ);

    /* 设置路线算路方式、航线算路、陆地导航、步行导航 等 */
    public native void SetRouteSpec(int nHandle, boolean bSupportWalk);

    public native boolean SetUserMapScale(int iHandle, int nScale);

    /* 南北上、热感、视图等一些其他地图操作 开始*/
    public native void SetFullViewState(int nHandle, boolean bFullView);

    public native void ZoomToFullView(int nHandle, int aRouteMode);

    public native boolean ZoomToRouteNodeBound(int nHandle, int aPos);

    public native boolean ZoomToRouteBound(int nHandle);

    public native boolean SetBrowseStatus(int nHandle, boolean bBrowseMode);

    public native boolean IsBrowseStatus(int nHandle);

    public native int GetCurCorrectDirection(int nHandle);

    /* 导航相关的路线删除、更换、取消 */
    public native boolean RemoveRoute(int nHandle);

    /* 开始路线导航*/
    public native boolean StartRouteGuide(int nHandle);

    public native boolean StopRouteGuide(int nHandle); // 停止导航

    public native boolean PauseRouteGuide(int nHandle); // 暂停导航

    public native boolean ResumeRouteGuide(
            int nHandle);  // 恢复导航

    /**
     * Overloaded below: this form returns the image bytes directly, the other writes into a Bundle
     * and returns a boolean.
     */
    public native byte[] GetCurPanoImage(int nHandle);

    public native boolean GetCurPanoramaRoute(int nHandle, int aStart, int aEnd, int aRouteIndex,
            int aNodeIndex, Bundle aBundle);

    public native boolean GetCurPanoImage(int nHandle, Bundle aBundle);

    public native boolean SetNetStatistics(int nHandle, String netFlow);

    public native void PauseReRouteCalcRoute(int nHandle);

    public native void ResumeReRouteCalcRoute(int nHandle);//恢复重新算路

    public native boolean PlaySound(int nHandle, String sWavPath);

}
