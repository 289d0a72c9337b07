package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.jni.control.OfflineDataControl;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import java.util.ArrayList;

/**
 * The offline navigation data packages (one per province) and their downloads, through the data
 * engine. Every change is told to the observers as a data update (type 1); a finished download is
 * also told to the import listener, so the app imports the new data.
 */
public class BNOfflineDataManager extends BNLogicController {

    public static final int TYPE_DATA_UPDATE = 1;

    /** Data status of a package that is on the device. */
    public static final int STATUS_DOWNLOADED = 2;
    /** Data status of a package that is not (fully) on the device. */
    public static final int STATUS_UNDOWNLOAD = 0;

    private static BNOfflineDataManager sInstance = null;

    private ImportNaviMapDataListener mImportListener = null;

    public interface ImportNaviMapDataListener {
        void onImportNaviMapData();
    }

    public static synchronized BNOfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOfflineDataManager();
        }
        return sInstance;
    }

    public void setImportNaviMapDataListener(ImportNaviMapDataListener listener) {
        mImportListener = listener;
    }

    public ArrayList<OfflineDataInfo> getDownloadedList() {
        return getItems(STATUS_DOWNLOADED);
    }

    public ArrayList<OfflineDataInfo> getUndowloadList() {
        return getItems(STATUS_UNDOWNLOAD);
    }

    private ArrayList<OfflineDataInfo> getItems(int status) {
        ArrayList<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
        OfflineDataControl.getInstance().getItemTable(status, list);
        return list;
    }

    /**
     * Whether the base package and the province's package are both on the device.
     */
    public boolean isProvinceDataDownload(int provinceId) {
        return OfflineDataControl.getInstance().isProvinceDownload(provinceId);
    }

    public boolean downloadData(int provinceId) {
        boolean ok = OfflineDataControl.getInstance().downloadData(provinceId) == 0;
        if (ok) {
            notifyObservers(TYPE_DATA_UPDATE, 0, null);
            if (mImportListener != null && isDownloaded(provinceId)) {
                mImportListener.onImportNaviMapData();
            }
        }
        return ok;
    }

    public boolean suspendDownloadData(int provinceId) {
        return changed(OfflineDataControl.getInstance().suspendDownloadData(provinceId));
    }

    public boolean removeDownloadData(int provinceId) {
        return changed(OfflineDataControl.getInstance().removeDownloadData(provinceId));
    }

    /**
     * Pauses every package that is downloading or waiting (task status 2, 3, 11 or 12).
     */
    public void suspendAllDownload() {
        for (OfflineDataInfo item : getUndowloadList()) {
            if (item.mTaskStatus == 2 || item.mTaskStatus == 3 || item.mTaskStatus == 11 || item.mTaskStatus == 12) {
                OfflineDataControl.getInstance().suspendDownloadData(item.mProvinceId);
            }
        }
        notifyObservers(TYPE_DATA_UPDATE, 0, null);
    }

    private boolean isDownloaded(int provinceId) {
        for (OfflineDataInfo item : getDownloadedList()) {
            if (item.mProvinceId == provinceId) {
                return true;
            }
        }
        return false;
    }

    private boolean changed(int ret) {
        if (ret == 0) {
            notifyObservers(TYPE_DATA_UPDATE, 0, null);
        }
        return ret == 0;
    }
}
