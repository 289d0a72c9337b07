/*
 * Measures a view's natural height by letting it size itself with no width or height limit.
 */
package com.baidu.components.monitor.util;

import android.view.View;

/**
 * view测量器
 * 
 */
public class ViewMeasurer {
    
    /**
     * 测量一个view的渲染后高度
     * @param view 要测量的view
     * @return 测量结果：测量后的高度
     */
    public static int measureHeight(View view) {
        // With no width limit, wrapping content such as text is measured unwrapped.
        int insWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int insHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(insWidth, insHeight);
        return view.getMeasuredHeight();
    }
}
