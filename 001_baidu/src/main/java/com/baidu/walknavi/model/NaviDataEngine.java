/*
 * Keeps a lazily created singleton and a static map from model name to BaseModel. getModel looks a
 * name up and, on a miss, builds the model through instanceModel and stores it; removeModel
 * releases and drops one entry; destory calls Release on every stored model and clears the
 * singleton reference. The map is static, so all instances share it, and the constructor clears
 * it, so building a new engine discards earlier models; destory itself leaves the released entries
 * in the map.
 */
package com.baidu.walknavi.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NaviDataEngine {

    /**
     * volatile makes sure a thread that reads a non-null reference in getInstance also sees the
     * fully constructed object.
     */
    private volatile static NaviDataEngine me = null;
    private static Map<String, BaseModel> mModelList = new HashMap<String, BaseModel>();

    public NaviDataEngine() {
        mModelList.clear();
    }

    public static NaviDataEngine getInstance() {
        if (me == null) {
            synchronized (NaviDataEngine.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // engine.
                if (me == null) {
                    me = new NaviDataEngine();
                }
            }
        }

        return me;
    }

    public static void destory() {
        if (me != null) {
            synchronized (NaviDataEngine.class) {
                if (me != null) {
                    release();
                }
            }
        }
        me = null;
    }

    private static void release() {
        if (mModelList != null) {
            Iterator<String> iterator = mModelList.keySet().iterator();
            while (iterator.hasNext()) {
                // Entries can hold null for unknown names, so those are skipped.
                BaseModel model = mModelList.get(iterator.next());
                if (model != null) {
                    model.Release();
                }
            }
        }
    }

    /**
     * Only three names map to a model; any other name, such as "GeoLocateModel", gives null.
     */
    private BaseModel instanceModel(String ModelName) {
        BaseModel baseModel = null;
        if ("CommonToolModel".equals(ModelName)) {
            baseModel = new CommonToolModel();
        } else if ("RouteGuideModel".equals(ModelName)) {
            baseModel = new RouteGuideModel();
        } else if ("RoutePlanModel".equals(ModelName)) {
            baseModel = new RoutePlanModel();
        }

        return baseModel;
    }

    private void createModel(String ModelName) {
        BaseModel baseModel = instanceModel(ModelName);
        // A null result is stored as well, so getModel returns null for that name and tries to
        // build it again on every call.
        mModelList.put(ModelName, baseModel);
    }

    public void removeModel(String ModelName) {
        if (mModelList == null) {
            return;
        } else if (mModelList.get(ModelName) != null) {
            mModelList.get(ModelName).Release();
            mModelList.remove(ModelName);
        }
    }


    public BaseModel getModel(String ModelName) {
        if (mModelList == null) {
            mModelList = new HashMap<String, BaseModel>();
        }

        BaseModel baseModel = mModelList.get(ModelName);
        if (baseModel == null) {
            createModel(ModelName);
            baseModel = mModelList.get(ModelName);
        }

        return baseModel;
    }

    public void dumpMemory(String ModelName) {

    }

    public void dumpAllMemory() {

    }

    public void onCommand(String ModelName, String Action) {

    }

}
