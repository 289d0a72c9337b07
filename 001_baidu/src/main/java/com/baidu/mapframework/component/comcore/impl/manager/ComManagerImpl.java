/*
 * Implements the component manager facade. init builds one ComCore, a ComRequestDispatcher over
 * it, a main-looper Handler and a ComManager that handles download, install and uninstall, then
 * registers the main component. Lookups map a category to the first id ComCore lists for it, then
 * to that id's model or live ComEntity. request, dispatch and invoke each check the request and
 * require the model to be usable (not installing, on use) and enabled in ComCore before handing
 * the call to the dispatcher. request and dispatch first start the component through the
 * PreloadLauncher when no entity exists, then create the entity on the main thread once it is
 * launched. Most methods use comCore or downloadInstaller directly, so init must run first.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.c.UninstallCallback;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.exception.ComLaunchException;
import com.baidu.mapframework.component.comcore.impl.loader.PreloadLauncher;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component.comcore.util.SessionFactory;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.platform.comapi.MapSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComManagerImpl implements IComponentManager {
    /**
     * Set once in init; every download, update, install and uninstall call is passed to it.
     */
    private ComManager downloadInstaller;
    private ComCore comCore;
    private ComRequestDispatcher dispatcher;
    private Handler mainHandler;

    /**
     * Package-visible flag guarded by init's lock. Once it is true, later init calls only set the
     * activity and report readiness.
     */
    boolean initialized = false;

    private static final boolean DEBUG = false;

    /**
     * 进行初始化
     */
    public synchronized boolean init(Context context, final ManagerInitCallback callback) {
        // The context must be a FragmentActivity or the cast throws. The sandbox receives the
        // activity on every call, including repeat calls after initialization.
        FragmentActivity activity = (FragmentActivity) context;
        SandboxManager.getInstance().setActivity(activity);

        if (initialized) {
            // On a repeat call the callback hears at once that inner components are ready. On the
            // first call the callback goes to ComManager.init instead.
            callback.onInnerComponentInitOk();
        } else {
            if (comCore == null) {
                comCore = new ComCore();
            }

            if (dispatcher == null) {
                dispatcher = new ComRequestDispatcher(comCore);
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            if (downloadInstaller == null) {
                downloadInstaller = new ComManager(comCore);
            }

            // The main component is registered with ComCore before ComManager starts its own
            // initialization with the caller's callback.
            comCore.addMainComponent();

            downloadInstaller.init(callback);

            initialized = true;
        }

        // Returns true on every call.
        return true;
    }

    /**
     * 通过Category查询所有ID
     */
    @Override
    public List<String> queryComponentIds(String category) throws ComException {
        // This method and queryComponent throw ComException when comCore is missing; most other
        // methods use comCore without a check.
        if (comCore == null) {
            throw new ComException("the com manager may not init");
        }
        return comCore.getComIdsByCategory(category);
    }

    /**
     * 通过Id获取指定的组件
     */
    @Override
    public ComModel queryComponent(String componentIdentity) throws ComException {
        if (comCore == null) {
            throw new ComException("the com manager may not init");
        }
        return comCore.findModel(componentIdentity);
    }

    /**
     * 获取所有的本地组件
     */
    @Override
    public List<ComModel> getAllLocalComponents() {
        return comCore.getModels();
    }

    /**
     * 通过分类组件批量查询组件是否开关
     */
    @Override
    public Map<String, Boolean> queryComponentsCloudSwitch(List<String> cates) {
        // Each category maps to whether its model is enabled in ComCore, and categories without a
        // model map to false. For ["a", "b"] where only a has an enabled model, the result is
        // {a=true, b=false}. Unlike queryComponentCloudSwitch, this does not consult on-use state
        // or debug mode.
        Map<String, Boolean> retVal = new HashMap<>();
        for (String cat : cates) {
            ComModel model = findModelByCategory(cat);
            if (model != null) {
                retVal.put(cat, isModelReady(model));
            } else {
                retVal.put(cat, false);
            }
        }
        return retVal;
    }

    /**
     * 通过分类组件查询组件是否开关
     */
    @Override
    public boolean queryComponentCloudSwitch(String category) {
        ComModel model = findModelByCategory(category);
        // False when there is no model or it is not in use. A model not enabled in ComCore still
        // counts as on while DebugManager.enabled is set.
        if (model == null || !model.isOnUse() || (!isModelReady(model) && !DebugManager.enabled)) {
            return false;
        }
        return true;
    }

    /**
     * 查询当前组件是否初始化成功
     */
    @Override
    public boolean queryComponentEntity(String category) throws ComException {
        // True only when the first id of the category already has a live entity; nothing is
        // created here.
        boolean retVal = false;
        List<String> comIds = comCore.getComIdsByCategory(category);
        if (comIds.size() > 0) {
            String id = comIds.get(0);
            ComEntity entity = comCore.getComEntity(id);
            if (entity != null) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Returns NO_EXISTS when the category has no id or no model. Returns SUCCESS after taking
     * another reference on an existing entity, and CREATING once a launch has been requested. In
     * the CREATING case the callback receives SUCCESS later on the main thread, after
     * ComEntityManager creates the entity. If creation throws, the error is only logged and the
     * callback is not called.
     */
    @Override
    public ComCreateStatus createComponentEntity(final String category, final ComCreateCallback callback) throws ComException {
        ComCreateStatus retVal;

        final List<String> comIds = comCore.getComIdsByCategory(category);
        if (comIds.size() <= 0) {
            retVal = ComCreateStatus.NO_EXISTS;
        } else {
            String id = comIds.get(0);

            final ComModel model = comCore.findModel(id);
            if (model == null) {
                retVal = ComCreateStatus.NO_EXISTS;
            } else {

                ComEntity entity = comCore.getComEntity(id);
                if (entity != null) {
                    // Adds a reference to the existing entity instead of creating a second one.
                    entity.addRef();
                    retVal = ComCreateStatus.SUCCESS;
                } else {
                    PreloadLauncher launcher = comCore.getLoader();
                    if (launcher != null) {
                        launcher.launch(model, new SandboxCallback() {
                            @Override
                            public void onLaunched(final ComModel comInfo) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ComEntityManager.createEntity(comInfo);
                                            callback.onComCreateFinished(ComCreateStatus.SUCCESS);
                                        } catch (ComException e) {
                                            ComLog.logError("create com failed, id : " + comInfo.id, e);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    retVal = ComCreateStatus.CREATING;
                }
            }
        }

        return retVal;
    }

    /**
     * True whenever the category has any id, whether or not an entity was live; only the first id
     * is released.
     */
    @Override
    public boolean releaseComponentEntity(String category) {
        boolean retVal = false;
        List<String> comIds = comCore.getComIdsByCategory(category);
        if (comIds.size() > 0) {
            String id = comIds.get(0);
            ComEntityManager.releaseEntity(id);

            retVal = true;
        }
        return retVal;
    }

    /**
     * Uses only the first id of the category. Returns null when the category has no ids or that id
     * has no model.
     */
    public ComModel findModelByCategory(String category) {
        List<String> comIds = comCore.getComIdsByCategory(category);
        ComModel model = null;
        if ((comIds == null) || (comIds.size() <= 0)) {
            return model;
        }

        String id = comIds.get(0);
        model = comCore.findModel(id);
        if (model == null) {
            model = null;
        }

        return model;
    }

    private boolean canHandleRequest(ComRequest req, ComResponseHandler<?> responseHandler) {
        return isValidRequest(req) && isValidResponseHandler(responseHandler);
    }

    private boolean isValidRequest(ComRequest request) {
        // A request needs a non-null, non-empty category; the response handler is checked
        // separately.
        return (request != null) && (request.getRequestCategory() != null) && (!request.getRequestCategory().equals(""));
    }

    private boolean isValidResponseHandler(ComResponseHandler<?> responseHandler) {
        return responseHandler != null;
    }

    /**
     * A model is usable when it exists, its status is anything other than INSTALLING, and it is
     * marked on use. Enablement is checked separately by isModelReady.
     */
    private boolean isModelUsable(ComModel model) {
        return (model != null) && (model.getComStatus().compareTo(ComStatus.INSTALLING) != 0) && (model.isOnUse());
    }

    private boolean isModelReady(ComModel model) {
        return comCore.isComEnabled(model.id);
    }

    /**
     * 异步请求某个组件的业务功能。
     * <p/>
     * 本次请求通过会话Session来标识，响应由ComResponseHandler处理。
     */
    @Override
    public Session request(ComRequest req, ComResponseHandler<?> responseHandler) throws ComException {
        ComLog.logDebug("ComponentManager request..");

        Session session = null;
        if (!canHandleRequest(req, responseHandler)) {
            return session;
        }

        // Statistics are recorded for every valid request, before the model checks can reject it.
        UserdataLogStatistics.getInstance().addArg("cat", req.getRequestCategory());
        UserdataLogStatistics.getInstance().addRecord("cmp_req");

        ComModel model = findModelByCategory(req.getRequestCategory());
        if (!isModelUsable(model)) {
            return session;
        }

        if (!isModelReady(model)) {
            return session;
        }

        ComEntity comEntity = comCore.getComEntity(model.id);

        // The session is created before the entity exists, so the caller gets a handle even on the
        // launch path. The same session is handed to the dispatcher once the entity is built.
        session = SessionFactory.createSession();

        // Without a live entity the component is launched first. The request reaches the
        // dispatcher only after onLaunched and entity creation on the main thread, and a creation
        // failure is only logged.
        if (null == comEntity) {
            PreloadLauncher launcher = comCore.getLoader();
            if (launcher != null) {
                final Session sess = session;
                launcher.launch(model, new SandboxCallback() {
                    @Override
                    public void onLaunched(final ComModel comInfo) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ComEntity comEntity = ComEntityManager.createEntity(comInfo);

                                    dispatcher.request(comEntity, req, responseHandler, sess);
                                } catch (ComException e) {
                                    ComLog.logError("request com failed, id : " + comInfo.id, e);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without a launcher nothing is sent and the caller gets null.
                session = null;
            }
        } else {
            session = dispatcher.request(comEntity, req, responseHandler, session);
        }

        return session;
    }

    /**
     * Returns true once a launch is requested, although the dispatch itself happens later. With a
     * live entity, the entity's own dispatch result is returned. Returns false for an invalid
     * request, an unusable or disabled model, or a missing launcher.
     */
    @Override
    public boolean dispatch(final ComRequest request) throws ComException {
        ComLog.logDebug("ComponentManager dispatch..");

        boolean retVal = false;
        if (!isValidRequest(request)) {
            return retVal;
        }

        UserdataLogStatistics.getInstance().addArg("cat", request.getRequestCategory());
        UserdataLogStatistics.getInstance().addRecord("cmp_dispatch");

        final ComModel model = findModelByCategory(request.getRequestCategory());
        if (!isModelUsable(model)) {
            return retVal;
        }

        if (!isModelReady(model)) {
            return retVal;
        }

        // ComRequestDispatcher.dispatch closes this mark by recording the end time under the same
        // id and label. The measured span therefore covers any launch and entity creation.
        ComPerformanceMonitor.getInstance().addStartTime(model.id, "ComPrePareDispatch", System.currentTimeMillis());

        ComEntity comEntity = comCore.getComEntity(model.id);

        if (null == comEntity) {
            PreloadLauncher launcher = comCore.getLoader();
            if (launcher != null) {
                launcher.launch(model, new SandboxCallback() {
                    @Override
                    public void onLaunched(final ComModel comInfo) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ComEntity comEntity = ComEntityManager.createEntity(comInfo);

                                    dispatcher.dispatch(comEntity, request);
                                } catch (ComException e) {
                                    ComLog.logError("dispatch com failed, id : " + model.id, e);
                                }
                            }
                        });
                    }
                });
                retVal = true;
            }
        } else {
            retVal = dispatcher.dispatch(comEntity, request);
        }

        return retVal;
    }

    /**
     * 同步调用某个组件的业务功能。
     */
    @Override
    public Object invoke(ComRequest req) throws ComException {
        ComLog.logDebug("ComponentManager invoke..");
        // The result depends on why the call is rejected: Boolean false for an invalid request,
        // null for a model that is unusable or not enabled.
        Object retVal = null;
        if (!isValidRequest(req)) {
            retVal = false;
            return retVal;
        }

        UserdataLogStatistics.getInstance().addArg("cat", req.getRequestCategory());
        UserdataLogStatistics.getInstance().addRecord("cmp_invoke");

        ComModel model = findModelByCategory(req.getRequestCategory());
        if (!isModelUsable(model)) {
            return retVal;
        }

        if (!isModelReady(model)) {
            return retVal;
        }

        ComEntity comEntity = comCore.getComEntity(model.id);

        // Synchronous calls never launch a component, so the entity must already exist, for
        // example from an earlier request, dispatch or createComponentEntity.
        if (comEntity == null) {
            throw new ComLaunchException("The Component has not been installed");
        }

        retVal = dispatcher.invoke(comEntity, req);

        return retVal;
    }

    /**
     * 取消某次请求。
     */
    @Override
    public boolean cancelRequest(Session session) {
        return dispatcher.cancelRequest(session);
    }

    /**
     * init builds mainHandler on the main looper, so posting returns false only before init. The
     * launch callbacks above ignore the result.
     */
    private boolean postToMainThread(Runnable runnable) {
        if (mainHandler != null && (mainHandler.getLooper().equals(Looper.getMainLooper()))) {
            return mainHandler.post(runnable);
        }

        return false;
    }

    /**
     * 提供下载指定ID的组件的方法
     */
    @Override
    public void downloadComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener updateListener) {
        downloadInstaller.startDownload(comId, downloadUrl, downloadMd5, version, updateListener);
    }

    /**
     * 提供更新指定ID的组件的方法
     */
    @Override
    public void updateComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener updateListener) {
        downloadInstaller.startDownloadWithManager(comId, downloadUrl, downloadMd5, version, updateListener);
    }

    @Override
    public void updateComponentWithPatch(String comId, String version, String patchUrl,
                                         String updateMd5Hex, String oldMd5Hex,
                                         String patchMd5Hex, UpdateListener updateListener) {
        downloadInstaller.patchComponent(comId, version, patchUrl, updateMd5Hex, oldMd5Hex, patchMd5Hex, updateListener);
    }

    /**
     * 提供安装指定ID的组件的方法
     */
    @Override
    public void installComponent(String componentPath, InstallListener installListener) {
        downloadInstaller.installFromFile(componentPath, installListener);
    }

    /**
     * 提供安装指定ID的组件的方法
     */
    @Override
    public void installComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener updateListener) {
        downloadInstaller.startDownloadAsync(comId, downloadUrl, downloadMd5, version, updateListener);

    }

    /**
     * 提供卸载指定ID的组件的方法
     */
    @Override
    public void uninstallComponent(String comId, UninstallCallback uninstallCallback) {
        downloadInstaller.uninstall(comId, uninstallCallback);
    }

    /**
     * Reloads the latest debug package through DebugManager; no other state in this class changes.
     */
    private void resetSandbox() {
        DebugManager.loadLatestDebugZip();
    }

    /**
     * Puts the debug component directly into ComCore's category map and model list and into
     * ComEntityManager's entity map. Category lookups then find a RUNNING, on-use model whose
     * entity already exists, and the launch path is skipped. The model uses the host context's
     * class loader.
     */
    private void restoreSandboxComponent(FragmentActivity originalActivity) {
        if (DebugManager.hasDebugComponent()) {
            String comId = DebugManager.getDebugComId();
            String category = DebugManager.getDebugCategory();
            ComEntity comEntity = DebugManager.getDebugEntity();
            Context appContex = MapSdk.getContext().getApplicationContext();
            appContex.getPackageName();
            ClassLoader classLoader = MapSdk.getContext().getClassLoader();
            appContex.getAssets();

            ComModel comModel = new ComModel();
            comModel.status = ComStatus.RUNNING;
            comModel.id = comId;
            comModel.comEntityClassName = comEntity.getClass().getName();
            comModel.setClassLoader(classLoader);
            comModel.comCategory = category;
            comModel.setOnUse(true);

            comCore.categoryMap.register(category, comId);
            comCore.models.add(comModel);
            ComEntityManager.entityMap.put(comId, comEntity);
        }
    }

    @Override
    public void asyncDownloadNewComponents(UpdateListener updateListener) {
        // Only registers the listener with ComManager; no download is started here.
        downloadInstaller.addListener(updateListener);
    }

    /**
     * 获取组件核心数据，如果不是Debug状态，返回空。
     */
    public ComCore getComCore() {
        // Returns null unless debug mode is on, so callers outside debug must handle null.
        return DebugManager.isDebugEnabled() ? comCore : null;
    }

    /**
     * onStart and onStop pair policy registration and removal on ComCore; both do nothing before
     * init.
     */
    public void onStart() {
        if (comCore != null) {
            comCore.registerPolicy();
        }
    }

    public void onStop() {
        if (comCore != null) {
            comCore.unregisterPolicy();
        }
    }

    @Override
    public String getComponentCloudControlContent(String componentId) {
        // Returns null before init.
        return comCore != null ? comCore.getComConfig(componentId) : null;
    }
}
