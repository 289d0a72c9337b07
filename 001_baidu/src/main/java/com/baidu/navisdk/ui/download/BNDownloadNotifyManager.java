package com.baidu.navisdk.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

/**
 * The status bar notification of the offline data download under way. While the download page is
 * away it follows the offline data by itself (startObserving); the page updates it directly while
 * it is shown.
 */
public class BNDownloadNotifyManager {

    private static final int NOTIFICATION_ID = 0x4e44;

    private static BNDownloadNotifyManager sInstance = null;

    private Context mContext;
    private Intent mIntent;
    private int mIconId;
    private RemoteViews mViews;
    private int mTitleId;
    private int mProgressBarId;
    private int mProgressTextId;

    private final BNOfflineDataObserver mObserver = new BNOfflineDataObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (type == BNOfflineDataManager.TYPE_DATA_UPDATE) {
                OfflineDataInfo current = null;
                for (OfflineDataInfo item : BNOfflineDataManager.getInstance().getUndowloadList()) {
                    if (item.mTaskStatus == 2 || item.mTaskStatus == 12) {
                        current = item;
                    }
                }
                show(current);
            }
        }
    };

    public static synchronized BNDownloadNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNDownloadNotifyManager();
        }
        return sInstance;
    }

    /**
     * Tapping the notification starts the intent; the remote views show the package name, a
     * progress bar and the percentage.
     */
    public void init(Context context, Intent intent, int iconId, RemoteViews views, int titleId, int progressBarId,
            int progressTextId) {
        mContext = context;
        mIntent = intent;
        mIconId = iconId;
        mViews = views;
        mTitleId = titleId;
        mProgressBarId = progressBarId;
        mProgressTextId = progressTextId;
    }

    public void updateNotification(BNDownloadUIDataManager dataManager) {
        show(dataManager.getCurrentDownloadingItem());
    }

    public void startObserving() {
        BNOfflineDataManager.getInstance().addObserver(mObserver);
    }

    public void stopObserving() {
        BNOfflineDataManager.getInstance().deleteObserver(mObserver);
    }

    public void clearNotification() {
        if (mContext != null) {
            getManager().cancel(NOTIFICATION_ID);
        }
    }

    /**
     * No download under way clears the notification.
     */
    private void show(OfflineDataInfo item) {
        if (mContext == null) {
            return;
        }
        if (item == null) {
            clearNotification();
            return;
        }
        int progress = item.mTaskStatus == 12 ? item.mUpProgress : item.mProgress;
        mViews.setTextViewText(mTitleId, item.mName);
        mViews.setProgressBar(mProgressBarId, 100, progress, false);
        mViews.setTextViewText(mProgressTextId, progress + "%");
        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(mIconId)
                .setContent(mViews)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        getManager().notify(NOTIFICATION_ID, notification);
    }

    private NotificationManager getManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
