/*
 * Front end to the native online-update service: it issues module version queries and package
 * downloads through a native handle. The UpdateHandler built with each instance receives the
 * native completion messages and passes them to registered callbacks. The single instance sits
 * behind a SoftReference, so it can be collected and rebuilt. Its native handle is freed by
 * destroyInstance or, failing that, by finalize.
 */
package com.baidu.platform.comapi.update;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.onlineupdata.OnlineUpData;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;

/**
 * 在线版本更新，目前支持：地下街分层、地点卡片
 */
@SuppressWarnings("WeakerAccess,unused")
public class OnlineUpdateManager {
    /**
     * A soft reference lets the garbage collector clear the instance under memory pressure.
     * getInstance then builds a new one with a new native handle and a new UpdateHandler.
     */
    private static SoftReference<OnlineUpdateManager> instance = null;

    /**
     * Obtained at construction. A value of 0 means init failed, and the request methods throw
     * IllegalStateException in that case.
     */
    private int handle = OnlineUpData.init();

    /**
     * Built on the thread that first calls getInstance. A Handler's no-arg constructor binds to
     * that thread's Looper, so that thread must have one.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    /**
     * 更新回调.
     */
    public interface UpdateCallback {
        void onUpdateResult(Object o);

        void onDownloadResult(Object o);
    }

    public static class ModuleVersionInfo {
        private String name;
        private String version;

        public ModuleVersionInfo() {}

        /**
         * @param name   模块名
         * @param version 模块版本号
         * @deprecated 推荐使用
         *             {@link ModuleType}
         */
        @Deprecated
        public ModuleVersionInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public ModuleVersionInfo(ModuleType type, String version) {
            this(type.getLabel(), version);
        }

        public boolean isInvalid() {
            return TextUtils.isEmpty(name) || TextUtils.isEmpty(version);
        }
    }

    /**
     * 获取在线更新管理类实例.
     * <p>
     * 通过{@link #destroyInstance()} 释放此实例
     */
    public static synchronized OnlineUpdateManager getInstance() {
        OnlineUpdateManager inst;
        // Rebuilds when there has never been an instance or when the soft reference has been
        // cleared.
        if (instance == null) {
            inst = new OnlineUpdateManager();
            instance = new SoftReference<OnlineUpdateManager>(inst);
        } else {
            inst = instance.get();
            if (inst == null) {
                inst = new OnlineUpdateManager();
                instance = new SoftReference<OnlineUpdateManager>(inst);
            }
        }
        return inst;
    }


    /**
     * 释放全局实例.
     */
    public static synchronized void destroyInstance() {
        // Releases the native handle and drops the reference, so a later getInstance builds a new
        // instance.
        if (instance != null) {
            OnlineUpdateManager updater = instance.get();
            if (updater != null) {
                updater.release();
            }
            // Nulling the reference makes the next getInstance create a fresh instance.
            instance = null;
        }
    }

    /**
     * 添加更新回调监听器.
     *
     * @see #removeCallback(UpdateCallback)
     */
    public boolean addCallback(UpdateCallback callback) {
        return handler.addListener(callback);
    }


    /**
     * 移除更新回调监听器.
     *
     * @see #addCallback(UpdateCallback)
     */
    public boolean removeCallback(UpdateCallback callback) {
        return handler.removeListener(callback);
    }

    /**
     * 检查模块更新.
     *
     * @param versions 版本信息
     * @return 是否成功发起请求
     */
    public boolean checkUpdate(ModuleVersionInfo... versions) {
        if (versions == null || versions.length == 0) {
            return false;
        }
        int length = versions.length;
        String[] info = new String[length];
        for (int i = 0; i < length; i++) {
            // A single null or incomplete entry cancels the whole request, and nothing is sent.
            if (versions[i] == null || versions[i].isInvalid()) {
                return false;
            }
            // ModuleVersionInfo(ModuleType.PLACE, "1.0.2") is sent as "place_1.0.2".
            info[i] = versions[i].name + "_" + versions[i].version;
        }
        SysOSAPIv2 sysOSAPI = SysOSAPIv2.getInstance();
        Bundle param = new Bundle();
        param.putStringArray("module_ver", info);
        param.putString("net", sysOSAPI.getNetMode());
        param.putString("os", sysOSAPI.getOSVersion());
        param.putString("sv", sysOSAPI.getVersionName());
        // Network mode, OS version and app version name are sent with the module list.
        return queryUpdateInfo(param);
    }

    private boolean queryUpdateInfo(Bundle bundle) {
        if (handle == 0) {
            throw new IllegalStateException("OnlineUpData 对象初始化失败");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("参数 bundle 为 null");
        }
        return OnlineUpData.getUpDataInfo(handle, bundle);
    }

    /**
     * 下载描点模板包.
     *
     * @param filePath   模板包缓存目录
     * @param fileUrl    模板包文件下载url
     * @param moduleName 模块名称
     * @return 下载是否成功
     * @deprecated 推荐使用
     * {@link #checkUpdate(ModuleVersionInfo...)}
     */
    @Deprecated
    public boolean downloadModule(String filePath, String fileUrl, String moduleName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("cacheDirPath, moduleName or url is empty");
        } else {
            // Ensures a trailing slash, so "/cache/tpl" is passed on as "/cache/tpl/".
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }
            try {
                // A percent-encoded URL is decoded before it is passed on. If decoding fails, the
                // URL is used as given.
                fileUrl = URLDecoder.decode(fileUrl, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {}
            Bundle bundle = new Bundle();
            bundle.putString("filepath", filePath);
            bundle.putString("fileurl", fileUrl);
            bundle.putString("modulename", moduleName);
            return downloadFile(bundle);
        }
    }

    private boolean downloadFile(Bundle bundle) {
        // A handle of 0 or -1 counts as a failed init.
        if (handle == 0 || handle == -1) {
            throw new IllegalStateException("OnlineUpData 对象初始化失败");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("参数 bundle 为 null");
        } else {
            return OnlineUpData.downLoadUpDataFile(handle, bundle);
        }
    }

    /**
     * Fills the bundle with the data from the last query. UpdateHandler reads the JSON reply from
     * it under "updatainfo".
     */
    public void fetchOnlineData(Bundle bundle) {
        if (handle == 0 || handle == -1) {
            throw new IllegalStateException("OnlineUpData 对象初始化失败");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("参数 bundle 为 null");
        }
        OnlineUpData.getOnlineDataInfo(handle, bundle);
    }

    private OnlineUpdateManager() {
    }

    private void release() {
        // Zeroing the handle makes a second call, such as destroyInstance followed by finalize,
        // skip unInit. It also makes later requests throw IllegalStateException.
        if (handle != 0) {
            OnlineUpData.unInit(handle);
            handle = 0;
        }
    }

    /**
     * Backstop for an instance collected without destroyInstance, for example after its soft
     * reference was cleared.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }
    }
}
