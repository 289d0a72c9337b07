/*
 * Persists component records in four named preference stores. The id list is kept as a JSON array
 * string under one key. Local model JSON, pending update model JSON and remote package JSON are
 * each keyed by component id. The stores and the in-memory id list are static, so every instance
 * shares them; the constructor builds any store still missing and reloads the id list.
 * saveLocalInfo and removeComponent keep the id list and the local store in step, while update and
 * remote entries are written and cleared on their own.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class ComLocalStore {
    /**
     * Static and built lazily by the first constructor call; later instances reuse the same
     * stores.
     */
    private static Preferences idListPrefs;
    private static Preferences localInfoPrefs;
    private static Preferences updateInfoPrefs;
    private static Preferences remoteInfoPrefs;

    private static final String ID_LIST_PREF = "com_id_list";
    private static final String LOCAL_INFO_PREF = "com_local_info";
    private static final String UPDATE_INFO_PREF = "com_update_info";
    private static final String REMOTE_INFO_PREF = "remote_component_info";

    private static final String IDS_KEY = "ids";

    /**
     * Static, shared by all instances and returned live by getComponentIds. Only loadComponentIds
     * refreshes it, so ids added by saveLocalInfo appear here only after the next construction or
     * removeComponent call.
     */
    private static List<String> componentIds = new ArrayList<>();


    public ComLocalStore() {
        if (idListPrefs == null) {
            idListPrefs = Preferences.build(MapSdk.getContext(), ID_LIST_PREF);
        }

        if (localInfoPrefs == null) {
            localInfoPrefs = Preferences.build(MapSdk.getContext(), LOCAL_INFO_PREF);
        }

        if (updateInfoPrefs == null) {
            updateInfoPrefs = Preferences.build(MapSdk.getContext(), UPDATE_INFO_PREF);
        }

        if (remoteInfoPrefs == null) {
            remoteInfoPrefs = Preferences.build(MapSdk.getContext(), REMOTE_INFO_PREF);
        }

        loadComponentIds();
    }

    public void saveLocalInfo(ComModel model) {
        if (localInfoPrefs != null) {
            // An empty serialization writes nothing and leaves any earlier record for this id in
            // place.
            String modelInfo = model.serializeToJsonString();

            if (!TextUtils.isEmpty(modelInfo)) {
                localInfoPrefs.putString(model.id, modelInfo);
            }
        }

        if (idListPrefs != null) {
            // The whole id list is read, extended and written back. If the stored string is not a
            // JSON array, the JSONException is logged and the list stays as stored.
            String ids = idListPrefs.getString(IDS_KEY, "");

            try {
                JSONArray jsonArray = null;
                if (!TextUtils.isEmpty(ids)) {
                    jsonArray = new JSONArray(ids);
                } else {
                    jsonArray = new JSONArray();
                }

                // Writes back only when the id was new, so saving the same model twice leaves the
                // stored list unchanged.
                if (addIdIfAbsent(jsonArray, model.id)) {
                    idListPrefs.putString(IDS_KEY, jsonArray.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void saveUpdateInfo(ComModel model) {
        if (updateInfoPrefs != null) {
            String modelInfo = model.serializeToJsonString();

            if (!TextUtils.isEmpty(modelInfo)) {
                updateInfoPrefs.putString(model.id, modelInfo);
            }
        }
    }

    /**
     * Returns the store's write result, or false when the component is null or serializes to an
     * empty string.
     */
    public boolean saveRemoteComponent(ThemeMapPackageInfo remoteComponent) {
        if (remoteComponent != null) {
            String json = remoteComponent.toJson();
            if (!TextUtils.isEmpty(json)) {
                return remoteInfoPrefs.putString(remoteComponent.id, json);
            }
        }

        return false;
    }

    public void removeUpdateInfo(ComModel model) {
        if (updateInfoPrefs != null) {
            updateInfoPrefs.removeKey(model.id);
        }
    }

    /**
     * Compares the value with equals against each stored entry in turn. For [a, b], adding c gives
     * [a, b, c] and true, while adding a leaves the array and returns false. put returns the array
     * itself, so an absent id always yields true.
     */
    private boolean addIdIfAbsent(JSONArray jsonArray, String value) {
        boolean added = false;

        int length = jsonArray.length();
        boolean idExists = false;
        for (int i = 0; i < length; ++i) {
            if (jsonArray.opt(i).equals(value)) {
                idExists = true;
                break;
            }
        }

        if (!idExists) {
            if (jsonArray.put(value) != null) {
                added = true;
            }
        }

        return added;
    }

    /**
     * The list contents are replaced only after the stored string parses. An empty stored value or
     * a parse failure leaves the current in-memory list untouched.
     */
    private void loadComponentIds() {
        if (idListPrefs != null) {
            String ids = idListPrefs.getString(IDS_KEY, "");
            if (!TextUtils.isEmpty(ids)) {
                try {
                    JSONArray jsonArray = new JSONArray(ids);
                    componentIds.clear();
                    for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                        String val = (String) jsonArray.get(i);
                        componentIds.add(val);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removeComponent(ComModel model) {
        if (idListPrefs != null) {
            String ids = idListPrefs.getString(IDS_KEY, "");
            if (!TextUtils.isEmpty(ids)) {
                // The in-memory list is reloaded from the stored string first, and the stored list
                // is then rebuilt from it. For example, with [a, b], removing a stores [b].
                loadComponentIds();
                if (componentIds.remove(model.id)) {
                    JSONArray jsonArray = new JSONArray();
                    for (String id : componentIds) {
                        jsonArray.put(id);
                    }

                    idListPrefs.putString(IDS_KEY, jsonArray.toString());
                }
            }
        }

        // Local and update records are removed even when the id was not in the id list.
        if (localInfoPrefs != null) {
            localInfoPrefs.removeKey(model.id);
        }

        if (updateInfoPrefs != null) {
            updateInfoPrefs.removeKey(model.id);
        }
    }

    /**
     * Returns null when the store is not built or holds nothing for the id; otherwise returns a
     * new model filled from the stored JSON.
     */
    public ComModel loadLocalInfo(String comId) {
        if (localInfoPrefs == null) {
            return null;
        }

        String comInfoStr = localInfoPrefs.getString(comId, "");
        if (!TextUtils.isEmpty(comInfoStr)) {
            ComModel model = new ComModel();
            model.createFromJsonConfig(comInfoStr);

            return model;
        }
        return null;
    }

    public List<String> getComponentIds() {
        return componentIds;
    }

    /**
     * Returns null rather than an empty list when the store is missing, empty, or yields no model
     * that passes isValidModel. Records with empty JSON or failing validation are skipped.
     */
    public List<ComModel> getUpdatableModels() {
        if (updateInfoPrefs == null) {
            return null;
        }

        Map<String, String> updateItems = (Map<String, String>) updateInfoPrefs.getAll();
        if (updateItems == null) {
            return null;
        }

        List<ComModel> list = new ArrayList<>();
        Set<String> keys = updateItems.keySet();

        if (keys == null || keys.size() <= 0) {
            return null;
        }

        for (String id : keys) {
            // Each value is read again from the store by its key rather than taken from the map.
            String comInfoStr = updateInfoPrefs.getString(id, "");
            if (!TextUtils.isEmpty(comInfoStr)) {
                ComModel model = new ComModel();
                model.createFromJsonConfig(comInfoStr);

                if (isValidModel(model)) {
                    list.add(model);
                }
            }
        }

        return list.size() > 0 ? list : null;
    }

    /**
     * Never returns null: with no store or no records the list is empty. Entries follow the
     * key-set order of the map.
     */
    public List<ThemeMapPackageInfo> getRemoteComponents() {
        List<ThemeMapPackageInfo> lists = new ArrayList<>();

        if (remoteInfoPrefs != null) {
            Map<String, String> remoteJsons = (Map<String, String>) remoteInfoPrefs.getAll();
            if (remoteJsons != null && !remoteJsons.isEmpty()) {
                Set<String> keys = remoteJsons.keySet();
                for (String id : keys) {
                    String json = remoteJsons.get(id);
                    if (!TextUtils.isEmpty(json)) {
                        ThemeMapPackageInfo remote = new ThemeMapPackageInfo();
                        remote.parseJson(json);
                        lists.add(remote);
                    }
                }
            }
        }

        return lists;
    }

    private boolean isValidModel(ComModel model) {
        return model != null && model.isValid();
    }

    /**
     * Returns false when the store was never built, otherwise the store's own clear result.
     */
    public boolean clearUpdateInfo() {
        if (updateInfoPrefs == null){
            return false;
        }

        return updateInfoPrefs.clear();
    }

    public boolean clearRemoteInfo() {
        if (remoteInfoPrefs == null) {
            return false;
        }

        return remoteInfoPrefs.clear();
    }

    /**
     * Clears all four stores but not the in-memory id list, which keeps its ids because
     * loadComponentIds leaves it unchanged while the stored list is empty.
     */
    public void clearAll() {
        clearRemoteInfo();
        clearUpdateInfo();
        if (idListPrefs != null) {
            idListPrefs.clear();
        }

        if (localInfoPrefs != null) {
            localInfoPrefs.clear();
        }
    }
}
