/*
 * Serializable model of a recommendation-detail reply, built top-down by static fromJson
 * factories. The reply holds a result, the result a POI list, each POI display flags and extra
 * info, and that extra info a detail block with reason, coupon and group-buy parts. Each factory
 * reads keys with opt getters, so missing or mistyped keys give defaults instead of exceptions. A
 * null input still yields an instance, but its own nested fields and arrays stay null.
 */
package com.baidu.baidumaps.tour;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendDetailResult implements Serializable {

    public String errorMessage;
    public int errorCode;
    public int type;
    public RecommendResult result;

    /**
     * Accepts null and then returns a result with default fields and a null result.
     */
    public static RecommendDetailResult fromJson(JSONObject obj) {
        RecommendDetailResult result = new RecommendDetailResult();
        if (obj != null) {
            result.errorMessage = obj.optString("err_msg");
            result.errorCode = obj.optInt("errorCode");
            result.type = obj.optInt("type");
            // optJSONObject gives null for a missing or non-object value; RecommendResult.fromJson
            // turns that into a RecommendResult with a null list, and RecommendDetailRequest then
            // fails when it reads list.numberOfPoi.
            result.result = RecommendResult.fromJson(obj.optJSONObject("result"));
        }

        return result;
    }

    public static class RecommendResult implements Serializable {
        public int totalNum;
        public PoiList list;

        public static RecommendResult fromJson(JSONObject obj) {
            RecommendResult result = new RecommendResult();
            if (obj != null) {
                // Read from result.total_num, independent of the list's own total_num below.
                result.totalNum = obj.optInt("total_num");
                result.list = PoiList.fromJson(obj.optJSONObject("list"));
            }
            return result;
        }
    }

    public static class PoiList implements Serializable {
        public int totalNum;
        public String title;
        public String description;
        public int numberOfPoi;
        public Poi[] pois;

        public static PoiList fromJson(JSONObject obj) {
            PoiList list = new PoiList();
            if (obj != null) {
                list.totalNum = obj.optInt("total_num");
                list.title = obj.optString("title");
                list.description = obj.optString("description");
                // The key is spelled numberOfPOI, unlike the snake_case keys around it;
                // RecommendDetailRequest uses this value as its page limit.
                list.numberOfPoi = obj.optInt("numberOfPOI");

                JSONArray array = obj.optJSONArray("pois");
                if (array != null) {
                    int count = array.length();
                    // The array length follows the JSON array, and a non-object element becomes a
                    // default Poi rather than null, because Poi.fromJson still returns an instance
                    // for null.
                    list.pois = new Poi[count];
                    for (int i = 0; i < count; i++) {
                        JSONObject poiJson = array.optJSONObject(i);
                        Poi item = Poi.fromJson(poiJson);
                        list.pois[i] = item;
                    }
                }
            }
            return list;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("List [total_num=");
            builder.append(totalNum);
            builder.append(", title=");
            builder.append(title);
            builder.append(", description=");
            builder.append(description);
            builder.append(", num_of_poi=");
            builder.append(numberOfPoi);
            builder.append(", pois=");
            // Arrays.toString prints each Poi with Object.toString, since Poi does not override
            // it; a null pois prints as null.
            builder.append(Arrays.toString(pois));
            builder.append("]");
            return builder.toString();
        }
    }

    public static class Poi implements Serializable {
        public String address;
        public String aoi;
        public int bizType;
        public int cityId;
        public int detail;
        public int distance;
        public int extType;
        public String geo;
        public int geoType;
        public String name;
        public String catalogId;
        public int poiType;
        public int origin;
        public String primaryUid;
        public String storageSrc;
        public String rpDes;
        public int rpDesType;
        public String telephone;
        public String uid;
        public String sepChar;
        public ShowInfo showInfo;
        public ExtInfo extInfo;

        /**
         * Several fields use differently named keys, for example distance from dis, telephone from
         * tel and catalogId from new_catalog_id; absent int keys give 0.
         */
        public static Poi fromJson(JSONObject obj) {
            Poi item = new Poi();
            if (obj != null) {
                item.address = obj.optString("addr");
                item.aoi = obj.optString("aoi");
                item.bizType = obj.optInt("biz_type");
                item.distance = obj.optInt("dis");
                item.cityId = obj.optInt("city_id");
                item.detail = obj.optInt("detail");
                item.extType = obj.optInt("ext_type");
                item.geo = obj.optString("geo");
                item.geoType = obj.optInt("geo_type");
                item.name = obj.optString("name");
                item.catalogId = obj.optString("new_catalog_id");
                item.poiType = obj.optInt("poiType");
                item.origin = obj.optInt("poi_origin");
                item.primaryUid = obj.optString("primary_uid");
                item.storageSrc = obj.optString("storage_src");
                item.rpDes = obj.optString("rp_des");
                item.rpDesType = obj.optInt("rp_des_type");
                item.telephone = obj.optString("tel");
                item.uid = obj.optString("uid");
                item.sepChar = obj.optString("sep_char");

                // show and ext become default ShowInfo and ExtInfo objects when absent, so both
                // fields are non-null whenever obj was non-null.
                item.showInfo = ShowInfo.fromJson(obj.optJSONObject("show"));
                item.extInfo = ExtInfo.fromJson(obj.optJSONObject("ext"));
            }
            return item;
        }
    }

    /**
     * All twelve fields are read with optInt, which also converts numeric strings and gives 0 for
     * missing or unconvertible values.
     */
    public static class ShowInfo implements Serializable{
        public int image;
        public int name;
        public int icon;
        public int distance;
        public int address;
        public int overallRating;
        public int price;
        public int epChar;
        public int ecReason;
        public int phoneButton;
        public int mapButton;
        public int bookInfo;

        public static ShowInfo fromJson(JSONObject obj) {
            ShowInfo show = new ShowInfo();
            if (obj != null) {
                show.image = obj.optInt("image");
                show.name = obj.optInt("name");
                show.icon = obj.optInt("icon");
                show.distance = obj.optInt("distance");
                show.address = obj.optInt("address");
                show.overallRating = obj.optInt("overall_rating");
                show.price = obj.optInt("price");
                show.epChar = obj.optInt("ep_char");
                show.ecReason = obj.optInt("ec_reason");
                show.phoneButton = obj.optInt("phone_button");
                show.mapButton = obj.optInt("map_button");
                show.bookInfo = obj.optInt("book_info");
            }
            return show;
        }
    }

    public static class ExtInfo implements Serializable {
        public String srcName;
        public DetailInfo detailInfo;

        public static ExtInfo fromJson(JSONObject obj) {
            ExtInfo info = new ExtInfo();
            if (obj != null) {
                info.srcName = obj.optString("src_name");
                // A missing detail_info still yields a DetailInfo whose fields hold defaults and
                // whose reason, coupon and group-buy parts stay null.
                info.detailInfo = DetailInfo.fromJson(obj.optJSONObject("detail_info"));
            }
            return info;
        }
    }

    public static class DetailInfo implements Serializable {
        public String commentNum;
        public String image;
        public double overallRating;
        public int price;
        public String tag;
        public String description;
        public int premiumFlag; // 是否有优惠券
        public int discountTotal; // 优惠券数量
        public int grouponTotal; // 团购数量
        public int grouponFlag;
        public String[] flags;
        public String srcName;
        public PremiumInfo premiumInfo;
        public GrouponInfo grouponInfo;
        public RecommendReason reason;

        /**
         * Returns a new DetailInfo; with null input every field keeps its Java default, and flags
         * and the nested parts stay null.
         */
        public static DetailInfo fromJson(JSONObject obj) {
            DetailInfo info = new DetailInfo();
            if (obj != null) {
                info.commentNum = obj.optString("comment_num");
                info.image = obj.optString("image");
                // optDouble yields NaN when overall_rating is absent or not numeric, so a missing
                // rating reads as NaN, not 0.
                info.overallRating = obj.optDouble("overall_rating");
                info.price = obj.optInt("price");
                info.tag = obj.optString("tag");
                info.description = obj.optString("description");
                info.premiumFlag = obj.optInt("premium_flag");
                info.discountTotal = obj.optInt("discount_total");
                info.grouponTotal = obj.optInt("groupon_total");
                info.grouponFlag = obj.optInt("groupon_flag");
                // The singular JSON key flag fills flags; each element is taken as text through
                // optString, so numbers arrive in string form.
                JSONArray array = obj.optJSONArray("flag");
                if (array != null) {
                    int count = array.length();
                    info.flags = new String[count];
                    for (int i = 0; i < count; i++) {
                        info.flags[i] = array.optString(i);
                    }
                }
                info.srcName = obj.optString("src_name");
                // These three parts are built even when their keys are absent, so they are
                // non-null whenever obj was non-null.
                info.reason = RecommendReason.fromJson(obj.optJSONObject("rec_reason"));
                info.premiumInfo = PremiumInfo.fromJson(obj.optJSONObject("premium_info"));
                info.grouponInfo = GrouponInfo.fromJson(obj.optJSONObject("groupon_info"));
            }
            return info;
        }
    }

    public static class RecommendReason implements Serializable {
        public String reason;

        public static RecommendReason fromJson(JSONObject obj) {
            RecommendReason reason = new RecommendReason();
            if (obj != null) {
                reason.reason = obj.optString("reason");
            }
            return reason;
        }
    }

    public static class PremiumInfo implements Serializable {
        public String content;
        public String downloadLink;
        public String id;
        public String name;

        public static PremiumInfo fromJson(JSONObject obj) {
            PremiumInfo info = new PremiumInfo();
            if (obj != null) {
                // Fields come from discount_content, discount_dl and discount_id, while name keeps
                // its key.
                info.content = obj.optString("discount_content");
                info.downloadLink = obj.optString("discount_dl");
                info.id = obj.optString("discount_id");
                info.name = obj.optString("name");
            }
            return info;
        }
    }

    public static class GrouponInfo implements Serializable {
        public int num;
        public int price;
        public String title;
        public String url;
        public int regularPrice;

        public static GrouponInfo fromJson(JSONObject obj) {
            GrouponInfo info = new GrouponInfo();
            if (obj != null) {
                // Prices are read with optInt, so a fractional value is truncated toward zero; for
                // example 9.9 becomes 9.
                info.num = obj.optInt("groupon_num");
                info.price = obj.optInt("groupon_price");
                info.regularPrice = obj.optInt("regular_price");
                info.title = obj.optString("groupon_title");
                info.url = obj.optString("groupon_url_mobile");
            }
            return info;
        }
    }
}
