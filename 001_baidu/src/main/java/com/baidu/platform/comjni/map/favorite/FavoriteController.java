package com.baidu.platform.comjni.map.favorite;

import android.os.Bundle;

/**
 * Wraps one JNIFavorite handle from create. The handle is 0 until then, and no method here checks
 * it.
 */
public class FavoriteController {

    private int handle = 0;
    private JNIFavorite engine = null;

    public FavoriteController() {
        engine = new JNIFavorite();
    }

    /** create object */

    public int create() {
        handle = engine.Create();
        return handle;
    }

    /** Remove object */

    public int release() {
        return engine.Release(handle);
    }

    /**
     * Load cache data
     *
     * @param strRoot
     * @param strServerName
     * @param strInvalidStrategy
     * @param nMaxCacheKeyNum
     * @param nMaxFilesKeyNum
     * @param nMaxFilesLength
     * @return
     */

    public boolean load(String strRoot, String strServerName, String strInvalidStrategy,
            int nMaxCacheKeyNum, int nMaxFilesKeyNum, int nMaxFilesLength) {
        return engine.Load(handle, strRoot, strServerName, strInvalidStrategy, nMaxCacheKeyNum,
                nMaxFilesKeyNum, nMaxFilesLength);
    }

    /**
     * set cache type
     *
     * @param nType
     * @return
     */

    public boolean setType(int nType) {
        return engine.SetType(handle, nType);
    }

    /**
     * Insert data and need dirty tag
     *
     * @param strKey
     * @param strValue
     * @return
     */
    public boolean add(String strKey, String strValue) {
        // The shared dirty flag is set before the native call. It stays set even when Add returns
        // false.
        FavoriteFlag.markDirty();
        return engine.Add(handle, strKey, strValue);
    }

    /**
     * Update data and need dirty tag
     *
     * @param strKey
     * @param strValue
     * @return
     */
    public boolean update(String strKey, String strValue) {
        // As in add, the flag is set before Update runs, whatever Update returns.
        FavoriteFlag.markDirty();
        return engine.Update(handle, strKey, strValue);
    }

    /**
     * remove data
     *
     * @param strKey
     * @return
     */
    public boolean remove(String strKey) {
        // remove and clear leave the dirty flag untouched. Only add and update set it.
        return engine.Remove(handle, strKey);
    }

    /**
     * clear cache data
     *
     * @return
     */
    public boolean clear() {
        return engine.Clear(handle);
    }

    /**
     * get add cache data by key
     *
     * @param strKey
     * @return
     */
    public String getValue(String strKey) {
        return engine.GetValue(handle, strKey);
    }

    /**
     * get all cache data into the given bundle
     */
    public int getAll(Bundle param) {
        return engine.GetAll(handle, param);
    }

    /**
     * judge whether a key-value is exit
     *
     * @param strKey
     * @return
     */

    public boolean isExist(String strKey) {
        return engine.IsExist(handle, strKey);
    }

    /**
     * Get all Relations
     *
     * @param strKeyWords
     * @param param
     * @param nLimitCount
     * @return
     */

    public int getRelations(String strKeyWords, Bundle param, int nLimitCount) {
        return engine.GetRelations(handle, strKeyWords, param, nLimitCount);
    }

    /** Resume cache */

    public boolean resumeCache() {
        return engine.ResumeCache(handle);
    }

    /** Close cache map */

    public boolean closeCache() {
        return engine.CloseCache(handle);
    }

    /** Save cache to disk */

    public boolean saveCache() {
        return engine.SaveCache(handle);
    }

    /**
     * The flag is static, so one flag covers every FavoriteController instance. It is set only by
     * add and update through the private markDirty method. reset clears it.
     */
    public static class FavoriteFlag {
        public static boolean dirty = false;

        public static void reset() {
            dirty = false;
        }

        private static void markDirty() {
            dirty = true;
        }

        public static boolean isDirty() {
            return dirty;
        }
    }
}
