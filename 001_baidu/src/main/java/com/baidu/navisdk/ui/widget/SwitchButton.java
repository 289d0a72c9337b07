package com.baidu.navisdk.ui.widget;

public class SwitchButton {
}
