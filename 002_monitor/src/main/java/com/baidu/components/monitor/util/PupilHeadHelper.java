/*
 * Gives the drawable id of a pupil's portrait from the index stored under the pupil id, the same
 * lookup PupilGridAdapter performs inline.
 */
package com.baidu.components.monitor.util;

import android.content.Context;

import com.baidu.components.monitor.R;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.page.HeadAndNickPage;

/**
 * 学生头像辅助类，用于获取学生头像资源id
 */
public class PupilHeadHelper {

	/**
	 * 获取学生头像资源id
	 * @param context 上下文
	 * @param pupilId 学生id
	 * @return 头像资源id
	 */
	public static int getHeadResId(Context context, String pupilId) {
		int index = MonitorStore.getInstance(context).getPrefInt(pupilId);
		int id = R.drawable.monitor_default_photo;
		
        // A negative index, or one at or past portraitResIds.length, keeps the default photo.
        if (index >= 0 && index < HeadAndNickPage.portraitResIds.length) {
        	id = HeadAndNickPage.portraitResIds[index];
        }
        return id;
	}
}
