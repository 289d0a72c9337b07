package com.baidu.baidunavis.ui.widget;

public class BNDialogBuilder {
}
