package com.baidu.platform.comapi.map;

/**
 * The application-wide manager of the offline maps.
 */
public class LocalMapManager {
    private static LocalMapManager sInstance;

    private LocalMapManager() {
    }

    public static synchronized LocalMapManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalMapManager();
        }
        return sInstance;
    }

    /**
     * Releases the manager when the application exits; the next getInstance starts a new one.
     */
    public void destroy() {
        synchronized (LocalMapManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
