/*
 * Supplies DownloadListAdapter with the full province list. It reads
 * BNDownloadUIDataManager.getDownloadItems() on every call, so rows follow the manager's latest
 * rebuild without a local copy.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

import java.util.ArrayList;

public class ProvinceListAdapter extends DownloadListAdapter {

    public static final String TAG = "ProvinceListAdp!#";

    private BNDownloadUIDataManager mDataManager = null;

    public ProvinceListAdapter(Activity activity,
                               BNDownloadUIDataManager dataManager) {
        super(activity);
        mDataManager = dataManager;
    }

    @Override
    protected ArrayList<OfflineDataInfo> getDownloadItems() {
        return mDataManager.getDownloadItems();
    }
}
