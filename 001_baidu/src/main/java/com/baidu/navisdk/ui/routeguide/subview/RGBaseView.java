package com.baidu.navisdk.ui.routeguide.subview;

public abstract class RGBaseView {
}
