/*
 * Splits the pois object into per-category lists of PoiItem, stored in CategoryMap.poisByCategory
 * under the same keys as the JSON. Only fastfood, life, busstop, cater and hotel are read; any
 * other key in the input is ignored. Each array element goes through its own PoiParser, and the
 * JSON order is kept in the list, which the adapter uses as row order.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.CategoryMap;
import com.baidu.baidumaps.mylocation.model.PoiItem;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoisParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parsePois(json);
    }

    public CategoryMap parsePois(JSONObject input)
            throws JSONException {
        CategoryMap output = new CategoryMap();

        // A key that is present with an empty array still gets an empty list, so the adapter
        // counts 0; a missing key gives no entry, and the lookup returns null, which also counts
        // 0.
        if (input.has("fastfood")) {
            JSONArray inputFastfood = input.getJSONArray("fastfood");
            ArrayList<PoiItem> outputFastfood = 
                    new ArrayList<PoiItem>();
            for (int i = 0; i < inputFastfood.length(); i++) {
                // The cast needs every element to be an object; any other element throws
                // ClassCastException, not JSONException.
                JSONObject json = (JSONObject) inputFastfood.get(i);
                outputFastfood.add(new PoiParser()
                .parsePoi(json));
            }
            // put replaces any list already stored under this key in the new map.
            output.poisByCategory.put("fastfood", outputFastfood);
        }
        if (input.has("life")) {
            JSONArray inputLife = input.getJSONArray("life");
            ArrayList<PoiItem> outputLife = 
                    new ArrayList<PoiItem>();
            for (int i = 0; i < inputLife.length(); i++) {
                JSONObject json = (JSONObject) inputLife.get(i);
                outputLife.add(new PoiParser()
                        .parsePoi(json));
            }
            output.poisByCategory.put("life", outputLife);
        }
        if (input.has("busstop")) {
            JSONArray inputBusstop = input.getJSONArray("busstop");
            ArrayList<PoiItem> outputBusstop = 
                    new ArrayList<PoiItem>();
            for (int i = 0; i < inputBusstop.length(); i++) {
                JSONObject json = (JSONObject) inputBusstop.get(i);
                outputBusstop.add(new PoiParser()
                        .parsePoi(json));
            }
            output.poisByCategory.put("busstop", outputBusstop);
        }
        if (input.has("cater")) {
            JSONArray inputCater = input.getJSONArray("cater");
            ArrayList<PoiItem> outputCater = 
                    new ArrayList<PoiItem>();
            for (int i = 0; i < inputCater.length(); i++) {
                JSONObject json = (JSONObject) inputCater.get(i);
                outputCater.add(new PoiParser()
                        .parsePoi(json));
            }
            output.poisByCategory.put("cater", outputCater);
        }
        if (input.has("hotel")) {
            JSONArray inputHotel = input.getJSONArray("hotel");
            ArrayList<PoiItem> outputHotel = 
                    new ArrayList<PoiItem>();
            for (int i = 0; i < inputHotel.length(); i++) {
                JSONObject json = (JSONObject) inputHotel.get(i);
                outputHotel.add(new PoiParser()
                        .parsePoi(json));
            }
            output.poisByCategory.put("hotel", outputHotel);
        }

        return output;
    }

}
