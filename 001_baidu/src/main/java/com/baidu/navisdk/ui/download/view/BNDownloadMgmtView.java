package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.DownloadingListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

import java.util.ArrayList;

/**
 * The download management tab: the packages being downloaded, waiting or paused, then the
 * downloaded ones, with buttons to pause, resume or delete the selected one.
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
        mAdapter = new DownloadingListAdapter(mActivity, mItemBtnListener, mDataManager) {
            @Override
            public int getCount() {
                return items().size();
            }

            @Override
            public Object getItem(int position) {
                return position < items().size() ? items().get(position) : null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView != null) {
                    // a recycled row keeps no word of another package where the adapter gives none
                    ((TextView) convertView.findViewById(R.id.download_status)).setText("");
                }
                View row = super.getView(position, convertView, parent);
                if (position >= mDataManager.getDownloadingItems().size()
                        && ((OfflineDataInfo) getItem(position)).mTaskStatus == 1) {
                    ((TextView) row.findViewById(R.id.download_status)).setText(R.string.nsdk_string_dl_is_added);
                }
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfflineDataInfo item = (OfflineDataInfo) mAdapter.getItem(position);
                if (item != null) {
                    selectDownloadItem(item);
                }
            }
        });
    }

    /** The unfinished downloads, then the downloaded packages. */
    private ArrayList<OfflineDataInfo> items() {
        ArrayList<OfflineDataInfo> items = new ArrayList<OfflineDataInfo>(mDataManager.getDownloadingItems());
        if (mDataManager.getDownloadedItems() != null) {
            items.addAll(mDataManager.getDownloadedItems());
        }
        return items;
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
