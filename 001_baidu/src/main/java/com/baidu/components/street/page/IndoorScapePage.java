package com.baidu.components.street.page;

import android.os.Bundle;

/**
 * 室内街景页：按参数中的 iid 加载室内街景
 */
public class IndoorScapePage extends StreetscapePage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        controller.loadStreet(args != null ? args.getString("iid") : null);
    }
}
