/*
 * Keeps one shared entity per component id in a static map, with a reference count on each entity.
 * createEntity builds the entity by reflection through the model's class loader on first use and
 * only adds a reference on later calls. retainEntity adds a reference and releaseEntity drops one,
 * releasing and unmapping the entity at zero. After each count change, the matching model's status
 * is set from the count through ComponentManager.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.util.ComLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 子模块实体管理类
 */
public final class ComEntityManager {
    
	/**
	 * Keyed by component id; filled by createEntity and emptied by releaseEntity.
	 */
	static Map<String, ComEntity> entityMap = new HashMap<String, ComEntity>();
    
	/**
	 * 获取子模块对象
	 * @param name
	 */
    public static ComEntity getEntity(String name) {
        return entityMap.get(name);
    }
    
    /**
     * 记录外部使用的子模块引用计数，使用前 +1
     * @param comId:子模块id
     */
    public static void retainEntity(String comId) {
        // Unknown ids are ignored, so retaining a component that was never created neither creates
        // it nor counts anything.
        ComEntity entity = getEntity(comId);
        if (entity != null) {
            entity.addRef();
            updateEntityStatus(entity, comId);
        }
    }
    
    /**
     * 获取子模块引用计数
     * @param comId 子模块id
     * @return 子模块引用计数
     */
	public static int getRefCount(String comId){
		int count = 0;
		ComEntity entity = getEntity(comId);
		if(entity != null){
			count = entity.getRefCount();
		}
    	return count;
    }
    
    /**
     * 使用完成后，释放子模块，-1
     * 如果引用计数降为0，则销毁实例
     * @param comId:子模块id 
     */
    public static void releaseEntity(String comId) {
        // An entity whose count falls to 1 stays mapped and its model is marked STOPPED. At 0 or
        // below it is released and removed, so a later createEntity for the id builds a fresh
        // instance.
        ComEntity entity = getEntity(comId);
        if (entity != null) {
            entity.releaseRef();
            updateEntityStatus(entity, comId);
            if (entity.getRefCount() <= 0) { // 引用计数为0时，释放该子模块
                entity.doRelease();
                entityMap.remove(comId);
            }
        }
    }
    
    /**
     * 创建子模块实体，已存在时只增加引用计数
     * @param model
     * @throws ComEntityInstantiationException
     */
    public static ComEntity createEntity(ComModel model)
            throws ComEntityInstantiationException {
        // A model without a class loader fails here, even if an entity for its id already exists.
        if (model.getClassLoader() == null) {
            throw new ComEntityInstantiationException("Invalid ClassLoader");
        }
        ClassLoader loader = model.getClassLoader();

        String name = model.getComEntityClassName();

        ComEntity entity = null;
        entity = getEntity(model.id);
        
        // An existing entity is shared: only its count grows and its model status is refreshed,
        // and the class name is not looked at.
        if (entity != null) {
            entity.addRef();
            updateEntityStatus(entity, model.id);
        } else {
            Constructor<? extends ComEntity> defaultConstructor = null;
            Class<? extends ComEntity> clsEntity = null;
           
            try {
                clsEntity = (Class<? extends ComEntity>) loader.loadClass(name);
                // getDeclaredConstructor with setAccessible also reaches a non-public no-argument
                // constructor; a class without one fails with NoSuchMethodException.
                defaultConstructor = clsEntity.getDeclaredConstructor();
                defaultConstructor.setAccessible(true);
                entity = defaultConstructor.newInstance();
            } catch (ClassNotFoundException e) {
                // Each of these reflection failures is logged and rethrown as
                // ComEntityInstantiationException, carrying the class name and the cause.
                ComLog.logError("create ComEntity instance failed:" + name, e);
                throw new ComEntityInstantiationException("create ComEntity instance failed:" + name, e);
            } catch (InstantiationException e) {
                ComLog.logError("create ComEntity instance failed:" + name, e);
                throw new ComEntityInstantiationException("create ComEntity instance failed:" + name, e);
            } catch (IllegalAccessException e) {
                ComLog.logError("create ComEntity instance failed:" + name, e);
                throw new ComEntityInstantiationException("create ComEntity instance failed:" + name, e);
            } catch (InvocationTargetException e) {
                ComLog.logError("create ComEntity instance failed:" + name, e);
                throw new ComEntityInstantiationException("create ComEntity instance failed:" + name, e);
            } catch (NoSuchMethodException e) {
                ComLog.logError("create ComEntity instance failed:" + name, e);
                throw new ComEntityInstantiationException("create ComEntity instance failed:" + name, e);
            }

            if (entity != null) {
                // The new entity starts with one reference taken for this caller. It gets the
                // model's id and package name before it is put in the map.
                entity.addRef();
                entity.setComId(model.id);
                entity.setPackageName(model.packageName);
                
                entityMap.put(model.getId(), entity);
                updateEntityStatus(entity, model.id);
            }
            if (entity == null) {
                throw new ComEntityInstantiationException("create ComEntity instance failed");
            }

        }
        return entity;
    }
    
    /**
     * 更新子模块状态
     * @param entity 子模块实体
     * @param comId 子模块id
     */
    private static void updateEntityStatus(ComEntity entity, String comId) {
        // The model comes from ComponentManager, not from a ComCore. A count of 0 or 1 gives
        // STOPPED and 2 or more gives RUNNING; for example, an entity at 2 is RUNNING, and one
        // release to 1 makes it STOPPED. Lookup errors are printed and leave the status unchanged.
        try {
            ComModel model = ComponentManager.getComponentManager().queryComponent(comId);
            if (model != null) {
                if (entity.getRefCount() <= 1) {
                    model.status = ComStatus.STOPPED;
                } else {
                    model.status = ComStatus.RUNNING;
                }
            }
        } catch (ComException e) {
            e.printStackTrace();
        }
    }
}
