/*
 * Base class for list rows. Every constructor inflates a shared item layout into this view, finds
 * the header, bottom and content groups, and then calls the subclass's bindViews. setItemPosition
 * maps a row position onto one of three hooks, each of which does nothing unless overridden.
 */
package com.baidu.baidumaps.tour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;

public abstract class AbstractItemLayout extends RelativeLayout {

    protected ViewGroup headerLayout;
    protected ViewGroup bottomLayout;
    protected ViewGroup contentLayout;

    public AbstractItemLayout(final Context context) {
        super(context);
        // bindViews runs during this constructor, before subclass field initializers, so a
        // subclass field given an initializer would overwrite what bindViews set.
        initViews();
    }

    public AbstractItemLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AbstractItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Final, so the position mapping stays fixed and subclasses change the look only through the
     * three hooks.
     */
    public final void setItemPosition(final ItemPositionType itemPositionType) {
        switch (itemPositionType) {
            case HEADER:
                applyHeaderState();
                break;
            case MIDDLE:
                applyMiddleState();
                break;
            case BOTTOM:
                applyBottomState();
                break;
        }
    }

    private final void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_tour_recommend_item, this);
        // The three groups are assigned before bindViews so that subclasses can search inside
        // them.
        headerLayout = (ViewGroup) findViewById(R.id.header);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom);
        contentLayout = (ViewGroup) findViewById(R.id.content);
        bindViews();
    }

    protected void applyHeaderState() { }

    protected void applyBottomState() { }

    protected void applyMiddleState() { }

    protected abstract void bindViews();

    public enum ItemPositionType {
        HEADER,
        MIDDLE,
        BOTTOM;
    }
}
