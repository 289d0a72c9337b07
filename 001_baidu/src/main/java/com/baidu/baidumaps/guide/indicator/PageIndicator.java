package com.baidu.baidumaps.guide.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.baidumaps.common.widget.CirclePageIndicator;
import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

/**
 * The guide's page dots; while the guide is resumed they follow the pager through StageEvent.
 */
public class PageIndicator extends CirclePageIndicator {

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        EventBus.getDefault().register(this);
    }

    public void onPause() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StageEvent event) {
        setCurrentItem(event.getStage());
    }
}
