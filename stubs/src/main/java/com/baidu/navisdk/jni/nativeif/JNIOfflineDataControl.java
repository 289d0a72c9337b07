package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;
import android.util.SparseArray;

import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the offline navigation data engine (native). It knows the province packages of the
 * data file navi/offlinedata.json (0 is the base package) with their data's version; a package
 * with "device" is on the device at first, at that version. A download finishes at once, at the
 * package's version; a package on the device at an older version has a new data version (its
 * POI and route changes "updatePoi", "updateRp"), and its update or download takes it. There is
 * never a new app version. Data status: 0 not downloaded, 2 downloaded. Task status: 1 idle, 10
 * new version.
 */
public class JNIOfflineDataControl {

    private static final ArrayList<OfflineDataInfo> sTable = new ArrayList<OfflineDataInfo>();
    /** Each package's entry of the data file. */
    private static final SparseArray<JSONObject> sData = new SparseArray<JSONObject>();

    static {
        try (InputStream in = JNIOfflineDataControl.class.getResourceAsStream("/navi/offlinedata.json")) {
            JSONArray provinces = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                add(p.getInt("id"), p.getString("name"), p.getInt("size"));
                sData.put(p.getInt("id"), p);
                if (p.has("device")) {
                    OfflineDataInfo info = find(p.getInt("id"));
                    info.mStatus = 2;
                    info.mProgress = 100;
                    info.mIsNewVer = p.getInt("device") < p.getInt("version");
                    info.mTaskStatus = info.mIsNewVer ? 10 : 1;
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void add(int id, String name, int size) {
        OfflineDataInfo info = new OfflineDataInfo();
        info.mProvinceId = id;
        info.mName = name;
        info.mSize = size;
        info.mStatus = 0;
        info.mTaskStatus = 1;
        sTable.add(info);
    }

    private static OfflineDataInfo find(int id) {
        for (OfflineDataInfo info : sTable) {
            if (info.mProvinceId == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Counts the packages with a new data version, their ids in districtIds as far as it holds them.
     */
    public synchronized int checkNewVer(int handle, Bundle upStatus, ApkInfo apkInfo, int[] districtIds) {
        int count = 0;
        for (OfflineDataInfo info : sTable) {
            if (info.mIsNewVer) {
                if (districtIds != null && count < districtIds.length) {
                    districtIds[count] = info.mProvinceId;
                }
                count++;
            }
        }
        upStatus.putInt("newApp", 0);
        upStatus.putInt("newData", count > 0 ? 1 : 0);
        upStatus.putInt("count", count);
        return 0;
    }

    public int downloadDataRequest(int handle, int id) {
        return downloadData(handle, id);
    }

    public synchronized int downloadData(int handle, int id) {
        OfflineDataInfo info = find(id);
        if (info == null) {
            return -1;
        }
        info.mStatus = 2;
        info.mTaskStatus = 1;
        info.mProgress = 100;
        info.mIsNewVer = false;
        return 0;
    }

    public int suspendDownloadData(int handle, int id) {
        return find(id) == null ? -1 : 0;
    }

    public synchronized int removeDownloadData(int handle, int id) {
        OfflineDataInfo info = find(id);
        if (info == null) {
            return -1;
        }
        info.mStatus = 0;
        info.mTaskStatus = 1;
        info.mProgress = 0;
        info.mIsNewVer = false;
        return 0;
    }

    /**
     * Downloads a package's new data version; -1 when it has none.
     */
    public synchronized int updateData(int handle, int id) {
        OfflineDataInfo info = find(id);
        return info == null || !info.mIsNewVer ? -1 : downloadData(handle, id);
    }

    /**
     * Appends a copy of every package in the given data status.
     */
    public synchronized int getItemTable(int handle, int status, ArrayList<OfflineDataInfo> out) {
        for (OfflineDataInfo info : sTable) {
            if (info.mStatus == status) {
                OfflineDataInfo copy = new OfflineDataInfo();
                copy.mProvinceId = info.mProvinceId;
                copy.mName = info.mName;
                copy.mSize = info.mSize;
                copy.mStatus = info.mStatus;
                copy.mTaskStatus = info.mTaskStatus;
                copy.mProgress = info.mProgress;
                copy.mIsNewVer = info.mIsNewVer;
                out.add(copy);
            }
        }
        return 0;
    }

    public int checkVer(int handle, int[] districtIds, int[] count) {
        return 0;
    }

    public int downLoadAppData(int handle) {
        return -1;
    }

    public int pauseAppDataDownLoad(int handle) {
        return -1;
    }

    public int removeAppData(int handle) {
        return -1;
    }

    public boolean getProvinceMapFileId(int handle, int provinceId, int[] fileIds, int[] count) {
        return false;
    }

    public synchronized boolean checkCitySpeakDataDownload(int handle, int provinceId, int cityId) {
        OfflineDataInfo info = find(provinceId);
        return info != null && info.mStatus == 2;
    }

    public boolean renameProvinceData(int handle, int provinceId) {
        return false;
    }

    public boolean cancelUpdateData(int handle, int provinceId) {
        return false;
    }

    public boolean CopyProvinceMapData(int handle, int provinceId) {
        return false;
    }

    /**
     * The POI and route changes of a package's new data version; false when it has none.
     */
    public synchronized boolean GetUpdatedInfo(int handle, int provinceId, Bundle bundle) {
        OfflineDataInfo info = find(provinceId);
        if (info == null || !info.mIsNewVer) {
            return false;
        }
        bundle.putInt("updatePoi", sData.get(provinceId).optInt("updatePoi"));
        bundle.putInt("updateRp", sData.get(provinceId).optInt("updateRp"));
        return true;
    }
}
