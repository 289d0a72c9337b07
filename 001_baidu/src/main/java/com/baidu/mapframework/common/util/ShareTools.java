package com.baidu.mapframework.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;

/**
 * 把一条分享内容交给分享选择界面。Bundle 中读取 "subject"、"content"、"share_url"、
 * "img_url"；有链接时微信和朋友圈分享链接，否则只分享文字。
 */
public class ShareTools {

    private final Context mContext;

    /**
     * @param type 分享来源：1 路线，2 地点，3 我的位置，4 网页
     */
    public ShareTools(Context context, int type) {
        mContext = context;
    }

    public void share(Bundle bundle) {
        String subject = bundle.getString("subject");
        String content = bundle.getString("content");
        String url = bundle.getString("share_url");
        String imgUrl = bundle.getString("img_url");

        ShareManager manager = new ShareManager();
        manager.addItem(TextUtils.isEmpty(imgUrl) ? new SinaShareItem(content) : new SinaShareItem(content, imgUrl));
        if (!TextUtils.isEmpty(url)) {
            manager.addItem(new WeixinUrlShareItem(subject, content, url));
            manager.addItem(new TimelineUrlShareItem(subject, content, url));
        }
        manager.addItem(new SmsShareItem(content));
        manager.addItem(new IntentShareItem(content));
        manager.launchGrid(mContext);
    }

    /**
     * 新浪微博的授权由分享选择界面自己发起并接收结果，这里没有要转交的内容
     */
    public void onSinaAuthorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
