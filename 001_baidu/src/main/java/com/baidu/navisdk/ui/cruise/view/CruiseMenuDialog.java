/*
 * Dialog that hosts a CruiseMenuView. The constructor builds the view and uses its mMenuView as
 * content. Both the menu's own back button and the system back key close the menu through
 * CruiseViewController.hideMenu rather than dismissing directly. Configuration and day/night
 * changes are passed on to the menu view.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.util.common.LogUtil;

public class CruiseMenuDialog extends Dialog {

    private Activity mActivity;
    private CruiseMenuView mCruiseMenuView;

    private CruiseMenuView.IMenuBackClickListener mMenuBackClickListener = new CruiseMenuView.IMenuBackClickListener() {
        @Override
        public void onClickMenuBack() {
            CruiseViewController.getInstance().hideMenu();
        }
    };

    public CruiseMenuDialog(Activity activity, int themeId) {
        super(activity, themeId);
        try {
            mActivity = activity;
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        initView();
    }

    public void initView() {
        mCruiseMenuView = new CruiseMenuView(mActivity);
        mCruiseMenuView.initView();

        //设置点击监听
        mCruiseMenuView.setMenuBackClickListener(mMenuBackClickListener);

        //设置ContentView
        setContentView(mCruiseMenuView.mMenuView);
    }

    /**
     * Content is set again after the menu view handles the change, so whatever mMenuView holds
     * afterwards is what the dialog shows.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCruiseMenuView != null) {
            mCruiseMenuView.onConfigurationChanged(newConfig);
            setContentView(mCruiseMenuView.mMenuView);
        }
    }

    public void onUpdateStyle(boolean isDay) {
        if (mCruiseMenuView != null) {
            mCruiseMenuView.onUpdateStyle(isDay);
        }

    }

    @Override
    public void onBackPressed() {
        CruiseViewController.getInstance().hideMenu();
    }

}
