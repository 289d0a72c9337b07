/*
 * Key names for reading place detail values from a map. PlaceUtils reads SRC_NAME, OVERALL_RATING,
 * PRICE, IMAGE and COMMENT_NUM from the deep-detail place parameters when it builds a favourite.
 */
package com.baidu.mapframework.place;

public class PlaceConst {

    /**
     * 图片url数组
     */
    public static final String IMAGE = "image";

    /**
     * 名称
     */
    public static final String SRC_NAME = "src_name";

    /**
     * 价格
     */
    public static final String PRICE = "price";

    /**
     * 总评分，景点、餐饮等显示的是评分，5分满分，电影等其它显示的是具体打分
     */
    public static final String OVERALL_RATING = "overall_rating";

    /**
     * 是否有预付订单, 1为有，0为无
     */
    public static final String PREMIUM_FLAG = "premium_flag";

    /**
     * 标签，标签数组，包括[{"name":"名称","color":"标签颜色 RGBA"}]
     */
    public static final String TAG = "tag";

    /**
     * 评论数量
     */
    public static final String COMMENT_NUM = "comment_num";

}
