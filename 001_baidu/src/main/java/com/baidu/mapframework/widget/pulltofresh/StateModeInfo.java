package com.baidu.mapframework.widget.pulltofresh;

/**
 * 下拉刷新控件的模式
 */
public class StateModeInfo {

    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 在顶部下拉 */
        PULL_DOWN_TO_REFRESH,
        /** 在底部上拉 */
        PULL_UP_TO_REFRESH,
        /** 两个方向都可以 */
        BOTH;

        boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }
}
