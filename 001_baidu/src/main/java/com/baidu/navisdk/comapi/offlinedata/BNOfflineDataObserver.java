package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Told of offline data changes: type 1 data update, 2 download progress (a DownloadArg), 3 errors
 * (event 270 storage error, 271 storage full).
 */
public interface BNOfflineDataObserver extends BNObserver {
}
