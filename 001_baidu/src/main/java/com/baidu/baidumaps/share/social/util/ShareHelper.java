/*
 * Sends shared text, with an optional image file, straight to one chosen activity, and lists the
 * activities that can receive such a share. shareItem and the SMS path both end in sendContent. It
 * builds an ACTION_SEND intent, turns the bitmap parameter into a local file path through
 * resolveBitmapPath and starts the named component. getShareTargets queries matching activities
 * through queryShareActivities and strips some of them out of the returned list.
 */
package com.baidu.baidumaps.share.social.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.ShareImageUtils;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 分享辅助类
 */
public class ShareHelper {

    /**
     * Needs a target already chosen on the item, for example by IntentShareWrapper.selectTarget.
     * With no target, or an empty package or class name, it returns false without starting
     * anything.
     */
    public static boolean shareItem(IntentShareItem item, Context context) {
        if (item != null && item.getResolveInfo() != null) {
            String packageName = item.getResolveInfo().activityInfo.packageName;
            String name = item.getResolveInfo().activityInfo.name;
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
                return sendContent(item.getContent(), item.getBitmapParam(), packageName, name, context, false);
            }
        }
        return false;
    }

    public static boolean sendContent(String content, BitmapParam p, String packageName, String className,
                                      Context context, boolean isSms) {
        // Empty content ends the call with false, even when an image is given.
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            if (isSms) {
                intent.putExtra("sms_body", content);
            }

            // The image is attached only if a path can be resolved and the file exists. Every
            // other case falls back to a plain text share.
            if (p != null && p.getSourceType() != BitmapParam.SourceType.NULL) {
                String path = resolveBitmapPath(p);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setType("image/jpeg");
                    } else {
                        intent.setType("text/plain");
                    }
                } else {
                    intent.setType("text/plain");
                }
            } else {
                intent.setType("text/plain");
            }

            // Any exception from building the component or starting the activity, such as no
            // matching activity being installed, is swallowed and reported as false.
            try {
                intent.setComponent(new ComponentName(packageName, className));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {

            }

        }
        return false;
    }

    /**
     * Yields a file path or null. Bitmap and resource sources are first written out by
     * ShareImageUtils.saveBitmap with fixed limits. The path is then read from its static
     * imagePath field, not returned by the call. Path sources are used directly once their prefix
     * is stripped.
     */
    private static String resolveBitmapPath(BitmapParam bitmapParam) {
        String path = null;
        if (bitmapParam.getSourceType() == BitmapParam.SourceType.BITMAP
                || bitmapParam.getSourceType() == BitmapParam.SourceType.RESOURCE) {
            Bitmap bitmap;
            if (bitmapParam.getSourceType() == BitmapParam.SourceType.BITMAP) {
                bitmap = bitmapParam.getBitmap();
            } else {
                Resources resources = BaiduMapApplication.getInstance().getResources();
                bitmap = BitmapFactory.decodeResource(resources, bitmapParam.getResourceId());
            }

            if (bitmap != null) {
                if (ShareImageUtils.saveBitmap(bitmap, 512000, 800)) {
                    path = ShareImageUtils.imagePath;
                }
            }

        } else if (bitmapParam.getSourceType() == BitmapParam.SourceType.PATH) {
            // only local "file:/" paths are usable
            String source = bitmapParam.getSource();
            if (!TextUtils.isEmpty(source)) {
                if (source.startsWith("file:/")) {
                    // Every occurrence of the prefix is removed, not just the leading one. Other
                    // schemes leave the path null, so no image is attached.
                    path = source.replace("file:/", "");
                }
            }
        }
        return path;
    }

    /**
     * Returns the package manager's own list with the matched entries removed in place, or null
     * when nothing matched.
     */
    public static List<ResolveInfo> getShareTargets(boolean isPicShare, Context context) {
        List<ResolveInfo> list = queryShareActivities(isPicShare, context);
        if (list != null && list.size() != 0) {
            LinkedList<ResolveInfo> smsList = new LinkedList<>();
            boolean hasSmsTarget = false;

            // drop the first SMS target and all Weibo and WeChat targets
            for (ResolveInfo ri : list) {
                // Only the first activity whose class name looks like a messaging screen is
                // dropped. Later ones stay unless a following branch matches them.
                if (!hasSmsTarget
                        && (ri.activityInfo.name.equalsIgnoreCase("com.android.mms.ui.ComposeMessageActivity") || ri.activityInfo.name
                        .equalsIgnoreCase("com.dataviz.stargate.MessageEditView") || ri.activityInfo.name
                        .contains("Message") || ri.activityInfo.name.contains("com.android.mms"))) {
                    smsList.addLast(ri);
                    hasSmsTarget = true;
                } else if (ri.activityInfo.name.equalsIgnoreCase("com.sina.weibo.EditActivity")
                        || ri.activityInfo.packageName.equalsIgnoreCase("com.sina.weibo")) {
                    smsList.addLast(ri);
                } else if (ri.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                    smsList.addLast(ri);
                }
            }

            // Removal happens after the loop because removing inside the for-each would fail with
            // ConcurrentModificationException on the usual list types.
            for (ResolveInfo r : smsList) {
                list.remove(r);
            }
            smsList.clear();
            return list;
        }
        return null;
    }

    public static List<ResolveInfo> queryShareActivities(boolean isPicShare, Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Picture shares ask for receivers of image/png, other shares for text/plain.
        if (isPicShare) {
            intent.setType("image/png");
        } else {
            intent.setType("text/plain");
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category added above.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities;
    }

}
