/*
 * Singleton that prepares the components of a fixed list of categories (taxi, takeout, hotel)
 * ahead of use, installing them if needed and launching them in the sandbox. preloadAll looks up
 * each category's model through the ComManagerImpl returned by ComponentManager. It preloads
 * models that lack an asset manager or a class loader. Each such model is flagged as
 * preload-running before its install or launch, and the stored PreloadListener is passed to the
 * sandbox launch. If the install fails, this class clears the flag, resets the status to LOADED
 * and calls onPreloadError itself.
 */
package com.baidu.mapframework.component.comcore.impl.loader;

import com.baidu.mapframework.component.comcore.b.InstallError;
import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComManagerImpl;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Component预加载管理器
 */
public class PreloadManager {

    /**
     * Filled in the constructor; getCategories returns this same list, so a caller that modifies
     * it changes what preloadAll visits.
     */
    private List<String> categories;
    private boolean preloadEnabled = true;

    private SandboxManager sandbox;
    private ComInstaller installer;
    private PreloadListener listener;

    private PreloadManager() {
        this.categories = new ArrayList<>();
        this.categories.add("taxi");
        /**外卖**/
        this.categories.add("takeout");
        /**酒店**/
        this.categories.add("hotel");
        /**预加载使用SandboxManager来启动**/
        this.sandbox = SandboxManager.getInstance();
        installer = new ComInstaller();
    }

    /**
     * INSTANCE is built when getInstance first loads Holder, and class initialization guarantees
     * that happens once.
     */
    static final class Holder {
        public static final PreloadManager INSTANCE = new PreloadManager();
    }
    
    public static PreloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isPreloadEnabled(){
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnable){
        this.preloadEnabled = preloadEnable;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void preloadAll() {

        if (!isPreloadEnabled()){
            return;
        }

        // Times the whole loop; installs are queued on ComInstaller's executor, so this span does
        // not include them finishing.
        ComPerformanceMonitor.getInstance().addStartTime("ComPreload", "ComPreload", System.currentTimeMillis());

        for (String category : getCategories()) {
            // Categories with no matching model are skipped.
            ComManagerImpl componentManagerImp = (ComManagerImpl)ComponentManager.getComponentManager();
            ComModel model = componentManagerImp.findModelByCategory(category);
            if (model != null){
                preload(model);
            }
        }
        ComPerformanceMonitor.getInstance().addEndTime("ComPreload", "ComPreload", System.currentTimeMillis());
    }

    /**
     * 执行预加载动作，未安装的组件先安装再启动
     */
    private void preload(ComModel model) {

        ComLog.logDebug("doPreload");

        // Models that already hold both an asset manager and a class loader are not preloaded
        // again.
        if (model == null || !needsAssets(model)) {
            return;
        }

        // Set before the install or launch starts, so a PreloadLauncher.launch arriving in the
        // meantime is parked instead of starting a second time.
        model.setPreloadRunning(true);

        // Same status split as PreloadLauncher: at or before LOADED means install first, and
        // anything else launches directly.
        if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
            if (installer == null) {
                installer = new ComInstaller();
            }

            installer.install(model, new InstallListener() {
                @Override
                public void onStatus(ComStatus status) {
                    if (status == ComStatus.INSTALLED) {
                        ComLog.logDebug("asyncLaunchComEntity Finish");
                        model.setComStatus(ComStatus.INSTALLED);

                        sandbox.launch(model, listener);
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
                    ComLog.logError("PreLoad Com Failed When Install,id: " + model.id);
                    model.setPreloadRunning(false);
                    // The status goes back to LOADED, not UNKNOWN as in PreloadLauncher, so a
                    // later launch will try to install again.
                    model.setComStatus(ComStatus.LOADED);

                    if (listener != null) {
                        // Wakes launches parked for this model by a PreloadLauncher that is
                        // registered as the listener.
                        listener.onPreloadError(model, "PreLoad Com Failed When Install");
                    }
                }
            });
        } else {
            sandbox.launch(model, listener);

        }

    }

    private boolean needsAssets(ComModel model) {
        return model.getAssetManager() == null || model.getClassLoader() == null;
    }

    /**
     * Only one listener is kept; each new PreloadLauncher replaces the one set by the previous
     * launcher.
     */
    public void setListener(PreloadListener callback) {
        this.listener = callback;
    }

    public interface PreloadListener {
        void onPreloaded(ComModel model);

        void onPreloadError(ComModel model, String errorMessage);
    }
}
