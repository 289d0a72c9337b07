/*
 * Reads a result-list object into MyLocResultList: the POI count, title, description and the pois
 * object, which goes to PoisParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.model.MyLocResultList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultListParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseResultList(json);
    }

    public MyLocResultList parseResultList(JSONObject input)
            throws JSONException {
        MyLocResultList output = new MyLocResultList();
        // numberOfPOI
        if (input.has("numberOfPOI")) {
            // numberOfPOI is stored as given and is not checked against the sizes of the parsed
            // lists.
            output.numberOfPoi = input.getInt("numberOfPOI");
        }
        // title
        if (input.has("title")) {
            output.title = input.getString("title");
        }
        // description
        if (input.has("description")) {
            output.description = input.getString("description");
        }
        // pois
        if (input.has("pois")) {
            // Without a pois key the field stays unset, and the adapter then finds no list for any
            // category.
            output.pois = new PoisParser().parsePois(input
                    .getJSONObject("pois"));
        }
        return output;
    }

}
