package com.baidu.mapframework.common.mapview;

import android.view.View;

/**
 * 泡泡左右按钮和主体的点击回调
 */
public interface IBubbleClickListener {
    void onClickLeft(View v);

    void onClickRight(View v);

    void onClickBody(View v);
}
