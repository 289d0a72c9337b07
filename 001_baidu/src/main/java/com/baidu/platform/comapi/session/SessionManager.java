/*
 * Lazily creates one SessionManager that owns a native UserInfoSecureClient, a MessageDispatcher
 * and a Handler registered with MessageProxy for message 539, so upload results reach the
 * ResultListener that is set. uploadUserInfo collects device, build and network details plus an
 * optional account token and home and company points into a Bundle and passes it to the client.
 * isAvailable returns the client's uploadUserInfo result. release unregisters the handler, frees
 * the client and clears the instance, so the next getInstance starts over.
 */
package com.baidu.platform.comapi.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.userinfosecure.UserInfoSecureClient;
import com.baidu.platform.comjni.tools.JNITools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 会话层管理数据上传
 */
public class SessionManager {
    /**
     * Set only by getInstance and cleared only by release.
     */
    public static SessionManager instance = null;
    private UserInfoSecureClient secureUserInfo = null;
    private MessageDispatcher dispatcher = null;
    private Handler messageHandler = null;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
            // The boolean from init is not checked: if creation fails, the instance is still
            // returned with a null client, and isAvailable then reports false.
            instance.init();
        }

        return instance;
    }

    /**
     * 初始化
     */
    private boolean init() {
        if (secureUserInfo == null) {

            secureUserInfo = new UserInfoSecureClient();
            // A create result of 0 counts as failure; if init fails after a successful create, the
            // client is released before being dropped.
            if (secureUserInfo.create() == 0) {
                secureUserInfo = null;
                return false;
            }

            if (secureUserInfo.init() == false) {
                secureUserInfo.release();
                secureUserInfo = null;
                return false;
            }

            if (dispatcher == null) {
                dispatcher = new MessageDispatcher();
            }

            // The no-argument Handler binds to the Looper of the thread that first calls
            // getInstance, so results are delivered on that thread.
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // release sets the dispatcher to null, so any message handled after that is
                    // dropped.
                    if (dispatcher != null) {
                        dispatcher.dispatchMessage(msg);
                        super.handleMessage(msg);
                    }
                }
            };

            MessageProxy.registerMessageHandler(539, messageHandler);
        }
        return true;
    }

    /**
     * 反初始化
     */
    public static void release() {
        if (instance != null) {
            if (instance.secureUserInfo != null) {
                // The handler is unregistered before the native client is released, so no further
                // results are routed to this instance.
                if (instance.messageHandler != null) {
                    MessageProxy.unRegisterMessageHandler(539,
                            instance.messageHandler);
                    instance.messageHandler = null;
                }
                instance.dispatcher = null;
                instance.secureUserInfo.release();
                instance.secureUserInfo = null;
            }
            instance = null;
        }
    }

    /**
     * 注册一个用于监听返回结果事件的接口
     */
    public void setListener(ResultListener l) {
        // Replaces any earlier listener; only one listener receives results at a time.
        dispatcher.setListener(l);
    }

    /**
     * 上传用户信息
     *
     * @param strBduss 用户Bduss
     * @param nameHome 家的名字
     * @param geoHome 家点
     * @param nameCompany 公司名字
     * @param geoCompany 公司（地图绘制坐标），点
     */
    public void uploadUserInfo(String strBduss, String nameHome, String geoHome, String nameCompany,
            String geoCompany) {

        SysOSAPIv2 api = SysOSAPIv2.getInstance();
        Bundle bundle = new Bundle();

        bundle.putString("ap", "map");
        bundle.putString("rom", "");
        bundle.putString("mb", api.getPhoneType());
        bundle.putString("channel", api.getChannel());
        bundle.putString("cpu", api.getCPUProcessor());
        String mac = "";
        try {
            // If UTF-8 encoding throws, the empty string is sent as the MAC.
            mac = URLEncoder.encode(api.getSecureMacString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        bundle.putString("mac", mac);
        // The same density value fills both slots, for example 480 gives "(480,480)"; screen uses
        // width then height, such as "(1080,1920)".
        bundle.putString("dpi",
                "(" + String.valueOf(api.getDensityDpi()) + "," + String.valueOf(api.getDensityDpi())
                        + ")");
        bundle.putString("screen",
                "(" + String.valueOf(api.getScreenWidth()) + ","
                        + String.valueOf(api.getScreenHeight()) + ")");
        bundle.putString("glr", api.getGLRenderer());
        bundle.putString("glv", api.getGLVersion());
        bundle.putString("os", api.getOSVersion());
        bundle.putString("sv", api.getVersionName());
        bundle.putString("cuid", api.getCuid());
        bundle.putString("cver", "1.2.0");
        bundle.putString("ver", "3");
        bundle.putString("net", api.getNetType());
        bundle.putString("resid", api.getResID());
        // The account token is added only when it is non-null and non-empty.
        if (strBduss != null && !strBduss.equals("")) {
            bundle.putString("bduss", strBduss);
        }

        if (geoHome != null) {
            Bundle bGeo = new Bundle();
            bGeo.putString("strkey", geoHome);
            // TransGeoStr2Pt reads "strkey" and writes integer ptx and pty back into the same
            // Bundle. A home named "home" at 100,200 is sent as "(home,100,200)".
            JNITools.TransGeoStr2Pt(bGeo);
            bundle.putString("loc_h", "(" + nameHome + "," + bGeo.getInt("ptx") + ","
                    + bGeo.getInt("pty") + ")");
        }

        if (geoCompany != null) {
            Bundle bGeo = new Bundle();
            bGeo.putString("strkey", geoCompany);
            JNITools.TransGeoStr2Pt(bGeo);
            bundle.putString("loc_c", "(" + nameCompany + "," + bGeo.getInt("ptx") + ","
                    + bGeo.getInt("pty") + ")");
        }

        secureUserInfo.setUserInfo(bundle);
    }

    /**
     * 判断是否可用，可用即返回true，否则返回false
     */
    public boolean isAvailable() {
        // Short-circuits, so the native call is made only while a client exists.
        return secureUserInfo != null && secureUserInfo.uploadUserInfo();
    }
}
