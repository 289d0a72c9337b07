/*
 * Provides comment category lists keyed by source name, built once from the configuration JSON
 * returned by IndustryConfigLoader.getJsonData. Both lookups trigger a lazy load that fills two
 * static maps, one from the comment_text array and one from comment_pic, where picture categories
 * also carry detail strings. A failed load leaves both maps null, so the next lookup tries again.
 * getRatingText maps a score from 1 to 5 to a fixed label.
 */
package com.baidu.baidumaps.poi.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentCategories {

    /**
     * Static caches shared by all callers; null means not yet loaded, or the last load failed.
     */
    private static Map<String, List<CommentCategory>> commentTextMap = null;
    private static Map<String, List<CommentCategory>> commentPicMap = null;

    /**
     * An empty srcName returns a new empty list without loading. A non-empty name that is missing
     * from a loaded map returns null, because the map lookup is returned as is.
     */
    public static List<CommentCategory> getCategories(String srcName) {
        List<CommentCategory> list = new ArrayList<CommentCategories.CommentCategory>();
        if(!TextUtils.isEmpty(srcName)) {
            loadCategories();
            if (commentTextMap != null) {
                list = commentTextMap.get(srcName);
            }
        }
        return list;
    }

    /**
     * Never returns null. An empty, unknown or empty-mapped srcName, or a failed load, gives a
     * fresh list holding only the default category with code 19.
     */
    public static List<CommentCategory> getPicCategories(String srcName) {

        if(!TextUtils.isEmpty(srcName)) {
            loadCategories();
        }

        List<CommentCategory> list = null;
        if(!TextUtils.isEmpty(srcName) && commentPicMap != null && commentPicMap.get(srcName) != null
                && commentPicMap.get(srcName).size() != 0 ) {
            list = commentPicMap.get(srcName);
        } else {
            list = new ArrayList<CommentCategory>();
            //默认的服务
            list.add(new CommentCategory(19, "其他"));
        }

        return list;
    }

    private static void loadCategories() {
        // Reloads whenever either map is null. Both maps are replaced together, so a load that
        // fails part way discards what it had already parsed.
        if (commentTextMap == null || commentPicMap == null) {
            commentTextMap = new HashMap<String, List<CommentCategory>>();
            commentPicMap = new HashMap<String, List<CommentCategory>>();
            // When no configuration is available this is null, and the first optJSONArray call
            // throws; the catch below turns that into null maps.
            JSONObject source = IndustryConfigLoader.getJsonData();
            try {
                JSONArray commentText = source.optJSONArray("comment_text");
                JSONArray classify;
                // A missing comment_text or classify array throws here and aborts the whole load.
                // A later entry with the same src_name replaces an earlier one.
                for (int i = 0; i < commentText.length(); i++) {
                    JSONObject json = commentText.getJSONObject(i);
                    String srcName = json.optString("src_name");
                    classify = json.optJSONArray("classify");
                    List<CommentCategory> tmpList = new ArrayList<CommentCategories.CommentCategory>();
                    for (int j = 0; j < classify.length(); j++) {
                        tmpList.add(new CommentCategory(classify.getJSONObject(j).optInt(
                                "code"), classify.getJSONObject(j).optString("desc")));
                    }
                    commentTextMap.put(srcName, tmpList);
                }

                JSONArray commentPic = source.optJSONArray("comment_pic");
                for (int i = 0; i < commentPic.length(); i++) {
                    JSONObject json = commentPic.getJSONObject(i);
                    String srcName = json.optString("src_name");
                    classify = json.optJSONArray("classify");
                    List<CommentCategory> tmpList = new ArrayList<CommentCategories.CommentCategory>();
                    for (int j = 0; j < classify.length(); j++) {
                        CommentCategory category = new CommentCategory(classify.getJSONObject(j)
                                .optInt("code"), classify.getJSONObject(j).optString("desc"));
                        JSONArray detail = classify.getJSONObject(j).optJSONArray("detail");
                        List<String> tmpDetailList = new ArrayList<String>();
                        if (detail != null) {
                            for (int k = 0; k < detail.length(); k++) {
                                tmpDetailList.add(detail.getJSONObject(k).optString("desc"));
                            }
                        }
                        category.setDetails(tmpDetailList);
                        tmpList.add(category);
                    }
                    commentPicMap.put(srcName, tmpList);
                }
            } catch (Exception e) {
                commentTextMap = null;
                commentPicMap = null;
            }

        }
    }

    public static class CommentCategory {

        private String desc;
        /**
         * Starts empty, so getDetails never returns null; setDetails copies into this list and
         * does not keep the caller's list.
         */
        private List<String> details = new ArrayList<String>();

        public String getDesc() {
            return desc;
        }

        public int getCode() {
            return code;
        }

        public List<String> getDetails() {
            return details;
        }

        public void setDetails(List<String> tmpDetailList) {
            details.clear();
            details.addAll(tmpDetailList);
        }

        private int code;

        public CommentCategory(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

    }

    /**
     * Values outside 1 to 5, including 0 and negatives, return an empty string.
     */
    public static String getRatingText(int rating) {
        String ratingText = "";
        switch (rating) {
            case 1:
                ratingText = "不满意";
                break;
            case 2:
                ratingText = "一般";
                break;
            case 3:
                ratingText = "还不错";
                break;
            case 4:
                ratingText = "很好";
                break;
            case 5:
                ratingText = "非常好";
                break;
        }
        return ratingText;
    }
}
