/*
 * Binds the manager's downloading list to list rows, one row per OfflineDataInfo, showing name,
 * size, status text, progress percent and bar, with colours chosen by task status. Count, items
 * and lookups all read BNDownloadUIDataManager.getDownloadingItems() on every call. The adapter
 * keeps no copy of its own, so it shows whatever list the manager last rebuilt. Only the row whose
 * mProvinceId equals the id given to setCurrentSelectedItemId shows its button area. Its delete
 * and pause/resume buttons pass the bound item to the ItemBtnListener and record a statistics
 * event.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.OfflineDataUtil;

import java.util.ArrayList;

public class DownloadingListAdapter extends BaseAdapter {

    public static final String TAG = "DownloadingListAdp!#";

    /**
     * Receives the item behind a pressed row button. getView wires the single pause button to
     * either onPauseBtnClicked or onResumeBtnClicked according to the task status, so a row offers
     * only one of the two at a time.
     */
    public interface ItemBtnListener {
        void onDeleteBtnClicked(OfflineDataInfo offlineDataInfo);

        void onPauseBtnClicked(OfflineDataInfo offlineDataInfo);

        void onResumeBtnClicked(OfflineDataInfo offlineDataInfo);
    }

    /**
     * May be null; every click handler checks it before calling, and still records its statistics
     * event when it is null.
     */
    private ItemBtnListener mItemBtnListener = null;
    private Activity mActivity = null;
    private BNDownloadUIDataManager mDataManager = null;
    /**
     * Province id of the row whose buttons are shown. -1 expands no row as long as no item carries
     * that id.
     */
    private int mCurrentSelectedItemId = -1;

    public DownloadingListAdapter(Activity activity, ItemBtnListener listener,
                                  BNDownloadUIDataManager dataManager) {
        mItemBtnListener = listener;
        mActivity = activity;
        mDataManager = dataManager;
    }

    private ArrayList<OfflineDataInfo> getDownloadingItems() {
        return mDataManager.getDownloadingItems();
    }

    /**
     * Bounds-checked lookup that returns null for a missing list, a negative position or one past
     * the end. For example, position 3 on a 3-item list gives null.
     */
    public OfflineDataInfo getDownloadingItemByPos(int position) {
        OfflineDataInfo item = null;
        ArrayList<OfflineDataInfo> downloadingList = getDownloadingItems();
        if (downloadingList != null && position < downloadingList.size() && position >= 0) {
            item = downloadingList.get(position);
        }
        return item;
    }

    /**
     * Linear scan that returns the index of the first non-null item with this mProvinceId. It
     * returns -1 when the list is null or nothing matches.
     */
    public int getDownloadingItemPosById(int id) {
        ArrayList<OfflineDataInfo> downloadingList = getDownloadingItems();
        if(downloadingList != null){
            int count = downloadingList.size();
            for(int i = 0; i < count; i ++){
                OfflineDataInfo item = downloadingList.get(i);
                if(item != null){
                    if(item.mProvinceId == id){
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
        // A missing list counts as empty, so the list view shows no rows instead of failing.
        return downloadingItems != null ? downloadingItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
        // Returns null past the end or when there is no list; getView relies on that null to skip
        // binding.
        return downloadingItems != null && position < downloadingItems.size() ? downloadingItems
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across rebuilds that shift items.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView mNameTV;

        TextView mStatusTV;

        TextView mSizeTV;

        TextView mProgressTV;

        ProgressBar mProgressBar;

        View mBtnLayout;

        Button mBtnDelete;
        Button mBtnPause;
    }

    /**
     * Takes effect on the next getView pass; nothing here forces the list to redraw.
     */
    public void setCurrentSelectedItemId(int pId) {
        mCurrentSelectedItemId = pId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String strSize = null;
        String strProgress = null;
        OfflineDataInfo model = (OfflineDataInfo)getItem(position);

        ViewHolder holder;
        // A fresh row is inflated and its holder stored as the tag. A recycled convertView already
        // carries a holder set by this same branch.
        if (convertView == null) {
			convertView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_downloading_list_item, null);

			holder = new ViewHolder();
			holder.mNameTV = (TextView)convertView.findViewById(R.id.download_name);
			holder.mStatusTV = (TextView)convertView.findViewById(R.id.download_status);
			holder.mSizeTV = (TextView)convertView.findViewById(R.id.download_size);
			holder.mProgressTV = (TextView)convertView.findViewById(R.id.download_progress);
			holder.mProgressBar = (ProgressBar)convertView.findViewById(R.id.progress_bar_downloading);
			holder.mBtnLayout = convertView.findViewById(R.id.item_btn_layout);
			holder.mBtnDelete = (Button)convertView.findViewById(R.id.download_delete_btn);
			holder.mBtnPause = (Button)convertView.findViewById(R.id.download_pause_btn);
			convertView.setTag(holder);
        } else {
			holder = (ViewHolder)convertView.getTag();
        }
        
        // The normal colour is kept for statuses the switch does not recognise.
        int statusColorId = R.color.nsdk_color_download_normal;
        if (model != null) {
            // Percent text from getProgress, for example 37 gives "37%". The two waiting cases
            // below overwrite it with empty text.
            strProgress = String.format("%1$d%%", getProgress(model));
            // Decides the pause button's role further down: true makes it pause, false makes it
            // resume.
            boolean isPauseBtnClickEnable = false;
            holder.mProgressBar.setVisibility(View.VISIBLE);
            
            holder.mNameTV.setText(model.mName);
            holder.mProgressTV.setText(strProgress);
            
            int size = model.mSize;
            // Each case sets the status colour, bar value, status text and, for some cases, a
            // different size. Download cases read mProgress, while the three update cases read
            // mUpProgress and mUpSize.
            switch (model.mTaskStatus) {
            // waiting
            case 3: {
                statusColorId = R.color.nsdk_color_downloading;
                isPauseBtnClickEnable = true;
                holder.mProgressBar.setProgress(model.mProgress);
                // Clears the percent text already set at the top; the bar still shows mProgress.
                strProgress = "";
                holder.mProgressTV.setText(strProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_waiting);
            }
                break;
            // downloading
            case 2: {
                statusColorId = R.color.nsdk_color_downloading;
                isPauseBtnClickEnable = true;
                holder.mProgressBar.setProgress(model.mProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_downloading);
            }
                break;
            // paused
            case 4: {
                statusColorId = R.color.nsdk_color_download_suspend;
                isPauseBtnClickEnable = false;
                holder.mProgressBar.setProgress(model.mProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_paused);
            }
                break;
            // network, sdcard and wifi errors
            case 6:
            case 9:
            case 8: {
                // Error rows take size and progress through getSize and getProgress, which follow
                // mIsNewVer. For example, with mIsNewVer true an error row shows mUpSize and
                // mUpProgress instead of mSize and mProgress.
                size = getSize(model);
                statusColorId = R.color.nsdk_color_download_error;
                isPauseBtnClickEnable = false;

                holder.mProgressBar.setProgress(getProgress(model));
                // One error colour is shared by all three error statuses; only the status text
                // tells them apart.
                if (model.mTaskStatus == 6) {
                    setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_net_error);
                } else if (model.mTaskStatus == 8) {
                    setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_wifi_error);
                } else if(model.mTaskStatus == 9) {
                    setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_sdcard_error);
                }
            }
                break;
            // waiting for update
            case 11:{
                statusColorId = R.color.nsdk_color_downloading;
                isPauseBtnClickEnable = true;
                holder.mProgressBar.setProgress(model.mUpProgress);
                // As with plain waiting, the percent text is cleared, but here the bar follows
                // mUpProgress.
                strProgress = "";
                holder.mProgressTV.setText(strProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_waiting_update);
                // Update states show the update's own size, whatever mIsNewVer holds.
                size = model.mUpSize;
            }
                break;
            // updating
            case 12: {
                statusColorId = R.color.nsdk_color_downloading;
                isPauseBtnClickEnable = true;
                holder.mProgressBar.setProgress(model.mUpProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_updating);
                size = model.mUpSize;
            }
                break;
            // update paused
            case 13:{
                statusColorId = R.color.nsdk_color_download_suspend;
                isPauseBtnClickEnable = false;
                holder.mProgressBar.setProgress(model.mUpProgress);
                setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_paused);
                size = model.mUpSize;
            }
                break;
            default: {
                // An unknown status is logged, gets a progress bar from getProgress and blank
                // status text, keeps the normal colour, and leaves the pause button in resume
                // mode.
                LogUtil.e(TAG, "unknown status: " + DownloadUtils.item2Str(model));
                holder.mProgressBar.setProgress(getProgress(model));
                holder.mStatusTV.setText("");
            }
                break;
            }

            // Size in bytes is converted to display text and shown in brackets next to the name.
            strSize = OfflineDataUtil.ByteSizeToString(size);
            holder.mSizeTV.setText("(" + strSize + ")");
            
            // Status and progress text share the status colour, while name and size always use the
            // normal colour.
            holder.mStatusTV.setTextColor(JarUtils.getResources().getColor(statusColorId));
            holder.mProgressTV.setTextColor(JarUtils.getResources().getColor(statusColorId));
            holder.mNameTV.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_color_download_normal));
            holder.mSizeTV.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_color_download_normal));
            
            //Button area
            if(mCurrentSelectedItemId == model.mProvinceId) {
                holder.mBtnLayout.setVisibility(View.VISIBLE);
                // The model rides on the button tag, and the click reads it back from the tag. A
                // recycled row therefore acts on the item bound to it last, not on the item that
                // first created the listener.
                holder.mBtnDelete.setTag(model);
                // The listener is set again on each bind, because a recycled row may carry one
                // attached for a different row.
                holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        OfflineDataInfo model = (OfflineDataInfo) v.getTag();
                        // A second fast tap is dropped before any callback or statistics event.
                        if (ForbidDaulClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (model != null) {
                            if (mItemBtnListener != null) {
                                mItemBtnListener.onDeleteBtnClicked(model);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00115", "00115");
                        }
                    }
                });
                holder.mBtnPause.setTag(model);
                
                // Statuses 2, 3, 11 and 12 get the suspend label and the pause callback. All
                // others, including the error and unknown statuses, get the resume label and
                // callback.
                if (isPauseBtnClickEnable) {
                    holder.mBtnPause.setText(JarUtils.getResources().getString(R.string.nsdk_string_od_suspend_download));
                    holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Pause and resume pass the tagged item straight on, with no fast-tap
                            // filter, unlike delete.
                            OfflineDataInfo model = (OfflineDataInfo) v.getTag();
                            if (mItemBtnListener != null) {
                                mItemBtnListener.onPauseBtnClicked(model);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00116", "00116");
                        }
                    });
                } else {
                    holder.mBtnPause.setText(JarUtils.getResources().getString(R.string.nsdk_string_od_resume_download));
                    holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            OfflineDataInfo model = (OfflineDataInfo) v.getTag();
                            if (mItemBtnListener != null) {
                                mItemBtnListener.onResumeBtnClicked(model);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00114", "00114");
                        }
                    });
                }
                
            } else {
                // Rows that are not selected hide their buttons. Listeners from earlier binds stay
                // attached but cannot be pressed while hidden.
                holder.mBtnLayout.setVisibility(View.GONE);
            }

        }

		return convertView;
    }

    private void setTextView(TextView tv, int resId) {
        tv.setText(getString(resId));
    }

    private String getString(int resId) {
        return JarUtils.getResources().getString(resId);
    }
    
    /**
     * Picks the update progress when a new version is flagged. For example, mProgress 40,
     * mUpProgress 10 and mIsNewVer true give 10; a null info gives 0.
     */
    private int getProgress(OfflineDataInfo info) {
        int progress = 0;
        if (info != null) {
            progress = info.mIsNewVer ? info.mUpProgress : info.mProgress;
        }
        return progress;
    }

    /**
     * Same choice as getProgress, applied to sizes. A null info gives 0, which shows as a zero
     * size.
     */
    private int getSize(OfflineDataInfo info) {
        int size = 0;
        if (info != null) {
            size = info.mIsNewVer ? info.mUpSize : info.mSize;
        }
        return size;
    }
}
