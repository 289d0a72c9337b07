/*
 * Callback contract for statistics events, covering single events, separate start and end markers
 * with the same eventId and label arguments, and events with an explicit duration.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;

public interface IBNStatisticsListener {

	void onEvent(Context context, String eventId, String label);

	void onEventStart(Context context, String eventId, String label);

	void onEventEnd(Context context, String eventId, String label);

	void onEventDuration(Context context, String eventId, String label, int duration);
}
