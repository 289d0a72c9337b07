package com.baidu.platform.comjni.map.favorite;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native favourite/history store (engine boundary): each handle is a key-value
 * store held in memory for the process's life. Key lists (GetAll, GetRelations) go into the bundle
 * under "rstString", the most recently added or updated key first.
 */
public class JNIFavorite {

    public static final String KEY_LIST = "rstString";

    private static final Map<Integer, LinkedHashMap<String, String>> STORES =
            new HashMap<Integer, LinkedHashMap<String, String>>();
    private static int nextHandle = 1;

    private static LinkedHashMap<String, String> store(int handle) {
        return STORES.get(handle);
    }

    public int Create() {
        synchronized (STORES) {
            int handle = nextHandle++;
            STORES.put(handle, new LinkedHashMap<String, String>());
            return handle;
        }
    }

    public int Release(int handle) {
        synchronized (STORES) {
            return STORES.remove(handle) != null ? 1 : 0;
        }
    }

    public boolean Load(int handle, String root, String serverName, String invalidStrategy, int maxCacheKeyNum,
            int maxFilesKeyNum, int maxFilesLength) {
        return store(handle) != null;
    }

    public boolean SetType(int handle, int type) {
        return store(handle) != null;
    }

    public boolean Add(int handle, String key, String value) {
        LinkedHashMap<String, String> s = store(handle);
        if (s == null || key == null || s.containsKey(key)) {
            return false;
        }
        s.put(key, value);
        return true;
    }

    public boolean Update(int handle, String key, String value) {
        LinkedHashMap<String, String> s = store(handle);
        if (s == null || key == null || !s.containsKey(key)) {
            return false;
        }
        s.remove(key);
        s.put(key, value);
        return true;
    }

    public boolean Remove(int handle, String key) {
        LinkedHashMap<String, String> s = store(handle);
        return s != null && s.remove(key) != null;
    }

    public boolean Clear(int handle) {
        LinkedHashMap<String, String> s = store(handle);
        if (s == null) {
            return false;
        }
        s.clear();
        return true;
    }

    public String GetValue(int handle, String key) {
        LinkedHashMap<String, String> s = store(handle);
        return s != null ? s.get(key) : null;
    }

    public boolean IsExist(int handle, String key) {
        LinkedHashMap<String, String> s = store(handle);
        return s != null && s.containsKey(key);
    }

    public int GetAll(int handle, Bundle param) {
        return GetRelations(handle, null, param, Integer.MAX_VALUE);
    }

    /** Keys that hold the key words (all keys for null or ""), at most limitCount. */
    public int GetRelations(int handle, String keyWords, Bundle param, int limitCount) {
        LinkedHashMap<String, String> s = store(handle);
        if (s == null) {
            return 0;
        }
        List<String> keys = new ArrayList<String>(s.keySet());
        List<String> found = new ArrayList<String>();
        for (int i = keys.size() - 1; i >= 0 && found.size() < limitCount; i--) {
            if (keyWords == null || keyWords.length() == 0 || keys.get(i).contains(keyWords)) {
                found.add(keys.get(i));
            }
        }
        param.putStringArray(KEY_LIST, found.toArray(new String[found.size()]));
        return found.size();
    }

    public boolean ResumeCache(int handle) {
        return store(handle) != null;
    }

    public boolean CloseCache(int handle) {
        return store(handle) != null;
    }

    public boolean SaveCache(int handle) {
        return store(handle) != null;
    }
}
