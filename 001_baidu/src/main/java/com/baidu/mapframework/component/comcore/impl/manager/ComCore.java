/*
 * Holds the in-memory registry of component models: the full model list, a pending list, a
 * category-to-id registry, the preload launcher and the cloud policy listener. The constructor
 * builds the three helpers once. ComManager later fills the list with loaded models and then calls
 * buildCategoryMap, so category lookups only see models added before that call. The entities
 * themselves live in ComEntityManager, which getComEntity and addMainComponent reach by component
 * id.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.impl.loader.PreloadLauncher;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Component Model Collection
 */
final class ComCore {
	
	/**
	 * Created with a back-reference to this core. The policy methods below fall back to a fixed
	 * answer (enabled, false or null) while it is null.
	 */
	private ComConfigListener policy;
    
	/**
	 * 子模块加载器
	 */
    private PreloadLauncher loader;

    /**
     * 记录所有的子模块对象
     */
    List<ComModel> models = new ArrayList<ComModel>();
    
    /**
     * 待更新则把模型对象添加到pending列表中
     */
    List<ComModel> pendingModels = new ArrayList<ComModel>();
    
    /**
     * 记录所有子模块的类别
     */
    ComponentRegistry categoryMap;
    
    
    public ComCore() {
        initCategoryMap();
        initLoader();
        initPolicy();
    }
    
    private void initCategoryMap() {
    	if (categoryMap == null) {
            categoryMap = new ComponentRegistry();
        }
    }
    
    private void initLoader() {
    	if (loader == null) {
            loader = new PreloadLauncher(SandboxManager.getInstance());
        }
    }
    
    private void initPolicy() {
        if (policy == null) {
            policy = new ComConfigListener(this);
        }
    }
    
	static final String searchApiName = "searchapi" ;
	
	static final String mapApiName = "mapapi" ;
    
    /**
     * 主map集成为池塘模块
     */
    void addMainComponent() {
        // The main map is described as an already installed, in-use inner component. It uses the
        // app context's class loader, so createEntity resolves its entity class from the app's own
        // classes.
        ComModel mainModel = new ComModel();
        mainModel.comCategory = "mainmap";
        mainModel.id = "com.component.android.main";
        mainModel.comEntityClassName = "com.baidu.baidumaps.component.MainComEntity";
        mainModel.setComStatus(ComStatus.INSTALLED);
        mainModel.setOnUse(true);
        mainModel.inner = true;
        mainModel.version = "1.0.0";
        mainModel.setClassLoader(MapSdk.getContext().getClassLoader());
        // The model is added before its entity is created, so it stays in the list even when
        // creation fails below, where failures are only logged. It reaches the category registry
        // only when buildCategoryMap runs.
        models.add(mainModel);

        try {
            ComEntityManager.createEntity(mainModel);
        } catch (Exception e) {
            ComLog.logError("create main com entity failed", e);
            e.printStackTrace();
        }
    }
    
    boolean addModels(List<ComModel> list) {
        return models.addAll(list);
    }
    
    int getModelCount() {
        return models.size();
    }
    
    /**
     * An empty list returns early. ComManager calls this after the bulk load and again when
     * saveModel adds a new id, so earlier models are passed to register again each time.
     */
    void buildCategoryMap() {
    	if (models == null || models.size() <= 0) {
    		return;
    	}
        for (ComModel model : models) {
            ComLog.logDebug("makeCategoryMap:" + model.comCategory + " " + model.id);
            categoryMap.register(model.comCategory, model.id);
        }
    }
    
    boolean addModel(ComModel model) {
    	return models.add(model);
    }
    
    boolean removeModel(ComModel model) {
    	return models.remove(model);
    }

   
    /**
     * 根据 categoryName 获取子模块集合
     * @param categoryId
     */
    List<String> getComIdsByCategory(String categoryId) {
        return categoryMap == null ? null : categoryMap.getComponents(categoryId);
    }
    
    /**
     * 查找模块
     * @param componentId
     */
    ComModel findModel(String componentId) {
        // A linear scan returns the first model whose id equals componentId, or null if none does.
        // Stored models need a non-null id, since equals is called on it.
        ComModel find = null;
        for (ComModel model : models) {
            if (model.getId().equals(componentId)) {
                find = model;
                break;
            }
        }
        return find;
    }
    
    
    /**
     * 获取子模块实例对象
     * @param name :子模块id
     */
    ComEntity getComEntity(String name) {
        return ComEntityManager.getEntity(name);
    }
   
    PreloadLauncher getLoader() {
        return loader;
    }
    
    /**
     * 获取记录的子模块列表
     */
    List<ComModel> getModels() {
        // Returns the live list, not a copy; ComManager.uninstall removes models from it directly.
        return models;
    }
    
    /**
     * 获取待更新的 pending 模型列表
     */
    List<ComModel> getPendingModels() {
        return pendingModels;
    }

    /**
     * 子模块是否可用
     * @param name
     */
    boolean isComEnabled(String name) {
        boolean enabled = true;
        if (policy != null) {
            enabled = ComConfigListener.isComponentEnabled(name);
        }
        return enabled;
    }
    
    /**
     * 注册云端策略的监听，返回是否注册
     */
    boolean registerPolicy() {
        return policy != null ? policy.register() : false;
    }
    
    /**
     * 注销云端策略的监听
     */
    boolean unregisterPolicy() {
        return policy != null ? policy.unregister() : false;
    }
    
    /**
     * 获取子模块对应的策略配置
     * @param name
     */
    String getComConfig(String name) {
        return policy != null ? policy.getComponentConfig(name) : null;
    }

}
