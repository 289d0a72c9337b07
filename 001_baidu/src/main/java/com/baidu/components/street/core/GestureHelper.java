package com.baidu.components.street.core;

import android.content.Context;
import android.view.GestureDetector;

/**
 * 街景视图的手势识别
 */
public class GestureHelper extends GestureDetector {

    public GestureHelper(Context context, SimpleGestureListener listener) {
        super(context, listener);
    }

    public static class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
