/*
 * Reads a drawable from the TileView styleable when the view is built and records its intrinsic
 * size. onDraw stamps that drawable in a grid starting at the top-left corner, moving the canvas
 * instead of the bounds. The shorter constructors chain to the three-argument one.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;

/**
 * A View that tiles a Drawable to fill the bounds of the View.
 */
public class TileView extends View
{

    private Drawable drawable;
    /**
     * These stay 0 without a drawable, and they are -1 for a drawable with no intrinsic size. In
     * both cases onDraw stops before drawing.
     */
    private int tileWidth, tileHeight;
    /**
     * Reused on every draw instead of being allocated per frame.
     */
    private Rect bounds = new Rect();

    public TileView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(
            attrs,
            R.styleable.TileView,
            defStyle,
            0);
        // Index 0 is the first entry of the TileView styleable; without it drawable stays null and
        // onDraw draws nothing.
        drawable = a.getDrawable(0);

        if (drawable != null)
        {
            tileWidth = drawable.getIntrinsicWidth();
            tileHeight = drawable.getIntrinsicHeight();
        }

        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public TileView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TileView(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final int count;
        final int w = getWidth();
        final int h = getHeight();
        final Drawable d = drawable;
        if ((w == 0) || (h == 0) || (d == null)) 
        {
            return;
        }

        final int tw = this.tileWidth;
        final int th = this.tileHeight;
        if ((tw <= 0) || (th <= 0))
        {
            return;
        }

        final Rect r = bounds;
        // Ceiling division, so a partial tile covers any remainder. For example, w=100 and tw=30
        // give 3+1=4 columns, and the last one reaches past the right edge.
        final int across = (w/tw) + ((w%tw==0) ? 0 : 1);
        final int down = (h/th) + ((h%th==0) ? 0 : 1);
        r.set(0, 0, tw, th);

        // The outer save returns the canvas to its original state at the end. Each inner save
        // undoes one column's downward moves before the canvas shifts right by one tile width.
        count = canvas.save();
        for(int x=0; x<across; x++)
            {
                final int restoreX = canvas.save();
                for(int y=0; y<down; y++)
                {
                    d.setBounds(r);
                    d.draw(canvas);
                    canvas.translate(0, th);
                }
                canvas.restoreToCount(restoreX);
                canvas.translate(tw, 0);
            }
        canvas.restoreToCount(count);
    }

}
