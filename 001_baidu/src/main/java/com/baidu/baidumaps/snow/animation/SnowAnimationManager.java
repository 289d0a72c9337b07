/*
 * Decides when to open the snow screen, through the single instance from getInstance. There are
 * two triggers. checkKeyword records whether a search word contains one of SnowConfig.keywords,
 * and markLaunch arms a time-based launch. tryLaunch opens the screen when the manager is armed,
 * this is not a first launch, the call is not from the back stack and the time is within one hour
 * of SnowConfig.startDate; it also opens it when called from the back stack with a matched
 * keyword. onPageLeave opens it on a forward leave with a matched keyword. Every tryLaunch and
 * every launch clears all three flags.
 */
package com.baidu.baidumaps.snow.animation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 节日特效下雪监控管理
 */
public class SnowAnimationManager {
	
	/**
	 * One hour in milliseconds, counted from SnowConfig.startDate.
	 */
	private final long windowMillis = 60 * 60 * 1000;
	
	private boolean keywordMatched;

    private boolean firstLaunch;

    private boolean armed;

    public static SnowAnimationManager getInstance() {
        return Holder.INSTANCE;
    }

    public SnowAnimationManager() {
    }

    public boolean checkKeyword(final String keyword) {
    	// An empty or null keyword never matches.
    	keywordMatched = !TextUtils.isEmpty(keyword) && containsKeyword(keyword);
        return keywordMatched;
    }
    
    private boolean containsKeyword(String word) {
		boolean contains = false;
		for (int i = 0; i < SnowConfig.keywords.length; i++) {
			// Only the input is lower-cased, so each configured keyword must itself be lower case
			// to match.
			if (word.toLowerCase().contains(SnowConfig.keywords[i])) {
				contains = true;
				break;
			}
		}
		return contains;
    }
    /**
     * 在预设的特定时间才会触发此功能
     * 
     * @return true 表明在有效时间窗口内，否则在窗口外
     */
    private boolean isWithinWindow() {
		boolean result = false;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long startTime = 0;
		try {
			// An unparsable startDate makes the window check false.
			startTime = format.parse(SnowConfig.startDate).getTime();
		} catch (ParseException e) {
			// ignore
			return result;
		}
		
		Date now = new Date(System.currentTimeMillis());
		long diff = now.getTime() - startTime;
		
		// Example: a start of midnight gives true from 00:00:00 up to, but not including,
		// 01:00:00; any time before the start gives a negative diff and false.
		if (diff < windowMillis && diff >= 0) {
			result = true;
		}
		return result;
	}

    private void launchTask(final Context cxt){
    	keywordMatched = false;
        firstLaunch = false;
        armed = false;
        Intent intent = new Intent(cxt, SnowAnimation2DTask.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        TaskManagerFactory.getTaskManager().navigateToTask(cxt, intent);
   }

    public void tryLaunch(final Context cxt, final boolean fromBackStack) {
        // The armed path needs a call that is not from the back stack, while the keyword path
        // needs a call from the back stack; a forward keyword match is handled in onPageLeave
        // instead.
        if ((!firstLaunch && armed && isWithinWindow() && !fromBackStack)||(fromBackStack && keywordMatched)){
            launchTask(cxt);
        }
        keywordMatched = false;
        firstLaunch = false;
        armed = false;
    }


    public void onPageLeave(final Context cxt, final boolean fromBackStack) {
        // Only keywordMatched is cleared here when nothing launches, so armed and firstLaunch stay
        // set for the next tryLaunch.
        if (!fromBackStack && keywordMatched) launchTask(cxt);
        keywordMatched = false;
    }

    public void markLaunch(boolean firstLaunch) {
    	this.firstLaunch = firstLaunch;
		// Arming stays in effect until the next tryLaunch or launch.
		this.armed = true;
    }

    private static class Holder {
        static final SnowAnimationManager INSTANCE = new SnowAnimationManager();
    }

}
