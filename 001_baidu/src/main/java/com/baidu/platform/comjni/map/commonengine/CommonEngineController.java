/*
 * Wraps one JNICommonEngine and keeps the int from create() in handle, which release,
 * addCommonTask and getCommonTaskRst pass on unchanged. Before create() runs, handle is 0, and
 * those calls pass 0.
 */
package com.baidu.platform.comjni.map.commonengine;

import android.os.Bundle;

public class CommonEngineController {

    private int handle = 0;
    private JNICommonEngine engine = null;

    public CommonEngineController() {
        engine = new JNICommonEngine();
    }

    /**
     * create obj
     */
    public int create() {
        // Overwrites handle without releasing any earlier value.
        handle = engine.Create();
        return handle;
    }

    /**
     * release obj
     */
    public int release() {
        return engine.Release(handle);
    }

    /**
     * Task Request
     *
     * @param param
     * @return
     */
    public boolean addCommonTask(Bundle param) {
        return engine.AddCommonTask(handle, param);
    }

    /**
     * Result info
     *
     * @return
     */
    public String getCommonTaskRst() {
        return engine.GetCommonTaskRst(handle);
    }
}
