/*
 * Inflates the download tab layout and uses two radio buttons as the switch over its TabHost. A
 * BNDownloadTabHost wraps that TabHost, and most public methods here pass straight to it. A
 * checked button sets the tab on the TabHost. The tab host's selection callback checks the
 * matching button, so the buttons and tabs stay in step both ways. The back button stays hidden
 * until a click listener is supplied.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNDownloadTabView {
	private static final String TAG = "!#BNDownloadTabView";
	
	// 所有内容的父视图
	private View mRootView;

	// 返回按钮
	private ImageView mBackButton;

	private TabHost mTabHostNav;
	private BNDownloadTabHost mTabHost;
	// 下载Button
	private RadioButton mLeftButton;

	// 列表Button
	private RadioButton mRightButton;
	
	// 上下文环境
	private Activity mActivity;

	private RadioGroup mRadioGroup;
	
	// 保存返回按钮回调
	private View.OnClickListener mOnBackBtnClickListener;

	/**
	 * Everything is built right away. With a null activity, or a layout that fails to inflate,
	 * mTabHost stays null, so the delegating methods need a non-null activity.
	 */
	public BNDownloadTabView(Activity activity) {

		mActivity = activity;
		initView(activity, null);
	}

	private void initView(Activity activity, Bundle showBundle) {
		LogUtil.e(TAG, "JarUtils asJar=" + JarUtils.getAsJar());
		if (activity != null) {
			mRootView = (ViewGroup) JarUtils.inflate(
					mActivity, R.layout.nsdk_layout_download_tab, null);

			if (mRootView != null) {
				// setupViews must run before BNDownloadTabHost is created. Its init picks the
				// first tab and calls onTabSelected, which uses mLeftButton and mRightButton.
				setupViews(mRootView);

				mTabHostNav = (TabHost) mRootView.findViewById(R.id.nav_tabhost);
				mTabHost = new BNDownloadTabHost(mActivity, mTabHostNav, new BNDownloadTabHost.OnTabSelectedListener() {
					@Override
					public void onTabSelected(int tab) {
						// Checking a button fires that button's change listener, which sets the
						// same tab on the TabHost again.
						if (tab == BNDownloadTabHost.TabID.DOWNLOAD_MGMT) {
							mLeftButton.setChecked(true);
							mRightButton.setChecked(false);
						} else {
							mLeftButton.setChecked(false);
							mRightButton.setChecked(true);
						}
					}
				});
			}
		}
	}

	private void setupViews(View view) {
		if (view != null) {

			mBackButton = (ImageView) view.findViewById(R.id.download_tab_topbar_back);
			// The button stays hidden until setBackBtnOnClickListener gets a non-null listener.
			mBackButton.setVisibility(View.INVISIBLE);

			mRadioGroup = (RadioGroup) view.findViewById(R.id.nav_download_group);
			mLeftButton = (RadioButton) view.findViewById(R.id.nav_download_manager_btn);

			mLeftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Only the change to checked acts. The uncheck event of the other button
						// in the group does nothing.
						mTabHostNav.setCurrentTab(BNDownloadTabHost.TabID.DOWNLOAD_MGMT);
					}
				}
			});

			mRightButton = (RadioButton) view.findViewById(R.id.nav_city_list_btn);

			mRightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
					    // This also runs when onTabSelected checks the button from code, not only
					    // on a user tap.
					    BNStatisticsManager.onEvent(mActivity
		                           , "00108", "00108");
						mTabHostNav.setCurrentTab(BNDownloadTabHost.TabID.DOWNLOAD_LIST);
					}
				}
			});
		}
	}

	/**
	 * A null listener stores null and leaves the button as it was. The wrapper reads the field on
	 * every click, so a later call replaces the target without replacing the wrapper. The soft
	 * keyboard is hidden before the callback runs.
	 */
	public void setBackBtnOnClickListener(View.OnClickListener clickListener) {
		mOnBackBtnClickListener = clickListener;
		if (mBackButton != null && clickListener != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mTabHost) {
						mTabHost.hideSoftKeyboard();
					}
					if (null != mOnBackBtnClickListener) {
						mOnBackBtnClickListener.onClick(v);
					}
				}
			});
			mBackButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 强制选中“下载管理”Button
	 */
	void setLeftChecked() {
		mLeftButton.setChecked(true);
		mRightButton.setChecked(false);
	}

	public void refreshViews() {
		mTabHost.refreshViews();
	}
	
	/**
	 * 取得View
	 * 
	 * @return
	 */
	public View getRootView() {
		return mRootView;
	}
	
	/*
     * 设置显示参数
     */
    public void setShowBundle(Bundle savedInstanceState) {
		mTabHost.setShowBundle(savedInstanceState);
    }
    
    /**
     * 屏幕方向改变
     * 
     * @param orientation
     */
    public void updateOrientation(int orientation) {
		mTabHost.updateOrientation(orientation);
    }
	
	/**
     * 昼夜模式切换
     * 
     * @param isDay
     */
    public void updateStyle(boolean isDay) {
		mTabHost.updateStyle(isDay);
    }
    
    /**
     * 设置显示状态
     * 
     * @param isShowing
     */
    public void setShowing(boolean isShowing) {
        mTabHost.setShowing(isShowing);
    }
    
	/**
     * 将视图从父视图上清理
     */
    public void releaseViewFromParent() {
		mTabHost.releaseViewFromParent();
    }

	/**
	 * Teardown is left to the tab host, which also resumes notification observing.
	 */
	public void destoryView() {
		LogUtil.e(TAG, "=============== destroyView =====================");
		mTabHost.destroyView();
	}
}
