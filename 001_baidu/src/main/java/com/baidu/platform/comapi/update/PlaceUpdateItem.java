/*
 * Holds one module entry of an update-query reply, and parses the reply JSON into an array of
 * them. parseItems returns EMPTY instead of throwing: a malformed string, a missing "data" array
 * or an empty one all yield that shared array.
 */
package com.baidu.platform.comapi.update;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线更新查询结果中的单个模块项.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PlaceUpdateItem {
    // A shared zero-length array returned for empty or unparseable replies and by UpdateHandler on
    // failed queries.
    public static PlaceUpdateItem[] EMPTY = new PlaceUpdateItem[0];
    public String moduleName;
    // Defaults to 0 when the reply has no "result".
    public int result;
    public UpgradeDetail detail;

    public static class UpgradeDetail {
        public String contentMd5;
        public String rootDir;
        public String newVersion;
        public String upUrl;

        @Override
        public String toString() {
            return "UpgradeDetail [new_version=" + newVersion + ", root_dir=" + rootDir + ", up_url="
                    + upUrl + ", content_md5=" + contentMd5 + "]";

        }

    }

    @Override
    public String toString() {
        return "PlaceUpdaterItem [moduleName=" + moduleName + ", result=" + result + ", detail="
                + detail + "]";
    }

    public static PlaceUpdateItem[] parseItems(String jsonString) {
        PlaceUpdateItem[] items;
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray jsonArray = json.optJSONArray("data");
            // A missing "data" array makes optJSONArray return null. The NullPointerException this
            // raises is caught below and turns into EMPTY.
            int length = jsonArray.length();
            if (length == 0) {
                items = EMPTY;
            } else {
                items = new PlaceUpdateItem[length];
                for (int i = 0; i < length; i++) {
                    // An array element that is not an object still yields an item, with a null
                    // name, result 0 and a null detail.
                    items[i] = parseItem(jsonArray.optJSONObject(i));
                }
            }
        } catch (Exception ignored) {
            items = EMPTY;
        }
        return items;
    }

    public static PlaceUpdateItem parseItem(JSONObject json) {
        PlaceUpdateItem item = new PlaceUpdateItem();
        if (json != null) {
            item.moduleName = json.optString("module");
            item.result = json.optInt("result", 0);
            // A missing "upgrade" object still produces a detail whose fields are all null.
            item.detail = parseDetail(json.optJSONObject("upgrade"));
        }
        return item;
    }

    private static UpgradeDetail parseDetail(JSONObject json) {
        UpgradeDetail detail = new UpgradeDetail();
        if (json != null) {
            detail.contentMd5 = json.optString("content_md5");
            detail.newVersion = json.optString("new_version");
            detail.rootDir = json.optString("root_dir");
            // The reply key "up_addr" fills upUrl. Keys absent from a present "upgrade" object
            // become "" through optString.
            detail.upUrl = json.optString("up_addr");
        }
        return detail;
    }
}
