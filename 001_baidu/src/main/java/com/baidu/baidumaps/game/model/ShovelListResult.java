/*
 * Parses a JSON array of shovel ids from a reply into a list of ShovelItem objects. SyncStatus
 * also fills one of these directly through parseShovels.
 */
package com.baidu.baidumaps.game.model;

import java.util.ArrayList;
import java.util.List;

import com.baidu.baidumaps.game.api.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShovelListResult extends ResponseParser {
    private List<ShovelItem> shovels = new ArrayList<ShovelItem>();

    public class ShovelItem {
        String shovelId;

        public void setShovelId(String id) {
            shovelId = id;
        }

        public String getShovelId() {
            return shovelId;
        }
    }

    public List<ShovelItem> getShovels() {
        return shovels;
    }

    @Override
    public boolean parse(JSONObject jsonObj) {
        boolean isOk = false;
        try {
            // optJSONArray gives null for a missing or non-array result. parseShovels then throws,
            // and parse returns false.
            JSONArray data = jsonObj.optJSONArray("result");
            parseShovels(data);
            isOk = true;
        } catch (Exception e) {
        }
        return isOk;
    }

    /**
     * Appends to the existing list rather than replacing it, and skips any entry getString
     * rejects. data must not be null.
     */
    public void parseShovels(JSONArray data) {
        int size = data.length();
        for (int i = 0; i < size ; i++) {
            try {
                ShovelItem item = new ShovelItem();
                item.setShovelId(data.getString(i));
                shovels.add(item);
            } catch (Exception e) {
            }
        }
    }
}
