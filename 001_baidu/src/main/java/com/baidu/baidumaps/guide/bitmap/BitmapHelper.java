/*
 * Scales pixel values by a shared factor and decodes drawable resources into bitmaps.
 */
package com.baidu.baidumaps.guide.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

    public static float scale;

    /**
     * Zero scale passes the value through unchanged; otherwise the product is truncated, e.g.
     * scale 1.5 turns 80 into 120.
     */
    public static int scaleValue(int value) {
        return scale==0 ? value : (int)(value*scale);
    }
 
    public static Bitmap decodeResource(Context context, int resId, int sampleSize) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }
}
