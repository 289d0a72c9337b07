package com.baidu.navisdk.ui.cruise.view;

public class CruiseQADialog {
}
