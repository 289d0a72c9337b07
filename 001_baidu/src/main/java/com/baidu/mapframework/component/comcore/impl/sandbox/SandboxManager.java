package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.impl.loader.PreloadManager;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.platform.comapi.MapSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件沙箱：启动组件时为其准备ClassLoader、AssetManager和SandboxActivity。
 * 组件与宿主同在一个程序中，ClassLoader和资源取自宿主。启动在主线程完成，回调也在主线程。
 */
public final class SandboxManager {

    private static final SandboxManager INSTANCE = new SandboxManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 宿主Activity */
    private FragmentActivity activity;

    /** comId -> 沙箱Activity */
    private final Map<String, SandboxActivity> sandboxes = new HashMap<String, SandboxActivity>();

    public static SandboxManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Activity getBaseActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public SandboxActivity getSandboxActivity(String comId) {
        return sandboxes.get(comId);
    }

    /**
     * 页面所在组件的沙箱Activity：页面类的包以组件包名开头。没有时为null
     */
    public SandboxActivity getSandboxActivity(Class<?> pageClass) {
        String className = pageClass.getName();
        for (SandboxActivity sandbox : sandboxes.values()) {
            String pkg = sandbox.getComPackageName();
            if (pkg != null && className.startsWith(pkg + ".")) {
                return sandbox;
            }
        }
        return null;
    }

    public void releaseActivity(SandboxActivity sandbox) {
        sandboxes.values().remove(sandbox);
    }

    public void launch(final ComModel model, final SandboxCallback callback) {
        model.setComStatus(ComStatus.LAUNCHING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(model);
                callback.onLaunched(model);
            }
        });
    }

    /**
     * 预加载：准备好沙箱，不创建entity
     */
    public void launch(final ComModel model, final PreloadManager.PreloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(model);
                model.setComStatus(ComStatus.PRELOAD_SUCCESS);
                model.setPreloadRunning(false);
                if (listener != null) {
                    listener.onPreloaded(model);
                }
            }
        });
    }

    private void prepare(ComModel model) {
        Context app = MapSdk.getContext();
        model.setClassLoader(app.getClassLoader());
        model.setAssetManager(app.getAssets());
        if (!sandboxes.containsKey(model.id)) {
            sandboxes.put(model.id, new SandboxActivity(activity, model.packageName));
        }
    }
}
