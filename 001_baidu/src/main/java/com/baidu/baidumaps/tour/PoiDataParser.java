/*
 * Turns a POI search reply in JSON into a PoiResult and then into PoiItem objects for display, and
 * formats distances from the device's current location. parsePoiResult reads the "pois" array into
 * Contents entries, each with optional display flags and optional place details. buildPoiItems
 * takes that PoiResult together with the same JSON. It walks the Contents list and reads the JSON
 * entry at the same position for extra fields, so both must list the POIs in the same order. Each
 * item's distance text comes from getDistanceText, which goes through getCurrentPoint and
 * formatDistance.
 */
package com.baidu.baidumaps.tour;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.entity.pb.PoiResult.Contents.Ext;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.BookInfo;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.BookInfo.Tel;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.BookInfo.Web;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.GrouponInfo;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.OrilInfo;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.OrilInfo.OrilDetail;
import com.baidu.entity.pb.PoiResult.Contents.Ext.DetailInfo.PremiumInfo;
import com.baidu.entity.pb.PoiResult.Contents.Show;
import com.baidu.entity.pb.PoiResult.Option;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceItem;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiDataParser {
    /**
     * Rounds half up by adding 0.5 before the int cast, then picks a format by size. Under 100 it
     * shows whole metres. From 100 to 999 it cuts down to tens (456.7 becomes 457, then "450m").
     * From 1000 to 9999 it shows kilometres with one truncated decimal ("2.3km" for 2345, "3km"
     * for exactly 3000). Above that it shows whole kilometres, truncated (15600 gives "15km").
     */
    public static String formatDistance(double distance) {
        int nDistance = (int) (0.5 + distance);
        String strDistance;
        if (nDistance < 100) {
            strDistance = String.format("%dm", nDistance);
        } else if (nDistance < 1000) {
            strDistance = String.format("%dm", nDistance / 10 * 10);
        } else if (nDistance < 10000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%dkm", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%dkm", nDistance / 1000,
                        nDistance % 1000 / 100);
            }
        } else {
            strDistance = String.format("%dkm", nDistance / 1000);
        }
        return strDistance;
    }

    /**
     * 获取当前GPS点
     */
    public static Point getCurrentPoint() {
        // Returns null when the location manager reports no valid fix, and callers treat null as
        // "distance unknown". Otherwise longitude becomes x and latitude becomes y, each cast to
        // int so fractions are dropped, and the location is fetched once per coordinate.
        return ((LocationManager.getInstance().isLocationValid()) ? new Point((int)LocationManager.getInstance().getCurLocation(null).longitude,(int)LocationManager.getInstance().getCurLocation(null).latitude) : null);
    }

    /**
     * 构建Poi数据实体
     */
    public static ArrayList<PoiItem> buildPoiItems(JSONObject jsonResult,
                                                   PoiResult poiResult) {

        // index is the position in this JSON array that matches the current Contents entry.
        JSONArray placesJson = jsonResult.optJSONArray("pois");
        ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

        int index = 0;
        // iconIndex advances only for items that take a numbered marker, so bus-type items leave
        // no gap in the numbering.
        int iconIndex = 0;
        for (PoiResult.Contents contents : poiResult.getContentsList()) {
            JSONObject infoJson = placesJson.optJSONObject(index);

            PoiItem item = new PoiItem();

            item.name = contents.getName();
            item.uid = contents.getUid();
            item.addr = contents.getAddr();
            item.pt = AppTools.getGeoPointFromString(contents.getGeo());
            item.telephone = contents.getTel();
            item.mShowTemplet = contents.getShow();
            item.recReason = contents.getRecReasonList();
            item.type = contents.getPoiType();
            // sep_char is read from the JSON entry at the same position rather than from Contents.
            item.sepChar = infoJson.optString("sep_char");

            // poi marker
            if (item.type == 2 || item.type == 4) {
                item.iconId = R.drawable.icon_nav_bus;
            } else {
                item.iconId = PoiListPage.markIconIds[iconIndex++];
            }
            // For types 1 and 3, an address split on ";" drops only parts equal to the part just
            // before them, so "A;A;B;A" becomes "A;B;A".
            if (item.type == 1 || item.type == 3) {
                if (contents.hasAddr()) {
                    StringBuffer sb = new StringBuffer(128);
                    String[] tmp = contents.getAddr().split(";");
                    for (int k = 0; k < tmp.length; k++) {
                        if (k == 0) {
                            sb.append(tmp[k]);
                        } else if (!tmp[k].equals(tmp[k - 1])) {
                            sb.append(";");
                            sb.append(tmp[k]);
                        }
                    }
                    item.addr = sb.toString();
                }
            }

            // Gives an empty string when there is no valid location fix.
            item.distance = getDistanceText(item);

            // place info
            if (contents.hasExt()) {
                Ext ext = contents.getExt();
                // Place details are attached only when PlaceField knows the source name; otherwise
                // item.place is left as it is.
                if (PlaceField.getInstance().containsPlace(ext.getSrcName())) {
                    PlaceItem place = new PlaceItem();

                    place.srcName = ext.getSrcName();
                    if (ext.hasDetailInfo()) {
                        DetailInfo detailInfo = ext.getDetailInfo();

                        place.rate = detailInfo.getOverallRating();
                        place.commentCount = detailInfo.getCommentNum();
                        place.price = detailInfo.getPrice();
                        place.tag = detailInfo.getTag();
                        place.image = detailInfo.getImage();
                        // The numeric flags are stored as text by concatenation, so a flag of 1
                        // becomes "1".
                        place.premiumFlag = detailInfo.getPremiumFlag() + "";
                        place.grouponFlag = detailInfo.getGrouponFlag() + "";
                        place.movieFlag = detailInfo.getMovieFlag();
                        place.showInfo = detailInfo.getShowInfo();

                        place.discountTotal = detailInfo.getDiscountTotal()
                                + "";
                        place.grouponTotal = detailInfo.getGrouponTotal() + "";

                        // Copies the flag list into a new list owned by the PlaceItem.
                        place.iconFlagArray = new ArrayList<String>(detailInfo.getFlagList());

                        if (detailInfo.hasPremiumInfo()) {
                            PremiumInfo premiumInfo = detailInfo
                                    .getPremiumInfo();

                            place.discountContent = premiumInfo
                                    .getDiscountContent();
                            place.discountDl = premiumInfo.getDiscountDl();
                            place.discountId = premiumInfo.getDiscountId();
                            place.discountEnName = premiumInfo.getName();
                        }

                        if (detailInfo.hasGrouponInfo()) {
                            GrouponInfo grouponInfo = detailInfo
                                    .getGrouponInfo();
                            place.grouponNum = grouponInfo.getGrouponNum();
                            place.grouponPrice = grouponInfo.getGrouponPrice();
                            place.regularPrice = grouponInfo.getRegularPrice();
                            place.grouponTitle = grouponInfo.getGrouponTitle();
                            place.grouponUrlMobile = grouponInfo
                                    .getGrouponUrlMobile();
                        }

                        if (detailInfo.hasOrilInfo()) {
                            OrilInfo orilInfo = detailInfo.getOrilInfo();
                            // Only the first OrilDetail is used, and an empty list leaves
                            // orilPrice and orilType unset.
                            if (orilInfo.getOrilDetailCount() > 0) {
                                OrilDetail orilDetail = orilInfo
                                        .getOrilDetail(0);

                                place.orilPrice = orilDetail.getOrilPrice();
                                place.orilType = orilDetail.getOrilType();
                            }
                        }
                        if (detailInfo.hasBookInfo()) {
                            BookInfo bookInfo = detailInfo.getBookInfo();
                            // A PlaceBookInfo is attached whenever book info exists, even if it
                            // has neither a tel nor a web part.
                            PlaceBookInfo placeBookInfo = new PlaceBookInfo();

                            if (bookInfo.hasTel()) {
                                Tel tel = bookInfo.getTel();
                                PlaceBookInfo.Tel_Info tel_info =
                                        Objects.requireNonNull(placeBookInfo).new Tel_Info();
                                tel_info.content = tel.getContent();
                                tel_info.title = tel.getTitle();
                                placeBookInfo.mTelInfo = tel_info;
                            }
                            if (bookInfo.hasWeb()) {
                                Web web = bookInfo.getWeb();
                                PlaceBookInfo.Web_Info web_info =
                                        Objects.requireNonNull(placeBookInfo).new Web_Info();
                                web_info.content = web.getContent();
                                web_info.title = web.getTitle();
                                placeBookInfo.mWebInfo = web_info;
                            }
                            place.bookInfo = placeBookInfo;
                        }
                    }

                    item.place = place;
                }
            }

            // Every Contents entry yields exactly one item, whether or not it has place details.
            poiItems.add(item);

            // Advanced once per Contents entry so the next JSON lookup stays in step with the
            // list.
            index++;

        }

        return poiItems;
    }

    /**
     * Calls getCurrentPoint twice: once to test for a fix and once to measure from. The distance
     * from getDistanceByMc is passed straight to formatDistance.
     */
    private static String getDistanceText(PoiItem item) {
        return ((getCurrentPoint() == null) ? "" : formatDistance(
                AppTools.getDistanceByMc(getCurrentPoint(), item.pt)));
    }

    /**
     * 解析Poi服务器返回的JSON数据
     */
    public static PoiResult parsePoiResult(JSONObject jsonResult)
            throws JSONException {

        // When "pois" is missing, the result is returned empty and without the Option that is set
        // at the end of this method.
        PoiResult returnValue = new PoiResult();

        JSONArray placeitem = jsonResult.optJSONArray("pois");
        if (placeitem == null) {
            return returnValue;
        }
        int count = placeitem.length();

        for (int index = 0; index < count; index++) {
            JSONObject item = placeitem.optJSONObject(index);
            // Entries that are not JSON objects are skipped, so no Contents is added for them.
            if (item == null) {
                continue;
            }

            Contents content = new Contents();
            // The opt getters give "" for missing strings and 0 for missing ints or non-numeric
            // values, so absent keys become empty fields rather than errors.
            content.setGeo(item.optString("geo"));
            content.setAccFlag(item.optInt("acc_flag"));
            content.setAddr(item.optString("addr"));

            // Each recommendation reason is added in array order.
            JSONArray rec_array = item.optJSONArray("rec_reason");
            if (rec_array != null) {
                int len = rec_array.length();
                for (int j = 0; j < len; j++) {
                    content.addRecReason(rec_array.optString(j));
                }
            }

            // Each show flag is read as an int and defaults to 0 when absent.
            JSONObject show = item.optJSONObject("show");
            if (show != null) {
                Show pbShow = new Show();
                pbShow.setAddress(show.optInt("address"));
                pbShow.setImage(show.optInt("image"));
                pbShow.setName(show.optInt("name"));
                pbShow.setIcon(show.optInt("icon"));
                pbShow.setDistance(show.optInt("distance"));
                pbShow.setOverallRating(show.optInt("overall_rating"));
                pbShow.setPrice(show.optInt("price"));
                pbShow.setEpChar(show.optInt("ep_char"));
                pbShow.setEcReason(show.optInt("ec_reason"));
                pbShow.setPhoneButton(show.optInt("phone_button"));
                pbShow.setMapButton(show.optInt("map_button"));
                pbShow.setBookInfo(show.optInt("book_info"));
                content.setShow(pbShow);
            }

            content.setName(item.optString("name"));
            content.setTel(item.optString("tel"));
            content.setUid(item.optString("uid"));
            content.setPoiType(item.optInt("type"));
            // The JSON boolean "detail" is stored as 1 for true and 0 for false or absent.
            content.setDetail(item.optBoolean("detail") ? 1 : 0);

            // Without a "place" object, only src_name from an "ext" object is kept, and with
            // neither object no Ext is set at all. With "place", a full DetailInfo is built from
            // it instead.
            JSONObject place = item.optJSONObject("place");
            if (place == null) {
                JSONObject obExt = item.optJSONObject("ext");
                if (obExt != null) {
                    Ext ext = new Ext();
                    ext.setSrcName(obExt.optString("src_name"));
                    content.setExt(ext);
                }
            } else {
                Ext ext = new Ext();
                ext.setSrcName(place.optString("src_name"));
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setOverallRating(place.optString("overall_rating"));
                detailInfo.setPriceText(place.optString("price_text"));
                detailInfo.setPrice(place.optString("price"));
                detailInfo.setTag(place.optString("tag"));
                detailInfo.setImage(place.optString("image"));
                detailInfo.setShowInfo(place.optString("show_info"));
                detailInfo.setPremiumFlag(place.optInt("premium_flag"));
                detailInfo.setDiscountTotal(place.optInt("discount_total"));
                detailInfo.setGrouponTotal(place.optInt("groupon_total"));
                detailInfo.setCommentNum(place.optString("comment_num"));
                detailInfo.setMovieFlag(place.optString("movie_flag"));
                detailInfo.setMovieFilmCount(place.optInt("movie_film_count"));
                detailInfo.setGrouponFlag(place.optInt("groupon_flag"));
                detailInfo.setWapBookable(place.optString("wap_bookable"));
                detailInfo.setWiseFullroom(place.optString("wise_fullroom"));
                detailInfo.setDiscount(place.optString("scenery_discount"));
                detailInfo.setGrade(place.optString("scenery_grade"));

                // The premium and groupon blocks are attached whenever "place" exists, filled with
                // empty strings for any missing keys.
                PremiumInfo premiumInfo = new PremiumInfo();
                premiumInfo.setDiscountContent(place
                        .optString("discount_content"));
                premiumInfo.setDiscountDl(place.optString("discount_dl"));
                premiumInfo.setDiscountId(place.optString("discount_id"));
                premiumInfo.setName("name");
                detailInfo.setPremiumInfo(premiumInfo);

                GrouponInfo grouponInfo = new GrouponInfo();
                grouponInfo.setGrouponNum(place.optString("groupon_num"));
                grouponInfo.setGrouponPrice(place.optString("groupon_price"));
                grouponInfo.setGrouponTitle(place.optString("groupon_title"));
                grouponInfo.setGrouponImage(place.optString("groupon_image"));
                grouponInfo.setRegularPrice(place.optString("regular_price"));
                grouponInfo.setGrouponUrlMobile(place
                        .optString("groupon_url_mobile"));
                grouponInfo.setGrouponWebappUrl(place
                        .optString("groupon_webapp_url"));
                grouponInfo.setGrouponReservation(place
                        .optString("groupon_reservation"));
                detailInfo.setGrouponInfo(grouponInfo);

                // Book info is optional, and within it "tel" and "web" are each added only when
                // they are present as objects.
                JSONObject bookInfoJson = place.optJSONObject("book_info");
                if (bookInfoJson != null) {
                    BookInfo bookInfo = new BookInfo();
                    JSONObject telJson = bookInfoJson.optJSONObject("tel");
                    if (telJson != null) {
                        Tel tel = new Tel();
                        tel.setTitle(telJson.optString("title"));
                        tel.setContent(telJson.optString("content"));
                        bookInfo.setTel(tel);
                    }
                    JSONObject webJson = bookInfoJson.optJSONObject("web");
                    if (webJson != null) {
                        Web web = new Web();
                        web.setTitle(webJson.optString("title"));
                        web.setContent(webJson.optString("content"));
                        bookInfo.setWeb(web);
                    }
                    detailInfo.setBookInfo(bookInfo);
                }

                // j is declared outside both loops and is reused by the flag loop and the
                // oril_detail loop.
                JSONArray flagJson = place.optJSONArray("flag");
                int j;
                if (flagJson != null) {
                    j = 0;
                    int len = flagJson.length();
                    for (; j < len; j++) {
                        detailInfo.addFlag(flagJson.optString(j));
                    }
                }

                JSONArray orilDetailJson = place.optJSONArray("oril_detail");
                if (orilDetailJson != null) {
                    OrilInfo orilInfo = new OrilInfo();
                    j = 0;
                    int len = orilDetailJson.length();
                    for (; j < len; j++) {
                        // Entries that are not objects are skipped, so orilInfo may end up with
                        // fewer details than the array has entries, or none at all.
                        JSONObject object = orilDetailJson.optJSONObject(j);
                        if (object != null) {
                            OrilDetail orilDetail = new OrilDetail();
                            orilDetail.setOrilPrice(object
                                    .optString("oril_price"));
                            orilDetail
                                    .setOrilType(object.optString("oril_type"));
                            orilInfo.addOrilDetail(orilDetail);
                        }
                    }
                    detailInfo.setOrilInfo(orilInfo);
                }

                // The Ext, with its DetailInfo, is set on the Contents only after every sub-block
                // has been filled in.
                ext.setDetailInfo(detailInfo);
                content.setExt(ext);
            }

            // Contents are added in JSON order, minus the skipped entries.
            returnValue.addContents(content);
        }

        // The Option with opAddr false is added only after the "pois" array has been read.
        Option option = new Option();
        option.setOpAddr(false);
        returnValue.setOption(option);

        return returnValue;
    }
}
