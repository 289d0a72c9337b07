/*
 * Singleton that connects a GuidanceControl instance to three optional listeners. The constructor
 * creates the control and registers one shared mMsgHandler with BNSysLocationManager and with
 * MessageProxy for ten message ids, and dispose removes those same registrations. Incoming
 * messages reach mMsgHandler.handleMessage, which switches on msg.what and forwards each one to
 * the listener slot that matches. Messages with id 4098 are split further on arg1 by
 * onMsgNaviStatusChange. The public control methods pass their arguments straight to
 * GuidanceControl and return its result. Callers obtain the object through getInstance and release
 * it through destory; a later getInstance builds a fresh object and registers again.
 */
package com.baidu.walknavi.comapi.routeguide;

import android.os.Bundle;
import android.os.Message;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.comapi.base.BNLogicController;
import com.baidu.walknavi.comapi.base.MsgHandler;
import com.baidu.walknavi.jni.control.GuidanceControl;
import com.baidu.walknavi.util.location.BNSysLocationManager;

public class BNRouteGuider extends BNLogicController {

    public interface OnRGSubStatusListener {
        
        public void onRoutePlanYawing(Message msg);
        
        public void onReRouteComplete(Message msg);
        
        public void onArriveDestNear(Message msg);
        
        public void onArriveDest(Message msg);
    }
	
    /**
     * Created in the constructor and set to null by dispose, so every control method below needs
     * an instance that has not been destroyed.
     */
    private GuidanceControl mGuidanceControl = null;

