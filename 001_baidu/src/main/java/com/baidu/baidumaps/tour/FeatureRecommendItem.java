/*
 * Plain data holder for one recommended feature, filled field by field from JSON.
 */
package com.baidu.baidumaps.tour;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class FeatureRecommendItem implements BaseObject {
    public String rid;
    public String title;
    public String description;
    public String picUrl;
    public int poiCount;
}
