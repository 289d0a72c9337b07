package com.baidu.navisdk.ui.routeguide.subview;

public interface ISubViewListener {
}
