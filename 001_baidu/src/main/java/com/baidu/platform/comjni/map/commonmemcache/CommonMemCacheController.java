package com.baidu.platform.comjni.map.commonmemcache;

import android.os.Bundle;

/**
 * Each call below first runs create when the handle is still 0. This means init, setKeyValue or a
 * getter can be the first call made.
 */
public class CommonMemCacheController {

    private int handle = 0;
    private JNICommonMemCache engine = null;

    public CommonMemCacheController() {
        engine = new JNICommonMemCache();
    }

    /**
     * create engine object
     */
    public int create() {
        handle = engine.Create();
        return handle;
    }

    /**
     * remove engine object
     */
    public int release() {
        // Releasing a controller that was never created first creates a handle through this check,
        // then releases it.
        if (this.handle == 0) {
            create();
        }
        return engine.Release(handle);
    }

    /**
     * init cache params
     *
     * @param param
     */

    public void init(Bundle param) {
        if (this.handle == 0) {
            create();
        }
        engine.Init(handle, param);
    }

    /**
     * set cache Key
     *
     * @param key
     * @param value
     */
    public void setKeyValue(String key, String value) {
        if (this.handle == 0) {
            create();
        }
        engine.SetKeyString(handle, key, value);
    }

    /**
     * @return Request url string
     */
    public String getPhoneInfoUrl() {
        if (this.handle == 0) {
            create();
        }
        return engine.GetPhoneInfoUrl(handle);
    }

    /**
     * @param bValidLocation
     * @param ptX
     * @param ptY
     * @return Location info
     */
    public String getLocationInfo(boolean bValidLocation, int ptX, int ptY) {
        if (this.handle == 0) {
            create();
        }
        // ptX and ptY go to the native nState and nType parameters, in that order.
        return engine.GetSataInfo(handle, bValidLocation, ptX, ptY);
    }

}
