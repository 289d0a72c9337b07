/*
 * Holds the offline-data lists the download screens display and rebuilds them from
 * BNOfflineDataManager. initDataManager registers an observer, builds the lists and fills a cache
 * of first-letter codes for names. Each type-1 observer notification rebuilds the lists and then
 * calls the OnDataUpdatedListener. A rebuild merges downloaded and undownloaded items into one
 * list sorted by province id, then splits it by task status into the downloading and need-update
 * lists, recording the active task and the waiting count. The getters return the lists themselves,
 * not copies.
 */
package com.baidu.navisdk.ui.download.model;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.ui.download.util.ZhCharUtils;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BNDownloadUIDataManager {

  private static final String TAG = "!#DownloadViewCtrl";

  /**
   * Fixed letter codes for two names, used in place of ZhCharUtils.getFirstLetters output for
   * them.
   */
  private static final Map<String, String> sMultiToneWordMap = new HashMap<String, String>(2);
  static {
    sMultiToneWordMap.put("重庆", "cq");
    sMultiToneWordMap.put("西藏", "xz");
  }
  private Context mContext = null;
  private Activity mActivity = null;

  /**
   * The data which will be displayed on UI.
   */
  // Total.
  private ArrayList<OfflineDataInfo> mDownloadItems = null;
  // Downloaded and able to use.
  private ArrayList<OfflineDataInfo> mDownloadedItems = null;
  // Undownload and download latest.
  private ArrayList<OfflineDataInfo> mUnDownloadItems = null;
  // Downloading items, include waiting and paused status.
  private ArrayList<OfflineDataInfo> mDownloadingItems = null;
  // Need update
  private ArrayList<OfflineDataInfo> mNeedUpdateItems = null;

  private OnDataUpdatedListener mOnDataUpdatedListener = null;

  private static BNDownloadUIDataManager sInstance = null;
  /**
   * Number of items with status 3 or 11 found by the last rebuild.
   */
  private int mWaitingTaskCount = 0;
  /**
   * Item with status 2 or 12 from the last rebuild, or null when there is none; it also decides
   * whether a rebuild after view destruction unregisters.
   */
  private OfflineDataInfo mCurrentDownloadingItem;
  /**
   * Re-pointed on each rebuild to the new object with the same province id, so it does not keep an
   * outdated snapshot.
   */
  private OfflineDataInfo mCurrentProvinceItem;
  /**
   * Set by onViewDestroyed and cleared by initDataManager. While it is set, a rebuild that finds
   * no active task unregisters the observer.
   */
  private boolean mIsViewDestroyed = false;

  /**
   * Maps an item name to its letter code for searchByLetters; it is filled on init and on demand.
   */
  private Map<String, String> mNameToFirstLettersMap;


  /**
   * Constructor.
   */
  public BNDownloadUIDataManager(Activity activity) {
    LogUtil.e(TAG, "BNDownloadUIDataManager constructor...");
    mActivity = activity;
    mContext = activity.getBaseContext();

    mDownloadedItems = new ArrayList<OfflineDataInfo>();
    mUnDownloadItems = new ArrayList<OfflineDataInfo>();
    mDownloadingItems = new ArrayList<OfflineDataInfo>();
    mNeedUpdateItems = new ArrayList<OfflineDataInfo>();
    mDownloadItems = new ArrayList<OfflineDataInfo>();
    mNameToFirstLettersMap = new HashMap<String, String>();
  }

  public static synchronized boolean isInstanceCreated() {
    return sInstance != null;
  }

  /**
   * Register data observer and load the data.
   */
  public void initDataManager(OnDataUpdatedListener listener) {
    LogUtil.e(TAG, "initDataManager...");
    mOnDataUpdatedListener = listener;
    mIsViewDestroyed = false;
    BNOfflineDataManager offDataMgr = BNOfflineDataManager.getInstance();
    offDataMgr.addObserver(mDataObserver);
    // The rebuild must come first, because the letter cache is built from the freshly filled
    // mDownloadItems.
    updateAllDownloadData();
    initNameToFirstLettersMap();
  }

  private void initNameToFirstLettersMap() {
    if (mDownloadItems != null) {
      for (OfflineDataInfo item : mDownloadItems) {
        if (item != null) {
          putNameToFirstLettersMap(item.mName);
        }
      }
    }
  }

  /**
   * Returns the cached code for key, computing and storing it on first use, so each name is
   * converted once. A null key yields null and caches nothing.
   */
  private String putNameToFirstLettersMap(String key) {
    String value = null;
    if (key != null) {
      if (!mNameToFirstLettersMap.containsKey(key)) {
        if (sMultiToneWordMap.containsKey(key)) {
          value = sMultiToneWordMap.get(key);
        } else {
          value = ZhCharUtils.getFirstLetters(key);
        }
        mNameToFirstLettersMap.put(key, value);
      } else {
        value = mNameToFirstLettersMap.get(key);
      }
    }
    return value;
  }

  /**
   * Update all data except search source. Make up the used data including mDownloadedItems,
   * mUnDownloadItems, mDownloadItems.
   */
  public void updateAllDownloadData() {
    // Get from data model.
    BNOfflineDataManager offDataMgr = BNOfflineDataManager.getInstance();
    // These two fields are replaced with whatever BNOfflineDataManager returns and may be null.
    // mDownloadItems is cleared and refilled in place instead, so adapters holding its reference
    // see the new content.
    mUnDownloadItems = offDataMgr.getUndowloadList();
    mDownloadedItems = offDataMgr.getDownloadedList();

    // Fill all item list.
    mDownloadItems.clear();
    if (mDownloadedItems != null) {
      mDownloadItems.addAll(mDownloadedItems);
    }
    if (mUnDownloadItems != null) {
      mDownloadItems.addAll(mUnDownloadItems);
    }

    // Sort by province id.
    Collections.sort(mDownloadItems, new Comparator<OfflineDataInfo>() {

      @Override
      public int compare(OfflineDataInfo lhs, OfflineDataInfo rhs) {
        return lhs.mProvinceId < rhs.mProvinceId ? -1 : (lhs.mProvinceId == rhs.mProvinceId ? 0 : 1);
      }
    });

    // Update downloading list and sync currenttask.
    mDownloadingItems.clear();
    mNeedUpdateItems.clear();

    int undownloadTaskCount = 0;
    OfflineDataInfo curTask = null; // Current sync task.
    StringBuilder sb = new StringBuilder();
    for (OfflineDataInfo item : mDownloadItems) {
      if (item != null) {
        // The log line includes only items whose task status is not 1.
        if (item.mTaskStatus != 1) {
          sb.append(item.mName).append(":").append(DownloadUtils.uiStatusToStr(item.mTaskStatus)).append(",")
              .append(DownloadUtils.statusToStr(item.mStatus)).append(",").append(item.mProgress).append(";");
        }

        if (mCurrentProvinceItem != null && mCurrentProvinceItem.mProvinceId == item.mProvinceId) {
          mCurrentProvinceItem = item;
        }

        // Statuses 2 and 12 join the downloading list and become curTask; when there are several,
        // the one with the highest id wins. Statuses 3 and 11 are counted as waiting, and 4, 13,
        // 6, 9 and 8 only join the downloading list. Status 10 goes to need-update, and any other
        // status joins neither list.
        switch (item.mTaskStatus) {
        // downloading, updating
        case 2:
        case 12:
          curTask = item;
          mDownloadingItems.add(item);
          break;
        // waiting, waiting for update
        case 3:
        case 11:
          undownloadTaskCount++;
          mDownloadingItems.add(item);
          break;
        // paused, update paused, network, sdcard and wifi errors
        case 4:
        case 13:
        case 6:
        case 9:
        case 8:
          mDownloadingItems.add(item);
          break;
        // new version available
        case 10:
          mNeedUpdateItems.add(item);
          break;
        }
      }
    }
    mWaitingTaskCount = undownloadTaskCount;
    mCurrentDownloadingItem = curTask;

    // Once the view is gone, the observer is kept only while a task is still active; the first
    // rebuild with no active task drops it.
    if (mIsViewDestroyed && mCurrentDownloadingItem == null) {
      offDataMgr.deleteObserver(mDataObserver);
    }

    if (mUnDownloadItems != null && mDownloadedItems != null) {
      LogUtil.e(TAG, "updateData: downloaded "
          + mDownloadedItems.size() + ", undownload "
          + mUnDownloadItems.size() + ", total "
          + mDownloadItems.size() + ", downloading "
          + mDownloadingItems.size() + ", toupdate " + mNeedUpdateItems.size());
    }

    LogUtil.e(TAG, sb.toString());
  }

  /**
   * Search city by name.
   */
  public ArrayList<OfflineDataInfo> searchByName(String cityName) {
    ArrayList<OfflineDataInfo> ret = null;
    if (cityName != null && cityName.length() > 0) {
      ret = new ArrayList<OfflineDataInfo>();
      for (OfflineDataInfo item : mDownloadItems) {
        if (item != null) {
          if (item.mName != null && item.mName.contains(cityName)) {
            ret.add(item);
          }
        }
      }
    } else {
      ret = mDownloadItems;
    }
    return ret;
  }

  /**
   * Lowercases the query and matches it as a substring of each name's letter code, filling the
   * cache for names not seen yet. For example, "CQ" becomes "cq" and matches a code of "cq". A
   * null or empty query returns mDownloadItems itself.
   */
  public ArrayList<OfflineDataInfo> searchByLetters(String cityLetters) {
    ArrayList<OfflineDataInfo> ret = null;
    if (cityLetters != null && cityLetters.length() > 0) {
      ret = new ArrayList<OfflineDataInfo>();
      for (OfflineDataInfo item : mDownloadItems) {
        if (item != null) {
          String letters = mNameToFirstLettersMap.get(item.mName);
          if (letters == null) {
            LogUtil.e(TAG, "found no letters for " + item.mName);
            letters = putNameToFirstLettersMap(item.mName);
          }
          cityLetters = cityLetters.toLowerCase(Locale.ENGLISH);
          if (letters != null && letters.contains(cityLetters)) {
            ret.add(item);
          }
        }
      }
    } else {
      ret = mDownloadItems;
    }
    return ret;
  }

  /**
   * Linear scan of the merged list, where the int mProvinceId widens to long for the comparison;
   * returns null when nothing matches.
   */
  public OfflineDataInfo getDownloadItemById(long provinceId) {
    if (mDownloadItems != null) {
      for (OfflineDataInfo item : mDownloadItems) {
        if (item != null) {
          if (item.mProvinceId == provinceId) {
            return item;
          }
        }
      }
    }
    return null;
  }


  /** To notify view to update data. When update, we call this method. */
  public interface OnDataUpdatedListener {
    public void onDataUpdated();
  }

  /**
   * Update all download data and call OnDataUpdatedListener.onDataUpdated().
   */
  public void updateDataAndRefreshViews() {
    // Rebuilds before notifying, so the listener reads the fresh lists.
    updateAllDownloadData();
    if (mOnDataUpdatedListener != null) {
      mOnDataUpdatedListener.onDataUpdated();
    }
  }

  public ArrayList<OfflineDataInfo> getDownloadItems() {
    return mDownloadItems;
  }

  public ArrayList<OfflineDataInfo> getDownloadedItems() {
    return mDownloadedItems;
  }

  public ArrayList<OfflineDataInfo> getDownloadingItems() {
    return mDownloadingItems;
  }

  public ArrayList<OfflineDataInfo> getNeedUpdateItems() {
    return mNeedUpdateItems;
  }

  public ArrayList<OfflineDataInfo> getUnDownloadItems() {
    return mUnDownloadItems;
  }

  /**
   * An unknown id leaves the previous province in place.
   */
  public void setCurrentProvince(int provinceId) {
    OfflineDataInfo item = getDownloadItemById(provinceId);
    if (item != null) {
      mCurrentProvinceItem = item;
    }
  }

  public OfflineDataInfo getCurrentProvinceItem() {
    return mCurrentProvinceItem;
  }

  /** Unregister data observer. */
  public void unInitDataManager() {
    LogUtil.e(TAG, "!# unInitDataManager...");
    BNOfflineDataManager offMan = BNOfflineDataManager.getInstance();
    offMan.deleteObserver(mDataObserver);

    mDownloadedItems.clear();
    mUnDownloadItems.clear();
    mDownloadItems.clear();
    mDownloadingItems.clear();
    mNeedUpdateItems.clear();
  }

  /**
   * Only unregisters; the lists keep their content until the next rebuild or unInitDataManager.
   */
  public void onViewDestroyed() {
    LogUtil.e(TAG, "!# onViewDestroyed...");
    mIsViewDestroyed = true;
    BNOfflineDataManager offMan = BNOfflineDataManager.getInstance();
    offMan.deleteObserver(mDataObserver);
  }

  public OfflineDataInfo getCurrentDownloadingItem() {
    return mCurrentDownloadingItem;
  }

  public int getWaitingTaskCount() {
    return mWaitingTaskCount;
  }

  public int getCanBePausedTaskCount() {
    // Waiting tasks plus one for an active task. For example, 2 waiting tasks and an active one
    // give 3.
    return getWaitingTaskCount() + (getCurrentDownloadingItem() != null ? 1 : 0);
  }

  public int getCanBeStartedTaskCount() {
    // The downloading-list size minus the pausable count: the paused and error entries. For
    // example, 5 items with 3 pausable give 2.
    return getDownloadingItems().size() - getCanBePausedTaskCount();
  }

  /**
   * Downloading and updating data observer, internal class. Call
   * BNDownloadUIDataManager.updateDataAndRefreshViews().
   */
  private BNOfflineDataObserver mDataObserver = new BNOfflineDataObserver() {
    // Only type 1 changes data, by rebuilding and notifying. Type 2 only logs the DownloadArg name
    // and progress, type 3 logs events 271 and 270, and all other types are ignored.
    @Override
    public void update(BNSubject base, int type, int event, Object obj) {
      switch (type) {
      // data update
      case 1:
        // Update UI or data
        updateDataAndRefreshViews();
        break;
      // download info
      case 2: {
        String msg = "Observer recved: TYPE_DOWNLOAD_INFOR, event " + event;
        if (obj != null) {
          DownloadArg arg = (DownloadArg) obj;
          msg = msg + ", " + arg.mName + ":" + arg.mProgress;
        }
        LogUtil.e(TAG, msg);
      }
        break;
      // error notify
      case 3: {
        switch (event) {
        case 271:
          LogUtil.e(TAG, "observer recved: EVENT_ERROR_SD_FULL!!");
          break;
        case 270:
          LogUtil.e(TAG, "observer recved: EVENT_ERROR_SD_ERROR!!");
          break;
        }
      }
        break;
      default:
        break;
      }
    }
  };

}