    /**
     * Each listener slot holds at most one listener, and a setter replaces the previous one. While
     * a slot is null, messages meant for it are dropped.
     */
    private IRGSubStatusListener mRGSubStatusListener;
    private IRGInfoListener mRGInfoLister;
    private IGpsStatusListener mGpsStatusListener;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile BNRouteGuider mInstance = null;
    private static final String TAG = "RoutePlan";

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance and registering
     * the handler twice.
     */
    public static BNRouteGuider getInstance() {
        if (null == mInstance) {
            synchronized (BNRouteGuider.class) {
                if (null == mInstance) {
                    mInstance = new BNRouteGuider();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * dispose runs under the class lock so it cannot overlap with construction in getInstance. The
     * reference is cleared afterwards, so the next getInstance call creates and registers a new
     * instance.
     */
    public static void destory() {
        if (null != mInstance) {
            synchronized (BNRouteGuider.class) {
                if (null != mInstance) {
                    mInstance.dispose();
                }
            }
        }
        mInstance = null;
    }

    /**
     * The ids unregistered here must match the ids registered in the constructor. An id left out
     * would keep the stale handler attached to MessageProxy after destory.
     */
    private void dispose() {

        // 取消注册
        mGuidanceControl = null;

        MessageProxy.unRegisterMessageHandler(4096, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4097, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4098, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4099, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4100, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4101, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4102, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4103, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4105, mMsgHandler);
        MessageProxy.unRegisterMessageHandler(4106, mMsgHandler);

        BNSysLocationManager.unRegisterMessageHandler(mMsgHandler);
    }

    /**
     * Instance field initializers run before this body, so mMsgHandler already exists when it is
     * registered below.
     */
    private BNRouteGuider() {
        if (null == mGuidanceControl) {
            mGuidanceControl = new GuidanceControl();
        }

        BNSysLocationManager.registerMessageHandler(mMsgHandler);

        MessageProxy.registerMessageHandler(4096, mMsgHandler);
        MessageProxy.registerMessageHandler(4097, mMsgHandler);
        MessageProxy.registerMessageHandler(4098, mMsgHandler);
        MessageProxy.registerMessageHandler(4099, mMsgHandler);
        MessageProxy.registerMessageHandler(4100, mMsgHandler);
        MessageProxy.registerMessageHandler(4101, mMsgHandler);
        MessageProxy.registerMessageHandler(4102, mMsgHandler);
        MessageProxy.registerMessageHandler(4103, mMsgHandler);
        MessageProxy.registerMessageHandler(4105, mMsgHandler);
        MessageProxy.registerMessageHandler(4106, mMsgHandler);
    }
    
    public void setRouteGuideInfoListener(IRGInfoListener RGInfoListener) {
        mRGInfoLister = RGInfoListener;
    }

    public void setRGSubStatusListener(IRGSubStatusListener RGSubStatusListener) {
        mRGSubStatusListener = RGSubStatusListener;
    }

    public void setGpsStatusListener(IGpsStatusListener GpsStatusListener) {
        mGpsStatusListener = GpsStatusListener;
    }

    /**
     * arg1 selects the sub-status: 2 goes to onRouteFarAway, 3 to onRoutePlanYawing, 4 to
     * onReRouteComplete and 5 to onArriveDest. Any other value is ignored. For example, what 4098
     * with arg1 3 ends in onRoutePlanYawing. The early return skips the switch when no listener is
     * set.
     */
    private void onMsgNaviStatusChange(Message msg) {
        if (null == mRGSubStatusListener) { return; }

        int nMsgType = msg.arg1;

        switch (nMsgType) {
        case 2:
            if (null != mRGSubStatusListener) {
                mRGSubStatusListener.onRouteFarAway(msg);
            }
            break;
        case 3:
            if (null != mRGSubStatusListener) {
                mRGSubStatusListener.onRoutePlanYawing(msg);
            }
            break;
        case 4:
            if (null != mRGSubStatusListener) {
                mRGSubStatusListener.onReRouteComplete(msg);
            }
            break;
        case 5:
            if (null != mRGSubStatusListener) {
                mRGSubStatusListener.onArriveDest(msg);
            }
            break;
        default:
            break;
        }
    }

    /**
     * A single handler serves both the MessageProxy ids and the BNSysLocationManager registration,
     * and its listener dispatch reads the current fields on every message.
     */
    private MsgHandler mMsgHandler = new MsgHandler() {
        @Override
        public void careAbout() {
            observe(4096);
            observe(4097);
            observe(4098); // 导航子状态变化
            observe(4099);
            observe(4100); // 简易引导信息更新
            observe(4101); // 剩余距离、时间等信息更新
            observe(4102); // GPS信号弱弹出菜单控制gps信息更新控制状态
            observe(4103); // gps状态改变
            observe(4105); // 更新实景图
            observe(4106); // 指南针等信息更新
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case checks its own listener for null, so a missing listener drops only that
            // message type. Ids 4096, 4097 and 4099 fall through to default and are not forwarded.
            switch (msg.what) {
            case 4098:
                onMsgNaviStatusChange(msg);
                break;
            case 4100:
                if (mRGInfoLister != null) {
                    mRGInfoLister.onSimpleGuideInfoUpdate(msg);
                }

                break;
            case 4101:
                if (mRGInfoLister != null) {
                    mRGInfoLister.onRemain_Info_Update(msg);
                }
                break;
            case 4102:
                if (mRGInfoLister != null) {
                    mRGInfoLister.onRGSyncOperation(msg);
                }
                break;
            case 4103:
                if (mGpsStatusListener != null) {
                    mGpsStatusListener.onGpsStatusChange(msg);
                }
                break;
            // Routed to the GPS listener's service callback rather than its status callback,
            // unlike 4103.
            case 101:
                if (mGpsStatusListener != null) {
                    mGpsStatusListener.onGpsServiceProcess(msg);
                }
                break;
            case 4106:
                if (mRGInfoLister != null) {
                    mRGInfoLister.onCompassInfoUpdate(msg);
                }
                break;
            case 4105:
                if (mRGInfoLister != null) {
                    mRGInfoLister.onStreetViewUpdate(msg);
                }
                break;
            default:
                break;
            }
        }
    };
    

     /**
     * 设置用户位置模式 正常情况不用主动设置<br>简单来说就是设置为导航态 项目中不用理会 默认就是导航模式!!!。
     * @param locMod
     *            0：(guide mode) 用户位置随GPS信号更新而实时更新；
     *            <br>
     *            1：(browse mode) 界面不以用户为中心；
     *            <br>用户位置变化超出用户位置界面范围的情况下，退回用户模式界面更新
     * @return
     */
    public boolean setLocateMode(int locMod) {
        // Per the comment above, 0 means the position follows GPS updates and 1 means browse mode.
        // The result is whatever GuidanceControl reports.
        return mGuidanceControl.setLocateMode(locMod);
    }
    
    public int getLocateMode() {
        return mGuidanceControl.getLocateMode();
    }

    /**
     * 开始导航 
     * 项目中不用主动调用 导航引擎内部会自动调用
     * @return
     */
    public boolean startRouteGuide() {
        return mGuidanceControl.startRouteGuide();
    }

    /**
     * 停止导航
     * 
     * @return
     */
    public boolean stopRouteGuide() {
        return mGuidanceControl.stopRouteGuide();
    }
    
    /**
     * 暂停导航
     * 
     * @return
     */
    public boolean pauseRouteGuide() {
        return mGuidanceControl.pauseRouteGuide();
    }
    
    /**
     * 恢复导航
     * 
     * @return
     */
    public boolean resumeRouteGuide() {
        return mGuidanceControl.resumeRouteGuide();
    }

    /**
     * 设置当前全览状态
     * 
     * @return
     */
    public boolean setBrowseStatus(boolean bIsBrowseStatus) {
        // Stored by GuidanceControl and read back by isBrowseStatus.
        return mGuidanceControl.setBrowseStatus(bIsBrowseStatus);
    }

    /**
     * 当前是否是全览状态
     * 
     * @return
     */
    public boolean isBrowseStatus() {
        return mGuidanceControl.isBrowseStatus();
    }

    /**
     * 设置导航车速(km/h)(注意：正常不用调用)
     * 
     * @param nSpeed
     * @return
     */
    public boolean setGuidanceSpeed(int nSpeed) {
        return mGuidanceControl.setGuidanceSpeed(nSpeed);
    }
    
    public boolean getSimpleMapInfo(Bundle data) {
        // The Bundle is passed through for GuidanceControl to fill. The boolean result comes from
        // that call.
        return mGuidanceControl.getSimpleMapInfo(data);
    }
    
    /**
     * 设置模拟gps信号 【非真实gps信号需要项目中调用此接口 设置gps数据】
     * 
     * @param longtitude
     * @param latitude
     * @param speed
     * @param bearing
     * @param accuracy
     * @param altitude
     */
    public boolean triggerGPSDataChange(double longtitude, double latitude, float speed, float bearing, float accuracy,
            float altitude) {
        // Arguments are forwarded in the same order: longitude and latitude as doubles, then
        // speed, bearing, accuracy and altitude as floats.
        return mGuidanceControl.triggerGPSDataChange(longtitude, latitude, speed, bearing, accuracy, altitude);
    }

    /**
     * 设置罗盘模式
     * 
     * @param mode【厂保专用】
     * @return
     */
    public boolean setRotateMode(int mode) {
        return mGuidanceControl.setRotateMode(mode);
    }
    
    public boolean removeRoute() {
        return mGuidanceControl.removeRoute();
    }

    /**
     * 获取图上当前小车位置坐标
     * 
     * @param outX
     * @param outY
     * @return
     */
    public boolean getCarPoint(int[] outX, int[] outY) {
        // outX and outY are passed through unchanged for GuidanceControl to write the car's map
        // coordinates into.
        return mGuidanceControl.getCarPoint(outX, outY);
    }
    
    public boolean setUserMapScale(int nLevel) {
        return mGuidanceControl.setUserMapScale(nLevel);
    }
    
    /**
     * 测试接口 导入sdcard 下trace绝对路径
     * @param file
     * @return
     */
    public boolean setGpsTrackFile(String file) {
        // The path is handed over as given, with no check here that the file exists.
        return mGuidanceControl.setGpsTrackFile(file);
    }
    
    /**
     * 测试接口 设置导航的起点。
     * @param dpt
     * @return
     */
    public boolean setStartPosFromFile(String dpt) {
        return mGuidanceControl.setStartPosFromFile(dpt);
    }
    
     /**
     * 测试接口 设置导航的终点。
     * @param dpt
     * @return
     */
    public boolean setDestsPosFromFile(String dpt) {
        return mGuidanceControl.setDestsPosFromFile(dpt);
    }

    /**
     * 获取矫正后的角度，非地球本初大小 统一-180~180之间角度
     *
     * @return
     */
    public int GetCurCorrectDirection() {
        // Per its comment, the value is an angle kept within -180 to 180.
        return mGuidanceControl.GetCurCorrectDirection();
    }
    
    /**
     * 传感器数据更新
     *
     * @param accx       x方向加速度
     * @param accy       y方向加速度
     * @param accz       z方向加速度
     * @param heading 方位角
     * @param pitch   俯仰角 范围【-90, 90】
     * @param roll    滚动角 范围【-90, 90】
     */
    public void UpdateSensor(double accx, double accy, double accz, double heading, double pitch, double roll) {
        // Unlike the other pass-throughs, this returns nothing, so the caller gets no sign of
        // whether the sensor update was accepted.
        mGuidanceControl.UpdateSensor(accx, accy, accz, heading, pitch, roll);
    }
}
