package com.baidu.mapframework.place.widget;

/**
 * 收藏同步结束时的回调，在主线程执行
 */
public interface IPlaceBottomBarCallback {
    /**
     * @param retmsg 给用户的提示，可能为空
     */
    void onFavSyncDone(String retmsg);
}
