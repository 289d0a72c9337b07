package com.baidu.components.street.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.components.street.controller2.PanoramaController;
import com.baidu.mapframework.app.fpstack.BasePage;

/**
 * 室外街景页：按打开参数定位街景，显示期间接收数据引擎的街景消息
 */
public class StreetscapePage extends BasePage {

    /** 街景页是否在前台 */
    public static boolean isShowing;

    protected PanoramaController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PanoramaController();
        controller.readFromBundle(getArguments());
    }

    /** 全景所在处：一块不透明的平面（这里没有全景引擎来画） */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panorama = new View(getActivity());
        panorama.setBackgroundColor(Color.BLACK);
        return panorama;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        controller.registerListener();
    }

    @Override
    public void onPause() {
        controller.cancelAndUnregister();
        isShowing = false;
        super.onPause();
    }
}
