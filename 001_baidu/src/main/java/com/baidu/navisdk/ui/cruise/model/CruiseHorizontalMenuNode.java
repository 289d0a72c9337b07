package com.baidu.navisdk.ui.cruise.model;

/**
 * One item of the landscape cruise menu.
 */
public class CruiseHorizontalMenuNode {
    public String mMenuName;
    public String mButtonName;
    public String mMenuDesc;
    public int mMenuIcon;

    public CruiseHorizontalMenuNode(String menuName, String buttonName, String menuDesc, int menuIcon) {
        mMenuName = menuName;
        mButtonName = buttonName;
        mMenuDesc = menuDesc;
        mMenuIcon = menuIcon;
    }
}
