/*
 * Launches a component in the sandbox, waiting for any preload of the same component that is still
 * in progress. The constructor registers its listener with the PreloadManager singleton, replacing
 * any listener set earlier. While the model's preload is running, launch parks the request. When
 * PreloadManager reports that model as preloaded or failed, the matching requests are removed and
 * launched again. Otherwise launch goes straight to the sandbox, or first installs a model at or
 * before LOADED and launches it once the install reports INSTALLED.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import com.baidu.mapframework.component.comcore.b.InstallError;
import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComLog;

import java.util.ArrayList;
import java.util.List;

public class PreloadLauncher {

    SandboxManager sandbox;
    ComInstaller installer;
    /**
     * Requests parked while their model's preload runs; each is removed before it is relaunched,
     * so it resumes at most once.
     */
    List<PreloadData> pending;

    private PreloadManager.PreloadListener listener = new PreloadManager.PreloadListener() {
        @Override
        public void onPreloaded(ComModel model) {
            resumePending(model);
        }

        @Override
        public void onPreloadError(ComModel model, String errorMessage) {
            ComLog.logDebug("preload error: " + errorMessage);
            resumePending(model);
        }

        void resumePending(ComModel model){
            // Called on both preload success and preload error. Every pending entry whose id
            // matches is removed from pending and then launched.
            if (model == null || pending.isEmpty()) {
                return;
            }

            // Matches are collected first and removed before any relaunch, so a relaunch that
            // parks itself again adds to pending without disturbing this iteration.
            List<PreloadData> ready = new ArrayList<>();
            for (PreloadData data : pending) {
                if (model.getId().equals(data.getId())) {
                    ready.add(data);
                }
            }
            pending.removeAll(ready);
            for (PreloadData data : ready) {
                // Each request is relaunched with the model passed to the listener, not the one it
                // was parked with.
                launch(model, data.callback);
            }
        }
    };

    public PreloadLauncher(SandboxManager provider){
        this.sandbox = provider;

        pending = new ArrayList<>();
        PreloadManager.getInstance().setListener(listener);
    }

    public final void launch(ComModel model, SandboxCallback callback) {
        ComLog.logDebug("asyncLaunchComEntity");

        // A model with dexTimeout skips the preload wait: its preload flag is cleared and its
        // status set to INSTALLED before launching.
        if (model.dexTimeout()){
            ComLog.logError("preload com create classloader timeout,id: " + model.id);
            model.setPreloadRunning(false);
            model.setComStatus(ComStatus.INSTALLED);
            sandbox.launch(model, callback);
            return;
        }

        if (model.isPreloadRunning()) {
            PreloadData preloadData = new PreloadData(model, callback);
            pending.add(preloadData);
            return;
        }

        // A model at PRELOAD_SUCCESS goes straight to the sandbox. One at or before LOADED in
        // ComStatus declaration order is installed first. Any other status launches as it is.
        if (model.getComStatus().compareTo(ComStatus.PRELOAD_SUCCESS) == 0) {
            sandbox.launch(model, callback);
        }else if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
            // One ComInstaller is created here and reused for later installs.
            if (installer == null) {
                installer = new ComInstaller();
            }

            installer.install(model, new InstallListener() {

                @Override
                public void onStatus(ComStatus status) {
                    if (status == ComStatus.INSTALLED) {
                        ComLog.logDebug("asyncLaunchComEntity Finish");
                        model.setComStatus(ComStatus.INSTALLED);
                        sandbox.launch(model, callback);
                    }
                }

                @Override
                public void onPath(String extractDir) {
                }

                @Override
                public void onMd5(String zipMd5, String fileMd5) {
                }

                @Override
                public void onError(InstallError error) {
                    ComLog.logError("install com failed: " + model.id);
                    // On failure the sandbox callback is never invoked, and the model is left
                    // UNKNOWN.
                    model.setComStatus(ComStatus.UNKNOWN);
                }
            });
        } else {
            sandbox.launch(model, callback);
        }
    }

    class PreloadData {
        public ComModel model;
        public SandboxCallback callback;

        public PreloadData(ComModel comInfo, SandboxCallback callback) {
            model = comInfo;
            this.callback = callback;
        }

        public String getId() {
            return model == null ? null : model.getId();
        }
    }
}
