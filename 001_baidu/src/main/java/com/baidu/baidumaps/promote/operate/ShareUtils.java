/*
 * Shows a share dialog described by a JSON string. The "shareList" array is turned into share item
 * models. A dialog item for each channel is added to a ShareManager in the same order. The
 * selected position is mapped back to its model, whose parameters are passed to
 * PromoteShareHelper.share. Any malformed entry aborts the whole share with an error toast.
 */
package com.baidu.baidumaps.promote.operate;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /**
     * One share target with its channel and content. src holds the normalised channel name used
     * both for the dialog items and for the "src" parameter.
     */
    private static class ShareItemModel {
        /**
         * weixin: weibo: friend:
         */
        public final String src;

        public final String title, text, url, contentType, imageSource;

        public ShareItemModel(String src, String title,
                String text, String url, String contentType, String imageSource) {
            // Maps the JSON channel names weixin, weixin_friend and sina_weibo to weixin, friend
            // and weibo. Any other value, including "" from a missing key, throws
            // NullPointerException, which showShare catches.
            if (src.equals("weixin"))
                src = "weixin";
            else if (src.equals("weixin_friend"))
                src = "friend";
            else if (src.equals("sina_weibo"))
                src = "weibo";
            else
                throw new NullPointerException();

            this.src = src;
            this.title = title;
            this.text = text;
            this.url = url;
            this.contentType = contentType;
            this.imageSource = imageSource;
        }

        /**
         * optString gives "" for missing keys, so only shareTo can make construction fail; the
         * other fields may be empty strings.
         */
        public ShareItemModel(JSONObject json) throws NullPointerException {
            this(json.optString("shareTo"),
                    json.optString("title"),
                    json.optString("content"),
                    json.optString("url"),
                    json.optString("contentType"),
                    json.optString("imageSource"));
        }

        /**
         * Besides the item's own fields, it adds a fixed height of "332" and haveQr "0".
         */
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("src", src);
            params.put("title", title);
            params.put("text", text);
            params.put("url", url);
            params.put("height", "332");
            params.put("contentType", contentType);
            params.put("imageSource", imageSource);
            params.put("haveQr", "0");
            return params;
        }
    }

    public static void showShare(String jsonString, final View view, final Context context) {
        JSONArray jsonArr;
        try {
            // A missing or empty "shareList" falls through to the error toast below.
            jsonArr = new JSONObject(jsonString).optJSONArray("shareList");
            if (jsonArr != null && 0 != jsonArr.length()) {
                List<ShareItemModel> shareItems = new ArrayList<ShareItemModel>();

                for (int j = 0; j < jsonArr.length(); j++) {
                    // A non-object array entry makes getJSONObject throw JSONException, which ends
                    // the whole share.
                    JSONObject itemJsonObject = jsonArr.getJSONObject(j);
                    ShareItemModel modelItem = new ShareItemModel(itemJsonObject);
                    if (modelItem != null)
                        shareItems.add(modelItem);
                }
                if (shareItems.size() == 0) {
                    MToast.show(context, "十分抱歉，数据错误，分享失败");
                    return;
                }

                final List<ShareItemModel> shareItemList = shareItems;
                ShareManager helper = new ShareManager();

                // Dialog items are added in list order, one per model, so a dialog position
                // indexes shareItemList directly.
                addShareItems(helper, shareItems);

                helper.showItemDialog(context, new ShareManager.ShareItemListener() {
                    @Override
                    public void onItemSelected(int position,
                            SocialShareItem historyShareItem) {
                        // The position from the dialog is used directly as an index into the model
                        // list, so the model matches the tapped channel.
                        ShareItemModel myItem = shareItemList.get(position);
                        PromoteShareHelper.share(myItem.toParams(), view, context);
                    }
                });
                return;
            }
            // Reached only when "shareList" is missing or empty; it uses its own error text.
            MToast.show(context, "抱歉，数据错误，分享失败");
        } catch (JSONException e) {
            // Invalid JSON and unknown channel names both end here with the same error toast, and
            // no dialog is shown.
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        } catch (NullPointerException e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        }
    }

    private static void addShareItems(ShareManager helper, List<ShareItemModel> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).src.equals("weixin"))
                helper.addItem(new WeixinUrlShareItem(""));
            else if (items.get(i).src.equals("friend"))
                helper.addItem(new TimelineUrlShareItem(""));
            else if (items.get(i).src.equals("weibo"))
                helper.addItem(new SinaShareItem(""));
        }
    }

}
