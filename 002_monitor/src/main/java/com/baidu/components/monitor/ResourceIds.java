package com.baidu.components.monitor;

/**
 * 组件读取的系统属性组，下标与代码中读取的顺序一致
 */
public final class ResourceIds {

    public static final class Styleable {
        /**
         * RoundedImageView：0 缩放方式，1 圆角半径，2 边框宽度，3 边框颜色，4 是否处理背景，5 是否椭圆。
         * 组件没有自己的属性，这里用含义相近的系统属性占位
         */
        public static final int[] customAttrs = {android.R.attr.scaleType, android.R.attr.radius,
                android.R.attr.strokeWidth, android.R.attr.strokeColor, android.R.attr.tileMode,
                android.R.attr.shape};
        /** 头像选择项的点击背景 */
        public static final int[] windowAttrs = {android.R.attr.selectableItemBackground};
    }
}
