/*
 * Rebroadcasts ViewPager callbacks on the default EventBus: scroll-state changes as
 * ScrollStateEvent, page selection as StageEvent, and drag progress as ElementPlacement tagged
 * with a direction.
 */
package com.baidu.baidumaps.guide;

import android.support.v4.view.ViewPager;

import com.baidu.baidumaps.guide.state.ElementPlacement;
import com.baidu.baidumaps.guide.state.ScrollStateEvent;
import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private int lastOffset;

	@Override
	public void onPageScrollStateChanged(int state) {
		EventBus.getDefault().post(new ScrollStateEvent(state));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Direction comes from comparing the pixel offset with the previous callback, e.g. 100
		// then 150 posts TO_RIGHT; an unchanged offset posts nothing.
		if (positionOffsetPixels > lastOffset) {
			EventBus.getDefault().post(
					new ElementPlacement(position, positionOffset,
							positionOffsetPixels, ElementPlacement.Direction.TO_RIGHT));
		} else if (positionOffsetPixels < lastOffset) {
			EventBus.getDefault().post(
					new ElementPlacement(position, positionOffset,
							positionOffsetPixels, ElementPlacement.Direction.TO_LEFT));
		}
		lastOffset = positionOffsetPixels;
	}

	@Override
	public void onPageSelected(int position) {
		// Resetting on selection makes the next offset compare against zero.
		lastOffset = 0;
		EventBus.getDefault().post(new StageEvent(position));
	}
}
