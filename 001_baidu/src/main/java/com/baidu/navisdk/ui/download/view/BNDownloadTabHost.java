/*
 * Builds a two-tab download screen on a TabHost that the caller passes in, with one tab for
 * download management and one for the province and city list. init creates a single
 * BNDownloadUIDataManager that both content views share. Its update callback refreshes the visible
 * tab and the download notification. Notification observing is paused while this screen exists and
 * resumed in destroyView. Tabs are registered with this object as their content factory, and a
 * click on a list item jumps to the management tab and selects that item. The first tab shown
 * depends on whether any items are downloading or downloaded.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 离线地图Tab管理操作类
 *
 */
public class BNDownloadTabHost implements TabHost.TabContentFactory {

	private static final String TAG = "!#DownloadTabHost";
	private static BNDownloadTabHost mInstance = null;

	/**
	 * Each value is both a tab index and, through String.valueOf, a tab tag ("0", "1"). The two
	 * match only because initTabView adds the tabs in this order.
	 */
	public interface TabID {
		int DOWNLOAD_MGMT = 0;
		int DOWNLOAD_LIST = 1;
	}
	
	// 是否正在显示
	private boolean mIsShowing;
	
	// TabHost对象
	private TabHost mTabHost = null;
	// 全国列表
	private BNDownloadListView mDownloadListView;
	// 下载管理
	private BNDownloadMgmtView mDownloadMgmtView;

	// Tab选中监听器
	private OnTabSelectedListener mTabListener;

	// 上下文环境
	private Activity mActivity;
	
	// 数据管理
	private BNDownloadUIDataManager mDownloadDataManager;

	/**
	 * Called when this class picks a tab by itself: the initial selection and a list item click.
	 * setCurrentTab and switchTabs do not call it.
	 */
	public interface OnTabSelectedListener {
		public void onTabSelected(int tab);
	}

	public BNDownloadTabHost(Activity activity, TabHost tabHost, OnTabSelectedListener tabListener) {
		init(activity, tabHost, null, tabListener);
	}

