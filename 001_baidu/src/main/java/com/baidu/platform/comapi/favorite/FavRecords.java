package com.baidu.platform.comapi.favorite;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.comjni.map.favorite.FavoriteController;
import com.baidu.platform.comjni.map.favorite.JNIFavorite;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 收藏夹的存取：以收藏名为键，记录以 JSON 存在收藏引擎里。
 * 已同步过的记录删除时留下标记（操作类型 3），待同步把删除告知服务端后再真正删除。
 */
abstract class FavRecords<T> {

    /** 操作类型：新增、修改、删除 */
    static final int ACTION_ADD = 1;
    static final int ACTION_UPDATE = 2;
    static final int ACTION_DELETE = 3;

    /** add 的结果：已满、名称为空或重名、写入失败、成功 */
    static final int ADD_FULL = -2;
    static final int ADD_INVALID_NAME = -1;
    static final int ADD_FAILED = 0;
    static final int ADD_OK = 1;

    private final int maxCount;
    private FavoriteController store;
    private String dataVersion = "0";

    FavRecords(int maxCount) {
        this.maxCount = maxCount;
        store = new FavoriteController();
        if (store.create() == 0) {
            store = null;
        }
    }

    abstract String toJson(T record);

    abstract T fromJson(JSONObject o);

    abstract void setName(T record, String name);

    abstract String getName(T record);

    abstract boolean isSync(T record);

    abstract void setSync(T record, boolean sync);

    abstract int getAction(T record);

    abstract void setAction(T record, int action);

    /** 把 from 的数据 ID 与版本记到 to 上（from 为 null 时清零） */
    abstract void copyIds(T from, T to);

    abstract boolean isSame(T a, T b);

    void release() {
        if (store != null) {
            store.release();
            store = null;
        }
    }

    synchronized int add(String name, T record) {
        if (store == null || record == null) {
            return ADD_FAILED;
        }
        if (TextUtils.isEmpty(name) || isExist(name)) {
            return ADD_INVALID_NAME;
        }
        if (validKeys().size() >= maxCount) {
            return ADD_FULL;
        }
        setName(record, name);
        T deleted = get(name);
        if (deleted != null) {
            // 沿用删除标记里服务端记录的 ID，作为修改上传
            copyIds(deleted, record);
        }
        setAction(record, deleted != null ? ACTION_UPDATE : ACTION_ADD);
        setSync(record, false);
        // 同名的删除标记被新的记录取代
        store.remove(name);
        return store.add(name, toJson(record)) ? ADD_OK : ADD_FAILED;
    }

    synchronized boolean delete(String key) {
        T record = get(key);
        if (record == null || getAction(record) == ACTION_DELETE) {
            return false;
        }
        if (isSync(record) || getAction(record) == ACTION_UPDATE) {
            setAction(record, ACTION_DELETE);
            setSync(record, false);
            return store.update(key, toJson(record));
        }
        return store.remove(key);
    }

    /** 改名，结果同 add 的：新名称为空或已被占用时为 ADD_INVALID_NAME */
    synchronized int rename(String oldKey, String newName) {
        if (TextUtils.isEmpty(newName) || isExist(newName)) {
            return ADD_INVALID_NAME;
        }
        T record = get(oldKey);
        if (record == null || getAction(record) == ACTION_DELETE || !delete(oldKey)) {
            return ADD_FAILED;
        }
        copyIds(null, record);
        return add(newName, record);
    }

    /** 用新的记录替换已有的，保留名称与同步信息 */
    synchronized boolean update(String key, T record) {
        T old = get(key);
        if (old == null || getAction(old) == ACTION_DELETE || record == null) {
            return false;
        }
        setName(record, key);
        copyIds(old, record);
        setAction(record, isSync(old) ? ACTION_UPDATE : getAction(old));
        setSync(record, false);
        return store.update(key, toJson(record));
    }

    /** 键对应的记录（含删除标记），没有时为 null */
    T get(String key) {
        String value = store != null && key != null ? store.getValue(key) : null;
        if (value == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(value));
        } catch (JSONException e) {
            return null;
        }
    }

    /** 未删除的记录里是否有这个键 */
    boolean isExist(String key) {
        T record = get(key);
        return record != null && getAction(record) != ACTION_DELETE;
    }

    /** 与 record 相同的未删除记录的键，没有时为 null */
    String findKey(T record) {
        if (record != null) {
            for (String key : validKeys()) {
                T r = get(key);
                if (r != null && isSame(record, r)) {
                    return key;
                }
            }
        }
        return null;
    }

    /** 没有在后台读取收藏的任务 */
    public boolean isBackGetFavInfoTaskIsRun() {
        return false;
    }

    /** 全部键（含删除标记），最近的在前 */
    ArrayList<String> keys() {
        ArrayList<String> keys = new ArrayList<String>();
        if (store != null) {
            Bundle b = new Bundle();
            store.getAll(b);
            String[] all = b.getStringArray(JNIFavorite.KEY_LIST);
            if (all != null) {
                keys.addAll(Arrays.asList(all));
            }
        }
        return keys;
    }

    /** 未删除的记录的键，最近的在前 */
    ArrayList<String> validKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (String key : keys()) {
            if (isExist(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * 同步结果：结果为合法 JSON 时，已上传的删除标记真正删除，其余已上传的记为已同步，
     * 数据版本取结果里的 "version"。
     */
    public synchronized boolean handleSyncResult(String resultJson, ArrayList<T> uploaded) {
        JSONObject result;
        try {
            result = new JSONObject(resultJson != null ? resultJson : "");
        } catch (JSONException e) {
            return false;
        }
        dataVersion = result.optString("version", dataVersion);
        if (uploaded != null) {
            for (T sent : uploaded) {
                String key = getName(sent);
                T record = get(key);
                if (record == null) {
                    continue;
                }
                if (getAction(record) == ACTION_DELETE) {
                    store.remove(key);
                } else {
                    setSync(record, true);
                    store.update(key, toJson(record));
                }
            }
        }
        return true;
    }

    /** 账号变更：删除标记不再上传，其余记录记为未同步的新增 */
    public synchronized void cleanAccountSyncData() {
        for (String key : keys()) {
            T record = get(key);
            if (record == null || getAction(record) == ACTION_DELETE) {
                store.remove(key);
            } else {
                setSync(record, false);
                copyIds(null, record);
                setAction(record, ACTION_ADD);
                store.update(key, toJson(record));
            }
        }
        dataVersion = "0";
    }

    synchronized void clearAll() {
        if (store != null) {
            store.clear();
        }
    }
}
