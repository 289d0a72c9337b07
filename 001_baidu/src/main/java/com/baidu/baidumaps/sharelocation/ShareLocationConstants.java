/*
 * Holds the string keys used to pass share-location activity data, such as the activity id,
 * duration, participants and URL, along with a participant limit and a helper for closing dialogs.
 */
package com.baidu.baidumaps.sharelocation;

import android.app.Dialog;

/**
 * 共享位置 配置参数类
 */

public final class ShareLocationConstants {

    public static int MAX_PARTICIPANTS = 29;
    public static String KEY_ACTIVITY_ID = "activity_id";
    // 创建活动的时间戳
    public static String KEY_REQUEST_TIMESTAMP = "request_timestamp";

    public static String KEY_ACTIVITY_DURATION = "activity_duration";
    public static String KEY_PARTICIPANT_NUM = "participant_num";

    // 跳转到此页面是否从修改活动过来的
    public static String KEY_FROM_MODIFYACTIVITY = "from_modifyactivity";

    // 参与者列表
    public static String KEY_PARTICIPANT_LIST = "participant_list";

    public static String KEY_NICK_DES = "nick_des";

    public static String KEY_ACTIVITY_URL = "activity_url";

    /**
     * Ignores a null dialog or one that is not showing, so callers need not check its state first.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
