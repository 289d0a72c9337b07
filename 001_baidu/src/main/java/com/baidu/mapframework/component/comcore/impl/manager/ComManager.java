/*
 * Drives the component lifecycle on top of a ComCore that it holds only through a soft reference.
 * init starts the asynchronous load of local models. On completion the models go into the core,
 * the category map is built, inner components are installed or launched in the sandbox, an
 * EventBus init event is posted and the caller is notified. Afterwards the class saves models to
 * the core and ComLocalStore, starts downloads and patches through ComDownloadManager, and
 * uninstalls models.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.common.beans.ComManagerInitEvent;
import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.loader.ComInstaller;
import com.baidu.mapframework.component.comcore.impl.loader.ComLoadTask;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.b.Installer.InstallCompleteListener;
import com.baidu.mapframework.component.comcore.b.InstallCallback;
import com.baidu.mapframework.component.comcore.b.InstallError;
import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.c.UninstallCallback;
import com.baidu.mapframework.component.comcore.c.UninstallError;
import com.baidu.mapframework.component.comcore.c.Uninstaller;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPathUtils;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public final class ComManager {

    /**
     * Soft reference, so the core can be cleared under memory pressure. getModel, saveModel and
     * uninstall check for this and return null or do nothing.
     */
    private SoftReference<ComCore> coreRef;

    private ComLoadTask downloader;

    ComInstaller installer;

    ComLocalStore modelStore;

    public ComManager(ComCore collection) {
        coreRef = new SoftReference<ComCore>(collection);

        // The fields start null, so these checks always pass, and each ComManager gets its own
        // load task and store.
        if (downloader == null) {
            downloader = new ComLoadTask();
        }
        if (modelStore == null) {
            modelStore = new ComLocalStore();
        }
    }

    /**
     * Starts loading the local components on the install thread. Once the downloader reports
     * loaded, later calls do nothing and their callback is never invoked.
     */
    public void init(final ManagerInitCallback callback) {
        if (!downloader.isCompleted()) {
            // Completion marks the downloader complete before merging models, indexing categories
            // and starting inner components. The init event and the caller's callback come last,
            // after every inner model has been handed to the installer or the sandbox.
            downloader.setCompleteListener(new InstallCompleteListener() {
                @Override
                public void onComplete() {

                    downloader.setCompleted(true);
                    coreRef.get().addModels(downloader.getModels());
                    ComLog.logDebug("LoadCompleted LoadCompleted " + "size:"
                            + coreRef.get().getModelCount());
                    coreRef.get().buildCategoryMap();
                    installInnerComponents();
                    postInitEvent();
                    if (callback != null) {
                        callback.onInnerComponentInitOk();
                    }

                }
            });
            // This callback only logs when LOADED arrives; models reach the core through the
            // completion listener above, not through these methods.
            downloader.install(new InstallCallback() {
                @Override
                public void onMd5(String fileMd5, String jsonMd5) {
                }

                @Override
                public void onStatus(ComStatus status) {
                    if (status.equals(ComStatus.LOADED)) {
                        ComLog.logDebug("asyncLoadComModels Finish\n ");
                    }
                }

                @Override
                public void onPath(String filePath) {

                }

                @Override
                public void install() throws ComException {
                }
            });
        }
    }

    protected void postInitEvent() {
        EventBus.getDefault().post(new ComManagerInitEvent());
    }

    private void installInnerComponents() {
        ComLog.logDebug("install Inner Component");
        // Only models flagged inner are handled. Each is routed by where its status falls in
        // ComStatus declaration order, since compareTo on an enum compares ordinals.
        final List<ComModel> models = coreRef.get().getModels();
        if (installer == null) {
            installer = new ComInstaller();
        }

        // Shared by all launches: it marks the model RUNNING before creating its entity. A
        // creation failure restores the previous status and is printed.
        final SandboxCallback callback = new SandboxCallback() {
            @Override
            public void onLaunched(ComModel comInfo) {
                ComStatus previousStatus = comInfo.getComStatus();
                try {
                    comInfo.setComStatus(ComStatus.RUNNING);
                    ComEntityManager.createEntity(comInfo);
                } catch (ComEntityInstantiationException e) {
                    comInfo.setComStatus(previousStatus);
                    e.printStackTrace();
                }

            }
        };

        InstallListener listener = null;
        for (final ComModel model : models) {
            if (model.inner) {
                ComLog.logDebug(model.id);
                ComLog.logDebug(model.status.toString());
                // Models at or before LOADED are installed first. Their listener marks them
                // INSTALLED and launches them on any status report, while install errors are only
                // logged.
                if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
                    listener = new InstallListener() {

                        @Override
                        public void onStatus(ComStatus status) {
                            model.setComStatus(ComStatus.INSTALLED);
                            SandboxManager.getInstance().launch(model, callback);
                        }

                        @Override
                        public void onPath(String filePath) {
                        }

                        @Override
                        public void onMd5(String fileMd5, String jsonMd5) {
                        }

                        @Override
                        public void onError(InstallError error) {
                            ComLog.logError("install inner com failed ");
                        }
                    };
                    installer.install(model, listener);
                } else {
                    // Models after LOADED up to LAUNCHING are launched directly; models later in
                    // the order are left alone.
                    if (model.getComStatus().compareTo(ComStatus.LAUNCHING) <= 0) {
                        SandboxManager.getInstance().launch(model, callback);
                    }
                }
            }
        }
    }

    public ComModel getModel(String componentId) {
        // Returns null when the core has been collected or when no model has the id.
        return coreRef != null && coreRef.get() != null ? coreRef.get().findModel(componentId)
                : null;
    }

    public void saveModel(ComModel model) {
        if (coreRef != null && coreRef.get() != null) {
            // For a known id, the stored model is swapped only if equals reports the two as equal.
            // A new id is appended and the category map rebuilt. In both cases the model is
            // written to the local store, its update record is removed, and its enabled flag (1 or
            // 0) goes to ComUsageReporter.
            ComModel existsmodel = getModel(model.id);
            if (existsmodel != null) {
                if (existsmodel.equals(model)) {
                    coreRef.get().removeModel(existsmodel);
                    coreRef.get().addModel(model);
                }
            } else {
                coreRef.get().addModel(model);
                coreRef.get().buildCategoryMap();
            }
            modelStore.saveLocalInfo(model);
            modelStore.removeUpdateInfo(model);
            int status = ComConfigListener.isComponentEnabled(model.id) ? 1 : 0;
            ComUsageReporter.getInstance().saveComStatus(model, status);
        }
    }

    public void deleteModel(ComModel model) {
        if(modelStore!=null) {
            // Only records the model as update info in the local store; the core's list and any
            // entity are untouched.
            modelStore.saveUpdateInfo(model);
        }
    }

    public void startDownload(String componentId, String updatePath, String md5Str, String version,
            UpdateListener listener) {
        // The zip path is built from the app context, the component id and the version. The job is
        // a plain file download that does not involve this manager.
        String basePath = ComPathUtils.getInstallZipPath(MapSdk.getContext(), componentId, version);
        ComDownloadManager.getInstance().download(basePath, updatePath, md5Str, listener);
    }

    public void startDownloadWithManager(String componentId, String updatePath, String md5Str,
            String version, UpdateListener listener) {
        // Hands this manager to the update task along with the id, hash and version.
        ComDownloadManager.getInstance().downloadWithManager(this, componentId, updatePath,
                md5Str, version, listener);
    }

    public void patchComponent(String componentId, String version, final String updateUrl,
            String updateMd5Hex, String oldMd5Hex, String patchMd5Hex,
            final UpdateListener listener) {
        // An unknown component id returns without any listener call.
        ComModel model = getModel(componentId);
        if (model != null) {
            final String oldPath = model.getZippedFilePath();
            final String runningPath = ComPathUtils.getRunningDir(MapSdk.getContext());
            // The patched file goes in the running directory as an underscore plus the version;
            // for example, version "3.2" gives runningDir + separator + "_3.2.zip".
            final String updatePath = runningPath + File.separator + "_" + version + ".zip";
            ComDownloadManager.getInstance().patch(oldPath, updatePath, updateUrl, updateMd5Hex,
                    oldMd5Hex, patchMd5Hex, new UpdateListener() {
                        @Override
                        public void onStatus(UpdateStatus status) {
                            // A successful patch is not reported at once. The new zip is installed
                            // first, and the caller hears UPDATE_SUCCESS only when the install
                            // reports a status, or Error if the install fails. Every other patch
                            // status and each progress value passes straight through.
                            if (status.equals(UpdateStatus.UPDATE_SUCCESS)) {
                                installFromFile(updatePath, new InstallListener() {
                                    @Override
                                    public void onStatus(ComStatus status) {
                                        if (listener != null) {
                                            listener.onStatus(UpdateStatus.UPDATE_SUCCESS);
                                        }
                                    }

                                    @Override
                                    public void onPath(String filePath) {
                                    }

                                    @Override
                                    public void onMd5(String fileMd5, String jsonMd5) {
                                    }

                                    @Override
                                    public void onError(InstallError error) {
                                        if (listener != null) {
                                            listener.onStatus(UpdateStatus.Error);
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) {
                                    listener.onStatus(status);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }
                    });
        }
    }

    public void startDownloadAsync(String componentId, String updatePath, String md5Str,
            String version, UpdateListener listener) {
        // Same call as startDownloadWithManager; the asynchronous part is the pool task that
        // ComDownloadManager queues.
        ComDownloadManager.getInstance().downloadWithManager(this, componentId, updatePath,
                md5Str, version, listener);
    }

    public void installFromFile(String comPath, InstallListener callback) {
        // The install runs on the download pool with this manager attached, and no CREATED status
        // is sent first.
        ComDownloadManager.getInstance().installFromFile(this, comPath, callback);
    }

    public void uninstall(final String comId, final UninstallCallback callback) {
        final ComCore core = coreRef.get();
        // When the core is gone or the id is unknown, the method returns without calling the
        // callback.
        if (core != null) {
            final ComModel model = core.findModel(comId);
            if (model != null) {
                Uninstaller unInstaller = new Uninstaller();
                unInstaller.uninstall(model, new UninstallCallback() {

                    @Override
                    public void onSuccess() {
                        // On success the model leaves the core's live list and the local store,
                        // including its update record, before the caller's callback runs; that
                        // callback must not be null.
                        core.getModels().remove(model);
                        modelStore.removeComponent(model);
                        modelStore.removeUpdateInfo(model);
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(UninstallError err) {
                        callback.onError(err);
                    }
                });
            }
        }
    }

    public void addListener(final UpdateListener listener) {
        // Starts a fetch of the remote component config list on the pool; the listener is passed
        // to that task and not kept here.
        ComDownloadManager.getInstance().fetchConfigList(listener);
    }

}
