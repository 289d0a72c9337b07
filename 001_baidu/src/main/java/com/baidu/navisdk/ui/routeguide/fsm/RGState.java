package com.baidu.navisdk.ui.routeguide.fsm;

public abstract class RGState {
}
