/*
 * Measures page switches. addStartTime keeps a start tick per page name in pageTimespan, and
 * addEndTime for that page sends the elapsed ticks as "tm", plus any addArg values, through
 * StatsReporter.addLog under codes 2110 and 1, then removes the entry. An end without a start, a
 * start tick not above zero, or a span over MAX_TIME_SPAN sends nothing. getInstance creates the
 * shared JSON object that addEndTime and addArg need.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.statistics.StatsReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitor implements PageSwitchTimeMonitor{

	public static final String TAG = "BAIDUMAP_PERFM";
	private static PerformanceMonitor sInstance = null;
	private static JSONObject log = null;
	private StatsReporter mLogStatics = null;
	private Map<String, TimeSpan> pageTimespan = new HashMap<String, TimeSpan>();
	
	private static final int MAX_TIME_SPAN = 10 * 1000;
	public static class TimeSpan{
		public long startTick = 0;
		public long endTick = 0;
	}

	synchronized public static PerformanceMonitor getInstance(){
		if (sInstance == null){
			sInstance = new PerformanceMonitor();
		}
		if(log == null){
			log = new JSONObject();
		}
		return sInstance;
	}
	
	@Override
	public boolean addStartTime(String page,long tick) {
		TimeSpan time = pageTimespan.get(page);
		
		if(time == null){
			time = new TimeSpan();
		}
		if(time != null){
			time.startTick = tick;
		}
		// Returns true only if the page already had an entry, such as a second start before its
		// end; the new tick overwrites the old one.
		return (pageTimespan.put(page, time) != null);
	}

	@Override
	public boolean addEndTime(String page, long tick) {
		boolean bSucceed = false;
		TimeSpan time = pageTimespan.get(page);
		
		if(time != null){
			// Example: start 5000 and end 14000 give 9000, sent as "9000"; an end of 16000 gives
			// 11000, which is over 10000, so the entry is dropped and false is returned.
			if(time.startTick > 0 && (tick - time.startTick <= MAX_TIME_SPAN)){
				time.endTick = tick;
				if (mLogStatics == null) {
					mLogStatics = StatsReporter.getInstance();
				}
				if(mLogStatics != null){
					bSucceed = false;
					String value = String.valueOf( tick - time.startTick);
					try {
						log.put("tm", value);
						bSucceed = mLogStatics.addLog(2110, 1, page, log.toString()); 
						
					} catch (JSONException e) {
						;
					}
					resetJsonObject();
				}
				pageTimespan.remove(page);				
			}	else{
				pageTimespan.remove(page);
			}	
		}
		return bSucceed;
	}

	@Override
	public float getAverageDuration(String page) {
		TimeSpan time = pageTimespan.get(page);
		// Returns -1 when the page has no entry or no recorded end.
		return (time != null && time.endTick != 0)?(time.endTick - time.startTick) : -1;
	}

	public void addArg(String key, String value) {
		try {
			log.put(key, value);
		} catch (JSONException e) {
			;
		}
	}

	public void addArg(String key, int value) {
		try {
			log.put(key, Integer.toString(value));
		} catch (JSONException e) {
			;
		}
	}

	private void resetJsonObject() {
		log = null;
		log = new JSONObject();
	}
}
