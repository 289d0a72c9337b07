package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's data models by name, creating each on first use.
 */
public class NaviDataEngine {

    private static NaviDataEngine sInstance = null;

    private final Map<String, BaseModel> mModels = new HashMap<String, BaseModel>();

    public static synchronized NaviDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NaviDataEngine();
        }
        return sInstance;
    }

    /**
     * Unknown names give null.
     */
    public synchronized BaseModel getModel(String name) {
        BaseModel model = mModels.get(name);
        if (model == null) {
            if ("PoiSearchModel".equals(name)) {
                model = new PoiSearchModel();
                mModels.put(name, model);
            }
        }
        return model;
    }
}
