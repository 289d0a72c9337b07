package com.baidu.baidunavis.ui;

public class BNRouteGuideActivity {
}
