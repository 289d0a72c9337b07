package com.baidu.components.monitor.data.platform;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.baidu.components.monitor.data.callback.MessagePullHandler;
import com.baidu.components.monitor.data.callback.PushMessageHandler;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.result.AddGEOFenceResult;
import com.baidu.components.monitor.data.result.GetMonitorListResult;
import com.baidu.components.monitor.data.result.GetPupilListResult;
import com.baidu.components.monitor.data.result.PupilRegisterResult;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.message.ApplyMessage;
import com.baidu.components.monitor.model.message.DeleteMonitorMessage;
import com.baidu.components.monitor.model.message.DeletePupilMessage;
import com.baidu.components.monitor.model.message.FeedbackMessage;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.components.monitor.model.message.SOSMessage;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 封装JNILocationMonitor
 */
public class MonitorBridge {

    /**
     * 0 means no engine. ensureHandle creates it lazily. The field is volatile so posted runnables
     * read the current value.
     */
    private volatile int handle; // SDK操作句柄，0无效

    /**
     * Built when the class loads, so the constructor's native Create and Init run then.
     */
    private static MonitorBridge instance = new MonitorBridge();

    // 主线程Handler，接收JNI回调消息并分发
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message from the proxy reaches dispatchMessage on the main thread.
            MonitorBridge.this.dispatchMessage(msg);
            super.handleMessage(msg);
        }
    };
    private JNILocationMonitor nativeMonitor = new JNILocationMonitor();
    /**
     * Keyed by msgId. A type with no listener is dropped in dispatchResult.
     */
    private SparseArray<ResultListener> resultListeners = new SparseArray<>();
    /**
     * A listener whose type has no entry here gets the result with only the raw data string.
     */
    private SparseArray<Type> resultTypes = new SparseArray<>();
    private Gson gson;

    /**
     * The parser field is created before anything can parse. Types and the handle are set up
     * before the message handler is registered.
     */
    private MonitorBridge() {
        gson = new Gson();
        registerResultTypes();
        ensureHandle();
        registerMessageHandler();
        registerMessageReceivers();
    }

    private void registerResultTypes() {
        // 创建地理围栏
        resultTypes.put(29, AddGEOFenceResult.class);
        // 请求监护人列表
        resultTypes.put(25, GetMonitorListResult.class);
        // 请求被监护人列表
        resultTypes.put(21, GetPupilListResult.class);
        // 返回被监护人列表的请求
        resultTypes.put(33, GetPupilListResult.class);
        // 被监护人注册
        resultTypes.put(23, PupilRegisterResult.class);

        /**************************** Push消息类型 ************************/
        resultTypes.put(ApplyMessage.MESSAGE_TYPE, ApplyMessage.class);
        resultTypes.put(DeletePupilMessage.MESSAGE_TYPE, DeletePupilMessage.class);
        resultTypes.put(DeleteMonitorMessage.MESSAGE_TYPE, DeleteMonitorMessage.class);
        resultTypes.put(FeedbackMessage.MESSAGE_TYPE, FeedbackMessage.class);
        resultTypes.put(FenceMessage.MESSAGE_TYPE, FenceMessage.class);
        resultTypes.put(SOSMessage.MESSAGE_TYPE, SOSMessage.class);
    }

    // 所有消息注册整理
    private void registerMessageReceivers() {
        // 获取PUSH消息Handler
        PushMessageHandler pushMessageHandler = new PushMessageHandler();
        // All push types share one handler instance.
        resultListeners.put(ApplyMessage.MESSAGE_TYPE, pushMessageHandler);
        resultListeners.put(DeletePupilMessage.MESSAGE_TYPE, pushMessageHandler);
        resultListeners.put(DeleteMonitorMessage.MESSAGE_TYPE, pushMessageHandler);
        resultListeners.put(FeedbackMessage.MESSAGE_TYPE, pushMessageHandler);
        resultListeners.put(FenceMessage.MESSAGE_TYPE, pushMessageHandler);
        resultListeners.put(SOSMessage.MESSAGE_TYPE, pushMessageHandler);

        // 监护人/被监护获取结果的Handler
        MessagePullHandler messagePullHandler = new MessagePullHandler();
        // Types 35 and 36 have a listener but no entry in resultTypes, so their data is never
        // parsed.
        resultListeners.put(35, messagePullHandler);
        resultListeners.put(36, messagePullHandler);
    }

    public static MonitorBridge getInstance() {
        return instance;
    }

    /**
     * Callers treat a return value of 0 as "engine unavailable". A trailing slash is added to the
     * cache path, so "/x/cache" becomes "/x/cache/".
     */
    int ensureHandle() {
        if (handle == 0) {
            handle = nativeMonitor.Create();
            String outputPath = SysOSAPIv2.getInstance().getOutputCache();
            if (!outputPath.endsWith("/")) {
                outputPath += "/";
            }
            nativeMonitor.Init(handle, outputPath, 2, "2");
            // 创建测试目录
            File mapdata = new File(Environment.getExternalStorageDirectory().getPath() + "/tteesstt");
            if (!mapdata.exists()) {
                mapdata.mkdirs();
            }
        }
        return handle;
    }

    public void setResultListener(int type, ResultListener listener) {
        // Replaces any existing listener for that type, including the shared push handlers.
        resultListeners.put(type, listener);
    }

    void registerMessageHandler() {
        // Must use the same id as unregisterMessageHandler.
        MessageProxy.registerMessageHandler(65322, mainHandler);
    }

    void unregisterMessageHandler() {
        MessageProxy.unRegisterMessageHandler(65322, mainHandler);
    }

    private void dispatchMessage(Message message) {
        // arg1 carries the type, arg2 the error code, and obj must be a non-null Integer. Anything
        // else throws here, outside any try block.
        int msgId = message.arg1;
        int errorCode = message.arg2;
        int requestId = (int) message.obj;
        // A request result (below 100) fetches data only on success. A push message (100 and
        // above) fetches only when arg2 is positive, and arg2 is passed on as the third argument
        // of GetPushDataResult. For example, msgId 120 with arg2 7 calls GetPushDataResult(handle,
        // 120, 7).
        RequestResult requestResult = new RequestResult(requestId, msgId, errorCode);

        // 成功的请求结果和带数据的Push消息需要取回数据
        if ((msgId < 100 && errorCode == 0)
                || (msgId >= 100
                && errorCode > 0
                && msgId != 36
                && msgId != 35
                && msgId != 37)) {
            try {
                String dataString = fetchResultData(requestResult);
                requestResult.setDataStr(dataString);
                Log.d("LocationMonitor", "data Str get success : " + requestResult.getDataStr());
            } catch (Exception e) {
                // The result is still dispatched, so listeners see -1 and no data.
                requestResult.setErrorCode(-1);
            }
        }
        dispatchResult(requestResult);
    }

    public void dispatchResult(RequestResult requestResult) {
        // If parsing throws, the error code is set to -1 and the listener is still called.
        // Exceptions from the listener are logged.
        try {
            int resultType = requestResult.getResultType();
            String dataString = requestResult.getDataStr();
            ResultListener listener = resultListeners.get(resultType);
            if (listener != null) {
                if(resultTypes.get(resultType) != null) {
                    try {
                        requestResult.setData(gson.fromJson(dataString, resultTypes.get(resultType)));
                        Log.d("LocationMonitor", " parse data success : " + requestResult.getData());
                    } catch (Exception e) {
                        requestResult.setErrorCode(-1);
                        Log.e("LocationMonitor", " parse data failed ", e);
                    }
                }
                Log.d("LocationMonitor", " execute resultListener ");
                listener.onResult(requestResult);
            }
        } catch (Exception e) {
            Log.e("LocationMonitor", " dispatch result failed ", e);
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public String fetchResultData(RequestResult requestResult) throws Exception {
        // Caught in dispatchMessage, which turns it into error code -1.
        if (ensureHandle() == 0) {
            throw new Exception("JNISearcher handle is 0");
        }
        String dataString;
        if (requestResult.getResultType() < 100) { // 请求结果
            // Request data is looked up by result type alone. A second result of the same type
            // before this read cannot be told apart.
            dataString = nativeMonitor.GetDataResult(handle, requestResult.getResultType());
        } else {
            // Push消息结果
            Log.d("LocationMonitor", "to get Push data result");
            dataString = nativeMonitor.GetPushDataResult(handle, requestResult.getResultType(), requestResult.getErrorCode());
        }

        return dataString;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // 释放JNI内部资源
            if (handle != 0) {
                // The handle is reset to 0 so a second call does not release it again.
                nativeMonitor.Release(handle);
                handle = 0;
            }
            unregisterMessageHandler();
        } finally {
            super.finalize();
        }
    }

    /*********************************************************************
     * start JNILocationMonitor
     *********************************************************************/
    public void registerMaster(Bundle param) {
        // Every request wrapper below follows this pattern. With no handle it returns silently.
        // The native call always runs on the main thread, directly or posted, and its boolean
        // result is discarded.
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RegistMaster(handle, param);
        } else {
            // The caller returns before the request is sent. The posted call reads handle when it
            // runs, and the reply arrives later through dispatchMessage.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RegistMaster(handle, param);
                }
            });
        }

    }

    public void addSlaveByDeviceID(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.AddSlaveByDeviceID(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.AddSlaveByDeviceID(handle, param);
                }
            });
        }
    }

    public void requestSlaveList() {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RequestSlaveList(handle);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RequestSlaveList(handle);
                }
            });
        }
    }

    public void modifySlaveSetting(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.ModifySlaveSetting(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.ModifySlaveSetting(handle, param);
                }
            });
        }
    }

    public void removeMonitorRelationByMaster(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RemoveMonitorRelationByMaster(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RemoveMonitorRelationByMaster(handle, param);
                }
            });
        }
    }

    public void requestSlaveStates() {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RequestSlaveStates(handle);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RequestSlaveStates(handle);
                }
            });
        }
    }

    public void addSlaveFence(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.AddSlaveFence(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.AddSlaveFence(handle, param);
                }
            });
        }
    }

    public void modifySlaveFence(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.ModifySlaveFence(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.ModifySlaveFence(handle, param);
                }
            });
        }
    }

    public void removeSlaveFence(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RemoveSlaveFence(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RemoveSlaveFence(handle, param);
                }
            });
        }
    }

    public void registerSlave() {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RegistSlave(handle);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RegistSlave(handle);
                }
            });
        }
    }

    public void uploadLocationInfo(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.UploadLocationInfo(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.UploadLocationInfo(handle, param);
                }
            });
        }
    }

    public void responseInvitation(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.ResponseInvitation(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.ResponseInvitation(handle, param);
                }
            });
        }
    }

    public void requestMasterList() {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RequestMasterList(handle);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RequestMasterList(handle);
                }
            });
        }
    }

    public void sendHelpToMaster(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.SendHelpToMaster(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.SendHelpToMaster(handle, param);
                }
            });
        }
    }

    public void removeMonitorRelationBySlave(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RemoveMonitorRelationBySlave(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RemoveMonitorRelationBySlave(handle, param);
                }
            });
        }
    }

    public void requestPushMsg(Bundle param) {
        if (ensureHandle() == 0) {
            return;
        }
        if(isMainThread()) {
            nativeMonitor.RequestPushMsg(handle, param);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeMonitor.RequestPushMsg(handle, param);
                }
            });
        }
    }

    public String getEventList() {
        // The getters return null when no handle can be created.
        return ensureHandle() == 0 ? null : nativeMonitor.GetEventList(handle);
    }

    public String getSlaveList() {
        return ensureHandle() == 0 ? null : nativeMonitor.GetSlaveList(handle);
    }

    public String getMasterList() {
        return ensureHandle() == 0 ? null : nativeMonitor.GetMasterList(handle);
    }

    public boolean removeEventsWithId(Bundle bundle) {
            // Returns false when no handle can be created.
            return ensureHandle() == 0 ? false : nativeMonitor.RemoveEventsWithID(ensureHandle(), bundle);
    }
/*********************************************************************
 * end JNILocationMonitor
 *********************************************************************/
}
