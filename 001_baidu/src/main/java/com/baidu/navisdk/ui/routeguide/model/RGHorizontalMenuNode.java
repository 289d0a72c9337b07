package com.baidu.navisdk.ui.routeguide.model;

/**
 * One item of the landscape guidance menu: its label, icon, whether it shows a status, and the
 * status text.
 */
public class RGHorizontalMenuNode {
    public String mMenuName;
    public int mResId;
    public boolean mIsTopShow;
    public String mButtonName;

    public RGHorizontalMenuNode(String menuName, int resId, boolean isTopShow, String buttonName) {
        mMenuName = menuName;
        mResId = resId;
        mIsTopShow = isTopShow;
        mButtonName = buttonName;
    }
}
