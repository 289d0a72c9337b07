package com.baidu.platform.comjni.map.personalcenter;

import android.os.Bundle;

/**
 * Holds one native handle. It is 0 until create runs, and no method checks it, so earlier calls
 * pass 0.
 */
public class PersonalCenterController {

    private int handle = 0;
    private JNIPersonalcenter engine = null;

    public PersonalCenterController() {
        engine = new JNIPersonalcenter();
    }

    /** create object */

    public int create() {
        handle = engine.Create();
        return handle;
    }

    /**
     * get common place list
     *
     * @param param request param
     * @return
     */

    public boolean reqCommonPlace(Bundle param) {
        return engine.ReqCommonPlace(handle, param);
    }

    /**
     * get Personal Result data
     *
     * @param nrsttype
     * @return
     */

    public String getPersonalResult(int nrsttype) {
        // nrsttype goes to the native rsttype unchanged.
        return engine.GetPersonalResult(handle, nrsttype);
    }

    /**
     * Request theme map hot list
     *
     * @param param
     * @return
     */
    public boolean reqThemeMapHotList(Bundle param) {
        return engine.ReqThemeMapHotList(handle, param);
    }

    /**
     * Request theme map details
     *
     * @param param
     * @return
     */
    public boolean reqThemeMapDetails(Bundle param) {
        return engine.ReqThemeMapDetails(handle, param);
    }

    /**
     * Uses the same handle as the request methods above.
     */
    public boolean cancelCommonPlaceRequest() {
        return engine.CancelCommonPlaceRequest(handle);
    }
}
