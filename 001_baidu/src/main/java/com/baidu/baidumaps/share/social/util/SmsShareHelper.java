/*
 * Finds the messaging app among the share targets and sends SMS shares through the common
 * sendContent path, with the sms_body extra turned on.
 */
package com.baidu.baidumaps.share.social.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;

/**
 * 短信分享辅助类
 */
public class SmsShareHelper {

    /**
     * 根据是否有图分享，从分享Activity中获取短信应用。
     */
    public static ResolveInfo findSmsResolveInfo(boolean hasPictrue) {
        // Uses the SDK's context, so no caller context is needed.
        Context context = MapSdk.getContext();
        List<ResolveInfo> resolveInfos = ShareHelper.queryShareActivities(hasPictrue, context);

        // Returns the first activity, in package manager order, that isSmsActivity accepts, or
        // null when none does.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (isSmsActivity(resolveInfo)) {
                return resolveInfo;
            }
        }
        return null;
    }

    public static boolean shareBySms(SmsShareItem smsShareItem, Context context) {
        if (smsShareItem != null && smsShareItem.getResolveInfo() != null) {

            String packageName = smsShareItem.getResolveInfo().activityInfo.packageName;
            String name = smsShareItem.getResolveInfo().activityInfo.name;
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
                return ShareHelper.sendContent(smsShareItem.getContent(), smsShareItem.getBitmapParam(), packageName,
                        name, context, true);
            }
        }
        return false;
    }

    /**
     * Applies the same test getShareTargets uses to drop an SMS target. Any class name containing
     * Message counts, so other apps with such a name also match.
     */
    public static boolean isSmsActivity(ResolveInfo ri) {
        return ri.activityInfo.name.equalsIgnoreCase("com.android.mms.ui.ComposeMessageActivity")
                || ri.activityInfo.name.equalsIgnoreCase("com.dataviz.stargate.MessageEditView")
                || ri.activityInfo.name.contains("Message") || ri.activityInfo.name.contains("com.android.mms");
    }

}
