/*
 * Presents each share target of one intent share item as its own list entry. wrapAll builds one
 * wrapper per resolved activity; all of them hold the same item and differ only by index. getName
 * and the icon read that activity's label and icon through the item's package manager. When an
 * entry is picked, selectTarget writes its activity into the shared item as the chosen target, and
 * release drops both references afterwards.
 */
package com.baidu.baidumaps.share.social.util;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Intent分享的item包装（一个智能终端设备，安装支持某分享类型的程序大于1个，需选择使用哪个程序分享，则需要此包装类。
 * e.g.安装微信和微信朋友圈，或安装短信和邮件等）
 * </pre>
 */
public class IntentShareWrapper implements SocialShareItem {

    /**
     * Shared by every wrapper made from the same item, so the last selectTarget call on any of
     * them decides which target the item holds.
     */
    private IntentShareItem wrappedItem;

    private Drawable icon;

    //list index
    private int index = -1;

    /**
     * Returns null, not an empty list, when the item or its target list is null or empty. For
     * three targets it returns wrappers with indexes 0, 1 and 2.
     */
    public static ArrayList<IntentShareWrapper> wrapAll(IntentShareItem rawItem) {
        ArrayList<IntentShareWrapper> list = null;
        if (rawItem != null && rawItem.getResolveInfos() != null && rawItem.getResolveInfos().size() != 0) {
            list = new ArrayList<>();

            List<ResolveInfo> targets = rawItem.getResolveInfos();
            for (int i = 0; i < targets.size(); i++) {
                list.add(new IntentShareWrapper(rawItem, i));
            }
        }
        return list;
    }

    private IntentShareWrapper(IntentShareItem rawItem, int index) {
        this.wrappedItem = rawItem;
        this.index = index;
    }

    /**
     * 选择跳转的分享。由于IntentShareWrapper是一个Item集合（一个某分享类型正常的所得的IntentShareItem与resolveInfos内分享目标列表的组合），所以在使用是，
     * 需要通过该方法，选定其包装的RawItem的ResolveInfo。
     */
    public IntentShareItem selectTarget() {
        // Returns null after release, or when the index falls outside the target list.
        if (wrappedItem != null) {
            if (wrappedItem.getResolveInfos() != null && wrappedItem.getResolveInfos().size() != 0 && index >= 0
                    && wrappedItem.getResolveInfos().size() > index) {
                wrappedItem.setResolveInfo(wrappedItem.getResolveInfos().get(index));
                return wrappedItem;
            }
        }
        return null;

    }

    @Override
    public String getName() {
        return wrappedItem.getResolveInfos().get(index).loadLabel(wrappedItem.getPackageManager()).toString();
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * 加载分享目标图标
     */
    public void loadIcon2() {
        icon = wrappedItem.getResolveInfos().get(index).loadIcon(wrappedItem.getPackageManager());
    }

    /**
     * 内存释放
     */
    public void release() {
        icon = null;
        wrappedItem = null;
    }

    @Override
    public BitmapParam getBitmapParam() {
        return null;
    }

    @Override
    public void setBitmapParam(BitmapParam bitmapParam) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
