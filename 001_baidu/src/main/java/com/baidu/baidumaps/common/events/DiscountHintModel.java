/*
 * Parses a JSON string into a discount hint: err_no comes from the "result" object, and the
 * counts, radius and a point come from the "content" object. The visibility flags are then derived
 * from the counts. isVisible is set when num or groupon is positive, with showNum and showGroupon
 * set for each field.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountHintModel {

    public boolean isVisible = false;
    public boolean showGroupon = false;
    public boolean showNum = false;

    private int errNo = 0;
    public int num = 0;
    public int groupon = 0;
    public int radius = 0;
    public Point point = null;

    /**
     * Private, so instances come only from parse.
     */
    private DiscountHintModel() {
        isVisible = false;
    }

    /**
     * Never returns null: a null string, malformed JSON or missing objects yield a model with
     * zeros and all flags false.
     */
    public static DiscountHintModel parse(String json) {

        DiscountHintModel discountHintModel = new DiscountHintModel();

        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject != null) {
                    JSONObject jsonResult = jsonObject.optJSONObject("result");
                    if (jsonResult != null) {
                        discountHintModel.errNo = jsonResult.optInt("err_no");
                    }

                    JSONObject jsonContent = jsonObject.optJSONObject("content");
                    if (jsonContent != null) {
                        // optInt gives 0 for absent or non-numeric keys, so a "content" without x
                        // and y still builds a point at (0, 0).
                        discountHintModel.num = jsonContent.optInt("num");
                        discountHintModel.groupon = jsonContent.optInt("groupon");
                        discountHintModel.radius = jsonContent.optInt("r");
                        discountHintModel.point = new Point(jsonContent.optInt("x"), jsonContent.optInt("y"));
                    }

                    // Example: num 3 and groupon 0 set isVisible and showNum but leave showGroupon
                    // false; negative counts count as zero here.
                    if (discountHintModel.num > 0 || discountHintModel.groupon > 0) {
                        discountHintModel.isVisible = true;

                        if (discountHintModel.num > 0) {
                            discountHintModel.showNum = true;
                        }
                        if (discountHintModel.groupon > 0) {
                            discountHintModel.showGroupon = true;
                        }
                    }
                }
            } catch (JSONException e) {
            }

        }

        return discountHintModel;
    }
}
