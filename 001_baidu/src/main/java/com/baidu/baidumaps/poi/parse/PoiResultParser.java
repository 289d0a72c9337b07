/*
 * Parses a POI search JSON response into a RecommandDishCallback holding an error code and a list
 * of recommended dish names. parse only delegates to parseRecommend, which reads result.error.
 * Only when that code is zero does it walk carddetail.meishi.business_scope and turn each entry's
 * non-empty name into a RecommandHolder. A missing result, carddetail or meishi object leaves the
 * default callback. A missing business_scope array, or an item without a name, throws
 * JSONException to the caller.
 */
package com.baidu.baidumaps.poi.parse;

import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.RecommandDishCallback;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poi搜索接口返回解析
 */
public class PoiResultParser extends BaseParser {
    
    @Override
    public BaseObject parse(JSONObject res) throws JSONException {
        return parseRecommend(res);
    }
    
    public RecommandDishCallback parseRecommend(JSONObject res)
            throws JSONException {
        RecommandDishCallback result = new RecommandDishCallback();
        if (res != null) {
            String businessScope = "";
            RecommandHolder dish;
            JSONObject resultObject = res.optJSONObject("result");
            if (resultObject != null) {
                // optInt yields 0 when the error field is absent, so a response without it counts
                // as success.
                result.errCode = resultObject.optInt("error");
            }
            // A non-zero error code returns the callback with that code and without setting a dish
            // list.
            if (result.errCode == 0) {
                //解析：carddetail>meishi
                JSONObject carddetail = res.optJSONObject("carddetail");
                if (carddetail != null) {
                    JSONObject meishiObject = carddetail
                            .optJSONObject("meishi");
                    if (meishiObject != null) {
                        // 解析：businessScope
                        JSONArray businessScopeArr = meishiObject
                                .getJSONArray("business_scope");
                        //判空
                        if (businessScopeArr != null) {
                            
                            ArrayList<RecommandHolder> recommandDishList = new ArrayList<RecommandHolder>();
                            // Items with an empty name are skipped, so the list can be shorter
                            // than the array; an empty array still sets an empty list.
                            for (int i = 0; i < businessScopeArr.length(); i++) {
                                JSONObject item = businessScopeArr
                                        .getJSONObject(i);
                                if (item != null) {
                                    businessScope = item.getString("name");
                                    if (!TextUtils.isEmpty(businessScope)) {
                                        dish = new RecommandHolder(
                                                businessScope);
                                        recommandDishList.add(dish);
                                    }
                                }
                            }
                            result.recommandDishList = recommandDishList;
                            
                        }
                    }
                }
            }
        }
        return result;
    }
}
