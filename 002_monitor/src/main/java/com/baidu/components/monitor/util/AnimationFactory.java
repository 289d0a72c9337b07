package com.baidu.components.monitor.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工厂类，生成动画
 */
public class AnimationFactory {

	/**
	 * 生成一个相对自身的位移动画
	 * @param from X方向起始值
	 * @param to X方向终点值
	 * @param fromYDelta Y方向起始值
	 * @param toYDelta Y方向终点值
	 * @param duration 时长
	 * @return 生成的动画
	 */
	public static Animation createTranslateAnimation(float from, float to, float fromYDelta, float toYDelta, long duration) {
		// All values are fractions of the view's own size, so going from 0 to 1 moves the view by
		// one full width.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, 
				Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		translateAnimation.setDuration(duration);
		return translateAnimation;
	}
	
	/**
	 * 生成一个透明度渐变的动画
	 * @param from 起始值
	 * @param to 终点值
	 * @param duration 时长
	 * @return 生成的动画
	 */
	public static Animation createAlphaAnimation(float from, float to, long duration) {
		// Alpha 0 is fully transparent and 1 is fully opaque. The duration is in milliseconds.
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}
	
}
