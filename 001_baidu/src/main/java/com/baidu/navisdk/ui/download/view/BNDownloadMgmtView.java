package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.DownloadingListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

/**
 * The download management tab: the packages being downloaded, waiting or paused, with buttons to
 * pause, resume or delete the selected one.
 */
public class BNDownloadMgmtView {

    private final Activity mActivity;
    private final BNDownloadUIDataManager mDataManager;
    private ListView mListView;
    private DownloadingListAdapter mAdapter;

    private final DownloadingListAdapter.ItemBtnListener mItemBtnListener = new DownloadingListAdapter.ItemBtnListener() {
        @Override
        public void onDeleteBtnClicked(OfflineDataInfo item) {
            BNOfflineDataManager.getInstance().removeDownloadData(item.mProvinceId);
        }

        @Override
        public void onPauseBtnClicked(OfflineDataInfo item) {
            BNOfflineDataManager.getInstance().suspendDownloadData(item.mProvinceId);
        }

        @Override
        public void onResumeBtnClicked(OfflineDataInfo item) {
            BNOfflineDataManager.getInstance().downloadData(item.mProvinceId);
        }
    };

    public BNDownloadMgmtView(Activity activity, BNDownloadUIDataManager dataManager) {
        mActivity = activity;
        mDataManager = dataManager;
    }

    public void setShowBundle(Bundle bundle) {
    }

    public void onCreateContentView() {
        mListView = new ListView(mActivity);
        mAdapter = new DownloadingListAdapter(mActivity, mItemBtnListener, mDataManager);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfflineDataInfo item = mAdapter.getDownloadingItemByPos(position);
                if (item != null) {
                    selectDownloadItem(item);
                }
            }
        });
    }

    /**
     * Shows the buttons of the package.
     */
    public void selectDownloadItem(OfflineDataInfo item) {
        if (mAdapter != null) {
            mAdapter.setCurrentSelectedItemId(item.mProvinceId);
            mAdapter.notifyDataSetChanged();
        }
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