	/**
	 * The data manager is built first because both views take it in their constructors.
	 * initTabView runs last because it needs both views for createTabContent and reads the
	 * manager's item lists to pick the first tab. The constructor passes a null showBundle.
	 */
	void init(Activity activity, TabHost tabHost, Bundle showBundle, OnTabSelectedListener tabListener) {
		LogUtil.e(TAG, "TabHost init... ");
		mActivity = activity;
		mTabHost = tabHost;
		mTabListener = tabListener;
		
		mDownloadDataManager = new BNDownloadUIDataManager(activity);
		// Each data update refreshes only the tab currently shown, then updates the notification
		// from the same manager.
		mDownloadDataManager.initDataManager( new BNDownloadUIDataManager.OnDataUpdatedListener() {
			@Override
			public void onDataUpdated() {
				refreshViews();
				BNDownloadNotifyManager.getInstance().updateNotification(
                        mDownloadDataManager);
				
			}
		});
		
		// 停止下载通知栏监听
		BNDownloadNotifyManager.getInstance().stopObserving();
		// 清除全部通知
		BNDownloadNotifyManager.getInstance().clearNotification();

		// The null checks mean each view is built once per init. destroyView sets both views to
		// null, and only another init call rebuilds them.
		if (mDownloadListView == null) {
			mDownloadListView = new BNDownloadListView(activity, mDownloadDataManager);
			mDownloadListView.setShowBundle(showBundle);
			mDownloadListView.onCreateContentView();
			BNDownloadListView.OnListItemClickCallback callback = new BNDownloadListView.OnListItemClickCallback() {
				@Override
				public void onListItemClick(OfflineDataInfo itemData) {
					// Items with status 1 are ignored. For any other status, the listener is told
					// first, then the management tab is shown, and only then is the item selected
					// in the management view.
					if (itemData.mTaskStatus != 1) {
						if (mTabListener != null) {
							mTabListener.onTabSelected(TabID.DOWNLOAD_MGMT);
						}
						mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);
						mDownloadMgmtView.selectDownloadItem(itemData);
					}
				}

				@Override
				public void onListItemLongClick(OfflineDataInfo itemData) {
					// do nothing
				}
			};

			mDownloadListView.setOnListItemClickCallback(callback);
		}
		if (mDownloadMgmtView == null) {
			mDownloadMgmtView = new BNDownloadMgmtView(activity, mDownloadDataManager);
			mDownloadMgmtView.setShowBundle(showBundle);
			mDownloadMgmtView.onCreateContentView();
		}
		initTabView();
	}

	/**
	 * 为Tab选项生成对应的视图
	 * 
	 * @param tag
	 */
	@Override
	public View createTabContent(String tag) {
		// The tag is parsed back to an int, so "0" gives 0. A tag that is not numeric throws
		// NumberFormatException.
		final int tabId = Integer.parseInt(tag);
		View view;
		switch (tabId) {
		// If the management view is null, the case falls through to the list view. With tag "0"
		// and no management view, the list view is returned. If both views are null, the default
		// case returns null.
		case TabID.DOWNLOAD_MGMT:
			if (mDownloadMgmtView != null) {
				view = mDownloadMgmtView.getView();
				break;
			}
			// 视图为空时继续尝试下一个
		case TabID.DOWNLOAD_LIST:
			if (mDownloadListView != null) {
				view = mDownloadListView.getView();
				break;
			}
		default:
			view = null;
			break;
		}

		return view;
	}

	private void initTabView() {
		// to make the Tab pane allocate space, then initialising the TabHost
		mTabHost.setup();
		// Both tabs use this object as the content factory, so their views come from
		// createTabContent.
		mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(TabID.DOWNLOAD_MGMT))
				.setIndicator("下载管理").setContent(this));
		mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(TabID.DOWNLOAD_LIST))
				.setIndicator("省市列表").setContent(this));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabID) {
				// The switch uses the current index rather than the tabID string. This works
				// because the tags equal the indices. Switching to the management tab also hides
				// the soft keyboard.
				int tab = mTabHost.getCurrentTab();
				switch (tab) {
				case TabID.DOWNLOAD_MGMT:
					LogUtil.e(TAG, "onTabChanged: current tab is download mgmt");
					hideSoftKeyboard();
					if (mDownloadMgmtView != null) {
						mDownloadMgmtView.updateList();
					}
					break;

				case TabID.DOWNLOAD_LIST:
					LogUtil.e(TAG, "onTabChanged, current tab is download list");
					if (mDownloadListView != null) {
						mDownloadListView.updateList();
					}
					break;

				default:
					break;
				}
			}
		});

		BNDownloadUIDataManager Manager = mDownloadDataManager;
		// The list tab is shown only when both the downloading and downloaded collections are
		// empty. For example, 0 downloading and 2 downloaded selects the management tab.
		if (Manager.getDownloadingItems().size() == 0 && Manager.getDownloadedItems().size() == 0) {
			mTabHost.setCurrentTab(TabID.DOWNLOAD_LIST);
			if (null != mTabListener) {
				mTabListener.onTabSelected(TabID.DOWNLOAD_LIST);
			}
		} else {
			mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);
			if (null != mTabListener) {
				mTabListener.onTabSelected(TabID.DOWNLOAD_MGMT);
			}
		}
	}

	public int getCurrentTabId() {
		return mTabHost.getCurrentTab();
	}

	public TabHost getTabHost() {
		return mTabHost;
	}
	
	/**
     * 切换到指定tab上
     * 
     * @param tabId
     *            {@link com.baidu.navisdk.ui.download.view.BNDownloadTabHost.TabID}
     */
	public void setCurrentTab(int tabId) {
		LogUtil.e(TAG, "setCurrentTab " + tabId);
		mTabHost.setCurrentTab(tabId);
	}

	/**
     * 切换tab
     * 
     * @param tabId <code>tabId</code>是当前tab的ID
     * {@link com.baidu.navisdk.ui.download.view.BNDownloadTabHost.TabID}
     */
    public void switchTabs(int tabId) {
        if (tabId == TabID.DOWNLOAD_LIST) {
            mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);
        } else {
            mTabHost.setCurrentTab(TabID.DOWNLOAD_LIST);
        }
    }
    
    /**
     * 更新界面
     */
    public void refreshViews() {
        // Any tab other than the management tab refreshes the list view.
        int currentTabId = mTabHost.getCurrentTab();
        if (currentTabId == TabID.DOWNLOAD_MGMT) {
            if (mDownloadMgmtView != null) {
                mDownloadMgmtView.updateList();
            }
        } else {
            if (mDownloadListView != null) {
                mDownloadListView.updateList();
            }
        }
    }

	/**
	 * 清理资源
	 */
	public void destroyView() {
		// Each view is marked as not showing before its onDestroyView runs, then set to null, so
		// later delegating calls skip it. The data manager is told next, but the field is kept.
		// Notification observing is resumed last, which undoes the stop in init.
		LogUtil.e(TAG, "============= destroyView =============");
		
		mIsShowing = false;
		
		if (mDownloadListView != null) {
		    mDownloadListView.setShowing(false);
			mDownloadListView.onDestroyView();
			mDownloadListView = null;
		}

		if (mDownloadMgmtView != null) {
		    mDownloadMgmtView.setShowing(false);
			mDownloadMgmtView.onDestroyView();
			mDownloadMgmtView = null;
		}
		mDownloadDataManager.onViewDestroyed();

		// 恢复下载通知栏监听
		BNDownloadNotifyManager.getInstance().startObserving();
	}

	/**
	 * Returns true only when a focused view exists and the hide call does not throw. It returns
	 * false when there is no activity, no input manager, an inactive input manager or no focused
	 * view, or when the call throws; the exception is logged.
	 */
	boolean hideSoftKeyboard() {
		if (mActivity != null) {
			InputMethodManager inputManager = 
				(InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			
			if (inputManager != null && inputManager.isActive()) {
				final View localView = mActivity.getCurrentFocus();
				if (localView != null) {
					LogUtil.e(TAG, "hide the soft keyboard.");
					try {
						inputManager.hideSoftInputFromWindow(
								localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						return true;
					} catch (Exception e) {
						LogUtil.e(TAG, e.toString());
					}
				}
			}
		}
		return false;
	}

	/**
     * 将视图从父视图上清理
     */
    public void releaseViewFromParent() {
        // Removes each view from its current parent. Views without a parent, or already destroyed,
        // are skipped.
        if (mDownloadListView != null && mDownloadListView.getView() != null
                && mDownloadListView.getView().getParent() != null) {
            ((ViewGroup) mDownloadListView.getView().getParent()).removeView(mDownloadListView.getView());
        }
        
        if (mDownloadMgmtView != null && mDownloadMgmtView.getView() != null
                && mDownloadMgmtView.getView().getParent() != null) {
            ((ViewGroup) mDownloadMgmtView.getView().getParent()).removeView(mDownloadMgmtView.getView());
        }
    }

    /*
     * 设置显示参数
     */
    public void setShowBundle(Bundle savedInstanceState) {
        // Forwards the bundle to whichever views exist. These views already received the init-time
        // bundle.
        if (mDownloadListView != null) {
			mDownloadListView.setShowBundle(savedInstanceState);
		}
        if (mDownloadMgmtView != null) {
        	mDownloadMgmtView.setShowBundle(savedInstanceState);
        }
    }
	
	/**
     * 屏幕方向改变
     * 
     * @param orientation
     */
    public void updateOrientation(int orientation) {
        if (mDownloadListView != null) {
			mDownloadListView.onUpdateOrientation(orientation);
		}
        if (mDownloadMgmtView != null) {
        	mDownloadMgmtView.onUpdateOrientation(orientation);
		}
    }
	
	/**
     * 昼夜模式切换
     * 
     * @param isDay
     */
    public void updateStyle(boolean isDay) {
        if (mDownloadListView != null) {
			mDownloadListView.onUpdateStyle(isDay);
		}
        if (mDownloadMgmtView != null) {
        	mDownloadMgmtView.onUpdateStyle(isDay);
		}
    }
    
    /**
     * 设置显示状态
     * 
     * @param isShowing
     */
    public void setShowing(boolean isShowing) {
    	// Both views and mIsShowing are updated only when the list view exists. After destroyView
    	// the call changes nothing.
    	if (mDownloadListView != null) {
	        mDownloadListView.setShowing(isShowing);
			mDownloadMgmtView.setShowing(isShowing);
			mIsShowing = isShowing;
		}
    }
}
