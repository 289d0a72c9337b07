package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.ProvinceListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

/**
 * The province list tab: every offline data package. Tapping a package that is not on the device
 * and in no task starts its download.
 */
public class BNDownloadListView {

    public interface OnListItemClickCallback {
        void onListItemClick(OfflineDataInfo itemData);

        void onListItemLongClick(OfflineDataInfo itemData);
    }

    private final Activity mActivity;
    private final BNDownloadUIDataManager mDataManager;
    private ListView mListView;
    private ProvinceListAdapter mAdapter;
    private OnListItemClickCallback mCallback;

    public BNDownloadListView(Activity activity, BNDownloadUIDataManager dataManager) {
        mActivity = activity;
        mDataManager = dataManager;
    }

    public void setShowBundle(Bundle bundle) {
    }

    public void onCreateContentView() {
        mListView = new ListView(mActivity);
        mAdapter = new ProvinceListAdapter(mActivity, mDataManager);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfflineDataInfo item = (OfflineDataInfo) mAdapter.getItem(position);
                if (item.mStatus != 2 && item.mTaskStatus == 1) {
                    BNOfflineDataManager.getInstance().downloadData(item.mProvinceId);
                }
                if (mCallback != null) {
                    mCallback.onListItemClick(item);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    mCallback.onListItemLongClick((OfflineDataInfo) mAdapter.getItem(position));
                }
                return true;
            }
        });
    }

    public void setOnListItemClickCallback(OnListItemClickCallback callback) {
        mCallback = callback;
    }

    public View getView() {
        return mListView;
    }

    public void updateList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setShowing(boolean showing) {
        if (showing) {
            updateList();
        }
    }

    public void onUpdateOrientation(int orientation) {
        updateList();
    }

    public void onUpdateStyle(boolean isDay) {
        if (mListView != null) {
            mListView.setBackgroundColor(isDay ? 0xffffffff : 0xff2b2b2b);
        }
    }

    public void onDestroyView() {
        mListView = null;
        mAdapter = null;
    }
}
