/*
 * Turns the many ways a place-detail page can be opened (a cached search result, a favorite's
 * stored JSON or encoded protobuf, protobuf bytes in the arguments, or plain argument keys) into
 * one PlaceDetail holder, then derives from that holder the bundles, favorite records and share
 * requests other pages need. restoreStateFromBundle is the entry point and fills poiDetail through
 * setDetailInfo, applySearchResult or fillDetailFromContents before normalizing name and address
 * and checking favorite status. The other public methods read the same holder's fields, so they
 * expect a restore to have run first, and several need poiDetail non-null. Favorite add, remove
 * and lookup all go through buildFavPoiInfo, which caches a FavSyncPoi in the holder.
 */
package com.baidu.baidumaps.poi.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.baidumaps.common.util.UrlOpener;
import com.baidu.baidumaps.poi.page.PoiScenesPage;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.ByteUtil;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: every method is static and works on the PlaceDetail passed in or on the app-wide
 * search resolver, favorites store and location manager singletons.
 */
public class PoiDetailHelper {

    /**
     * Classifies a place into kind 1 to 4 in three passes: nodetype first, then detailInfo.type,
     * then whether a uid exists. Each later pass runs only while returnType is still -1, so a
     * mapped nodetype wins and detailInfo is not read at all. Example: nodetype 12 gives 4
     * whatever the type; nodetype 0 with type 5 gives 2; nodetype 0, type 7 and uid "abc" gives 1.
     * detailInfo must be non-null whenever nodetype does not map.
     */
    public static int getPoiResultType(PoiDetailInfo detailInfo,
            int nodetype) {
        int returnType = -1;
        // Zero means no node type was given, so this switch is skipped; unlisted values hit the
        // empty default and leave -1 for the next pass.
        if (nodetype != 0) {
            switch (nodetype) {
                case 9:
                case 10:
                    returnType = 3;
                    break;
                case 11:
                case 12:
                    returnType = 4;
                    break;
                case 13:
                case 14:
                case 15:
                case 101:
                    returnType = 2;
                    break;
                default:
            }
        }
        if (returnType == -1) { // 备用赛选
            // Types 1 and 3 share kind 3, types 2 and 4 share kind 4, and types 5, 9 and 10 give
            // kind 2; any other type leaves -1.
            switch (detailInfo.type) {
                case 3: // 地铁
                case 1: // 公交
                    returnType = 3;
                    break;
                case 2:
                case 4:
                    returnType = 4;
                    break;
                case 5: // 地址
                case 9:
                case 10:
                    returnType = 2;
                    break;
                default:

            }
        }
        // Last resort: a non-empty uid gives kind 1, and a null or empty uid gives kind 2, so the
        // method cannot return -1.
        if (returnType == -1) {
            if (detailInfo.uid != null && detailInfo.uid.length() > 0) {
                returnType = 1;
            } else {
                returnType = 2;
            }
        }
        return returnType;
    }

    /**
     * Rebuilds the holder from page arguments. Plain fields are copied first and several derived
     * fields are cleared; poiDetail is not cleared, so a branch that sets nothing leaves the
     * previous value. Exactly one source branch then runs: the search cache when fromSearch is set
     * and fromGeo is not, else stored favorite data when fromFav is 1, else protobuf bytes when
     * fromPb, else individual argument keys. Several failure paths return early, which skips the
     * AccFlag override, the name and address defaults, the favorite sync and the back-navigation
     * fields at the end.
     */
    public static void restoreStateFromBundle(Bundle bundle,
            PlaceDetail mStateHolder) {
        // 初始化基本参数
        mStateHolder.fromSearch = bundle.getBoolean("fromsearch");
        mStateHolder.fromTravel = bundle.getBoolean("fromtravel");
        mStateHolder.fromMap = bundle.getBoolean("FromMap");
        mStateHolder.fromGeo = bundle.getBoolean("FromGeo");
        mStateHolder.isPoiList = bundle.getBoolean("ispoilist");
        // Within these helpers only applySearchResult sets this true, when the result is an
        // address match.
        mStateHolder.isAddrResult = false;
        mStateHolder.isNearbySearch = bundle.getBoolean("isNearbySearch");
        // 提交搜索相关参数
        mStateHolder.fromPb = bundle.getBoolean("frompb");
        // Bundle getters return false, 0 or null for absent keys, so a missing argument silently
        // yields a default rather than an error.
        mStateHolder.searchType = bundle.getInt("SearchType");
        mStateHolder.locX = bundle.getInt("LocX");
        mStateHolder.locY = bundle.getInt("LocY");
        mStateHolder.mapLevel = bundle.getInt("MapLevel");
        mStateHolder.searchKey = bundle.getString("SearchKey");
        // 提交收藏相关参数
        mStateHolder.fromFav = bundle.getInt("fromfav");
        mStateHolder.favKey = bundle.getString("FavKey");
        mStateHolder.placeType = bundle.getString("PlaceType");
        mStateHolder.searchFrom = bundle.getString("SearchFrom");
        mStateHolder.poiName = bundle.getString("poi_name");

        mStateHolder.nodeType = bundle.getInt("nodeType");
        mStateHolder.pano = bundle.getInt("pano");
        mStateHolder.indoorPano = bundle.getString("indoor_pano");
        mStateHolder.jsonData = bundle.getString("JsonData");
        mStateHolder.pbData = bundle.getByteArray("PbData");

        // Keys are read with their exact spelling ("isRecommand", "havafav", "fromfav"); renaming
        // one on either side would make it read as a default.
        mStateHolder.isRecommend = bundle.getString("isRecommand");
        mStateHolder.placeName = bundle.getString("placename");
        mStateHolder.placeRate = bundle.getString("placerate");
        mStateHolder.price = bundle.getString("price");
        mStateHolder.strategy = bundle.getString("strategy");
        mStateHolder.qid = bundle.getString("qid");
        // hasFav from the arguments is only a starting value: syncFavoriteStatus raises it from 0
        // to 1 when the store has a match, and never lowers it.
        mStateHolder.hasFav = bundle.getInt("havafav");
        mStateHolder.poiIndex = bundle.getInt("poiindex");
        mStateHolder.pageIndex = bundle.getInt("PageIndex");
        mStateHolder.centerPtX = bundle.getInt("CenterPtX");
        mStateHolder.centerPtY = bundle.getInt("CenterPtY");
        mStateHolder.poiChildIndex = bundle.getInt("poichildindex");
        mStateHolder.isPoiChildFocus = bundle.getBoolean("ispoichildfocus");
        // These fields are reset so nothing from an earlier restore survives; only the chosen
        // branch below may set them again, and otherwise they stay null.
        mStateHolder.flags = null; // flages
        mStateHolder.addrResult = null;
        mStateHolder.priceText = null;
        mStateHolder.favPoiName = null;
        mStateHolder.jsonResult = null;
        mStateHolder.poiResult = null;

        // fromGeo turns off the search-cache path even when fromSearch is set, so such a page
        // falls through to the favorite, protobuf or argument branches.
        if (mStateHolder.fromSearch && !mStateHolder.fromGeo) {
            switch (mStateHolder.searchType) {
                case 11:
                case 21: {
                    // Types 11 and 21 read the cached protobuf result in slot 1 and let
                    // applySearchResult pick the entry. An absent AccFlag argument reads as 0, so
                    // filtering is off. If the cache is empty nothing is set and poiDetail keeps
                    // its earlier value.
                    ResultCache.Item item = SearchResolver.getInstance()
                            .querySearchResultCache(1);
                    if (item != null) {
                        PoiResult pb = (PoiResult) item.messageLite;
                        applySearchResult(pb, mStateHolder, bundle.getInt("AccFlag") != 0);
                    }
                    break;
                }
                case 6: {
                    Object object = SearchResolver.getInstance()
                            .querySearchResult(6, 1);
                    // A missing single-detail result clears poiDetail and returns at once,
                    // skipping every later step of the restore.
                    if (object == null) {
                        mStateHolder.poiDetail = null;
                        return;
                    }
                    PoiDetailInfo detailInfo = (PoiDetailInfo) object;
                    setDetailInfo(mStateHolder, detailInfo);
                    break;
                }
                case 44: {
                    // Type 44 reads both the raw JSON text (slot 0) and the parsed address (slot
                    // 1); the text becomes jsonResult, which buildFavPoiInfo attaches to the
                    // favorite record.
                    String jsonText = (String) SearchResolver.getInstance()
                            .querySearchResult(11, 0);
                    Object object = SearchResolver.getInstance()
                            .querySearchResult(11, 1);
                    if (object == null) {
                        mStateHolder.addrResult = null;
                        return;
                    }
                    mStateHolder.addrResult = (AddrResult) object;
                    // The address is wrapped in a PoiDetailInfo of type 5 so code that reads
                    // poiDetail handles it like any place; the address text serves as both name
                    // and address.
                    mStateHolder.poiDetail = new PoiDetailInfo();
                    mStateHolder.poiDetail.name = mStateHolder.addrResult.address;
                    mStateHolder.poiDetail.addr = mStateHolder.addrResult.address;
                    mStateHolder.poiDetail.type = 5;
                    mStateHolder.poiDetail.geo = new Point((mStateHolder.addrResult
                            .getPoint()).x, (mStateHolder.addrResult
                            .getPoint()).y);
                    // Without address detail the city id stays at the new object's default.
                    if (mStateHolder.addrResult.addressDetail != null) {
                        mStateHolder.poiDetail.cityId = mStateHolder.addrResult.addressDetail.cityCode;
                    }
                    // Set pano info.
                    mStateHolder.pano = mStateHolder.addrResult.pano;
                    mStateHolder.indoorPano = mStateHolder.addrResult.indoorPano;
                    mStateHolder.streetId = mStateHolder.addrResult.streetId;

                    mStateHolder.jsonResult = jsonText;
                    // Same lookup as syncFavoriteStatus, which also runs at the end because
                    // poiDetail is now set; once hasFav is 1 that later call does nothing.
                    if (mStateHolder.hasFav == 0) {
                        FavoritePois fav = FavoritePois.getPoiInstance();
                        if (mStateHolder.favKey == null) {
                            buildFavPoiInfo(mStateHolder);
                            String key = fav.getExistKeyByInfo(mStateHolder.favSyncPoi);
                            if (key != null) {
                                FavSyncPoi poi = fav.getFavPoiInfo(key);
                                // A stored favorite whose action type is 2 is treated as absent:
                                // its key is dropped so the place shows as not favorited.
                                if (poi != null && poi.getActionType() == 2) {
                                    key = null;
                                }
                            }
                            mStateHolder.favKey = key;
                        }
                        if (fav.isExistPoiKey(mStateHolder.favKey)) {
                            mStateHolder.hasFav = 1;
                        }
                    }
                    // isMyLoc is read only on this address path; the other branches leave it as
                    // the holder had it.
                    mStateHolder.isMyLoc = bundle.getBoolean("IsMyLoc");
                    break;
                }
                case 510: {
                    // Type 510 looks up the argument uid in the background result held in slot 15.
                    // If that result or the uid's entry is missing, poiDetail keeps only the uid
                    // and receives the placeholder name later.
                    mStateHolder.poiDetail = new PoiDetailInfo();
                    mStateHolder.poiDetail.uid = bundle.getString("uid");
                    Object object = SearchResolver.getInstance()
                            .querySearchResult(15, 1);
                    ResultCache.Item item = SearchResolver.getInstance()
                            .querySearchResultCache(1);
                    if (object != null) {
                        PoiBKGResult.PoiBKGBlock.PoiBKGItem bkgItem = SearchUtil
                                .getPoiBkgItemByUid(mStateHolder.poiDetail.uid,
                                        (PoiBKGResult) object);
                        if (bkgItem != null) {
                            mStateHolder.poiDetail.name = bkgItem.mName;
                            mStateHolder.poiDetail.addr = bkgItem.mAddr;
                            mStateHolder.poiDetail.type = 0;
                            mStateHolder.poiDetail.tel = bkgItem.mTel;
                            mStateHolder.poiDetail.geo = bkgItem.mLocation;
                            mStateHolder.pano = bkgItem.pano;
                            mStateHolder.indoorPano = bkgItem.indoor_pano;
                            // Every placeParam value read here is cast to String, so the map must
                            // hold strings under these keys.
                            if (bkgItem.placeParam != null) {
                                mStateHolder.imageUrl = (String) bkgItem.placeParam
                                        .get("image");
                                String commentnum = (String) bkgItem.placeParam
                                        .get("comment_num");
                                mStateHolder.bookInfo = (String) bkgItem.placeParam
                                        .get("book_info");
                                // Empty or missing comment_num leaves commentNum unchanged; a
                                // value that is not a plain integer, such as "12k", sets it to 0.
                                if (!TextUtils.isEmpty(commentnum)) {
                                    try {
                                        mStateHolder.commentNum = Integer
                                                .valueOf(commentnum);
                                    } catch (NumberFormatException e) {
                                        mStateHolder.commentNum = 0;
                                    }
                                }

                                mStateHolder.wiseFullroom = (String) bkgItem.placeParam
                                        .get("wise_fullroom");
                                mStateHolder.placeRate = (String) bkgItem.placeParam
                                        .get("overall_rating");
                                mStateHolder.price = (String) bkgItem.placeParam
                                        .get("price");
                                mStateHolder.placeName = (String) bkgItem.placeParam
                                        .get("src_name");
                                // placeName is forced non-null because applyPlaceParamFlags calls
                                // equals on it.
                                if (mStateHolder.placeName == null) {
                                    mStateHolder.placeName = "";
                                }

                                applyPlaceParamFlags(mStateHolder,
                                        bkgItem.placeParam);
                            }
                        }
                        // The cached PoiResult is kept only when the background result exists;
                        // otherwise poiResult stays null from the reset above.
                        if (item != null) {
                            mStateHolder.poiResult = (PoiResult) item.messageLite;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (mStateHolder.fromFav == 1) {
            mStateHolder.favKey = bundle.getString("FavKey");
            mStateHolder.jsonData = bundle.getString("JsonData");
            // Stored favorite data is tried in order: as JSON text, then as an encoded protobuf of
            // the same string, then as separate argument keys. The argument path runs only when
            // both parses fail, and it returns before the pano and image lines below.
            if (mStateHolder.jsonData != null) {
                switch (mStateHolder.searchType) {
                    case 6:
                    case 11: {
                        mStateHolder.poiDetail = new PoiDetailInfo();
                        if (!ResultHelper.parseStringToPoiDetailResult(
                                mStateHolder.jsonData, mStateHolder.poiDetail)) {
                            if (!parsePbDetail(mStateHolder)) {
                                // use param
                                restoreFavDetailFromBundle(mStateHolder,
                                        bundle);
                                return;
                            }
                        }
                        // pano values come from the parsed detail, while image, comment count and
                        // the favorite's saved name are taken from the arguments.
                        mStateHolder.pano = mStateHolder.poiDetail.pano;
                        mStateHolder.indoorPano = mStateHolder.poiDetail.indoor_pano;
                        mStateHolder.imageUrl = bundle.getString("ImageUrl");
                        mStateHolder.commentNum = bundle.getInt("CommentNum");
                        mStateHolder.favPoiName = bundle.getString("FavPoiName");
                        break;
                    }
                    // Type 44 favorites store an address result. A parse failure clears addrResult
                    // and returns with poiDetail already set to an empty PoiDetailInfo.
                    case 44:
                        mStateHolder.poiDetail = new PoiDetailInfo();
                        mStateHolder.addrResult = new AddrResult();
                        if (!ResultHelper.parseStringToAddrResult(mStateHolder.jsonData,
                                mStateHolder.addrResult)) {
                            mStateHolder.addrResult = null;
                            return;
                        }
                        mStateHolder.favPoiName = bundle.getString("FavPoiName");
                        // The favorite's saved name is shown as the place name instead of the
                        // address text.
                        mStateHolder.poiDetail.name = mStateHolder.favPoiName;
                        mStateHolder.poiDetail.addr = mStateHolder.addrResult.address;
                        mStateHolder.poiDetail.type = 5;
                        mStateHolder.poiDetail.cityId = mStateHolder.addrResult.addressDetail.cityCode;
                        mStateHolder.poiDetail.geo = mStateHolder.addrResult.getPoint();
                        // Set pano info.
                        mStateHolder.pano = mStateHolder.addrResult.pano;
                        mStateHolder.indoorPano = mStateHolder.addrResult.indoorPano;
                        mStateHolder.streetId = mStateHolder.addrResult.streetId;
                        // Returns here, so the AccFlag override, name defaults, favorite sync and
                        // back-navigation fields below are not applied on this path.
                        return;
                    // Other search types with stored JSON leave poiDetail as it was.
                    default:
                        break;
                }
            } else { // use param
                restoreFavDetailFromBundle(mStateHolder, bundle);
            }
        } else if (mStateHolder.fromPb) {
            // //////////////////pbtodetail///////////
            switch (mStateHolder.searchType) {
                case 6: {
                    // Type 6 bytes hold one Inf detail message; a parse failure or a null
                    // conversion clears poiDetail and returns.
                    Inf infor = null;
                    try {
                        infor = Inf.parseFrom(mStateHolder.pbData);
                    } catch (InvalidProtocolBufferMicroException e1) {
                        mStateHolder.poiDetail = null;
                        return;
                    }
                    PoiDetailInfo detailInfo = PoiPBConverter
                            .convertPoiDetailInfo(0, infor);
                    if (detailInfo == null) {
                        mStateHolder.poiDetail = null;
                        return;
                    }
                    setDetailInfo(mStateHolder, detailInfo);
                    break;
                }

                case 11:
                case 21: {
                    // Types 11 and 21 hold a whole PoiResult, so the bytes must be present;
                    // applySearchResult then picks the entry as on the search-cache path.
                    if (mStateHolder.pbData == null) {
                        mStateHolder.poiDetail = null;
                        return;
                    }
                    PoiResult item = null;
                    try {
                        item = PoiResult.parseFrom(mStateHolder.pbData);
                    } catch (InvalidProtocolBufferMicroException e) {
                        mStateHolder.poiDetail = null;
                        return;
                    }
                    applySearchResult(item, mStateHolder, bundle.getInt("AccFlag") != 0);
                    break;
                }
                // Works like the search-cache 510 case, except the PoiResult is parsed from
                // pbData, and only when the background result exists.
                case 510: {
                    mStateHolder.poiDetail = new PoiDetailInfo();
                    mStateHolder.poiDetail.uid = bundle.getString("uid");
                    Object object = SearchResolver.getInstance()
                            .querySearchResult(15, 1);
                    if (object != null) {
                        PoiBKGResult.PoiBKGBlock.PoiBKGItem bkgItem = SearchUtil
                                .getPoiBkgItemByUid(mStateHolder.poiDetail.uid,
                                        (PoiBKGResult) object);
                        if (bkgItem != null) {
                            mStateHolder.poiDetail.name = bkgItem.mName;
                            mStateHolder.poiDetail.addr = bkgItem.mAddr;
                            mStateHolder.poiDetail.type = 0;
                            mStateHolder.poiDetail.tel = bkgItem.mTel;
                            mStateHolder.poiDetail.geo = bkgItem.mLocation;
                            mStateHolder.pano = bkgItem.pano;
                            mStateHolder.indoorPano = bkgItem.indoor_pano;
                            if (bkgItem.placeParam != null) {
                                mStateHolder.imageUrl = (String) bkgItem.placeParam
                                        .get("image");
                                String commentnum = (String) bkgItem.placeParam
                                        .get("comment_num");
                                mStateHolder.bookInfo = (String) bkgItem.placeParam
                                        .get("book_info");
                                if (!TextUtils.isEmpty(commentnum)) {
                                    try {
                                        mStateHolder.commentNum = Integer
                                                .valueOf(commentnum);
                                    } catch (NumberFormatException e) {
                                        mStateHolder.commentNum = 0;
                                    }
                                }

                                mStateHolder.wiseFullroom = (String) bkgItem.placeParam
                                        .get("wise_fullroom");
                                mStateHolder.placeRate = (String) bkgItem.placeParam
                                        .get("overall_rating");
                                mStateHolder.price = (String) bkgItem.placeParam
                                        .get("price");
                                mStateHolder.placeName = (String) bkgItem.placeParam
                                        .get("src_name");
                                if (mStateHolder.placeName == null) {
                                    mStateHolder.placeName = "";
                                }

                                applyPlaceParamFlags(mStateHolder,
                                        bkgItem.placeParam);

                            }
                        }
                        // A parse failure here clears poiDetail even though the background item
                        // may already have filled it.
                        PoiResult item = null;
                        try {
                            item = PoiResult.parseFrom(mStateHolder.pbData);
                        } catch (InvalidProtocolBufferMicroException e) {
                            mStateHolder.poiDetail = null;
                            return;
                        }
                        mStateHolder.poiResult = item;
                        // placeType is overwritten only when the parsed result carries place info;
                        // otherwise the argument value remains.
                        if (item != null && item.hasPlaceInfo()) {
                            mStateHolder.placeType = item.getPlaceInfo().getDDataType();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            // 构造poi数据
            mStateHolder.poiDetail = new PoiDetailInfo();
            mStateHolder.poiDetail.uid = bundle.getString("uid");
            mStateHolder.poiDetail.name = bundle.getString("poi_name");
            mStateHolder.poiDetail.addr = bundle.getString("poi_addr");
            mStateHolder.poiDetail.type = bundle.getInt("poitype");
            mStateHolder.poiDetail.tel = bundle.getString("tel");
            mStateHolder.poiDetail.cityId = bundle.getInt("CityId");
            int x = bundle.getInt("poiX");
            int y = bundle.getInt("poiY");
            mStateHolder.poiDetail.geo = new Point(x, y);
            mStateHolder.pano = bundle.getInt("pano");
            mStateHolder.indoorPano = bundle.getString("indoor_pano");
            mStateHolder.streetId = bundle.getString("street_id");
            mStateHolder.imageUrl = bundle.getString("ImageUrl");
            mStateHolder.commentNum = bundle.getInt("CommentNum");
        }
        // When present, the argument overrides any accFlag that applySearchResult derived from the
        // result; when absent, that derived value stands.
        if (bundle.containsKey("AccFlag")) {
            if (bundle.getInt("AccFlag") == 0) {
                mStateHolder.accFlag = false;
            } else {
                mStateHolder.accFlag = true;
            }
        }
        // 只要构造了info信息，就必须对这些情况进行处理
        if (mStateHolder.poiDetail != null) {
            // A null or empty name becomes a fixed placeholder label and a missing address becomes
            // "", so later code can append both without null checks.
            if (mStateHolder.poiDetail.name == null
                    || mStateHolder.poiDetail.name.length() == 0) {
                mStateHolder.poiDetail.name = "未命名点";
            }
            if (mStateHolder.poiDetail.addr == null
                    || mStateHolder.poiDetail.addr.length() == 0) {
                mStateHolder.poiDetail.addr = "";
            }

            // Runs after the name default because buildFavPoiInfo copies poiDetail.name into the
            // record used for the favorite lookup.
            syncFavoriteStatus(mStateHolder);
        }
        // These back-navigation values are copied last, so they are set only when no branch
        // returned early.
        mStateHolder.isBackEnable = bundle.getBoolean("IsBackEnable");
        mStateHolder.backFromSearch = bundle.getBoolean("BackFromSearch");
        mStateHolder.backFromPb = bundle.getBoolean("BackFromPb");
        mStateHolder.backPoiIndex = bundle.getInt("BackPoiIndex");
        mStateHolder.backPoiUid = bundle.getString("BackPoiUid");
        mStateHolder.backSearchType = bundle.getInt("BackSearchType");
    }

    /**
     * Reads jsonData as an encoded protobuf: ByteUtil.decode turns it into bytes, and input it
     * rejects with IllegalArgumentException yields false. Returns true as soon as the bytes parse
     * as Inf, and poiDetail then holds whatever the converter returned, which replaces the empty
     * PoiDetailInfo the caller created.
     */
    public static boolean parsePbDetail(PlaceDetail mStateHolder) {
        boolean found = false;
        byte[] data = null;
        try {
            data = ByteUtil.decode(mStateHolder.jsonData);
        } catch (IllegalArgumentException e) {
            data = null;
        }
        if (data != null) {
            Inf infor = null;
            try {
                infor = Inf.parseFrom(data);
            } catch (InvalidProtocolBufferMicroException e) {
                infor = null;
            }
            if (infor != null) {
                mStateHolder.poiDetail = PoiPBConverter
                        .convertPoiDetailInfo(0, infor);
                found = true;
            }
        }
        return found;
    }

    /**
     * detailInfo must be non-null. jsonResult carries the encoded pbData only for searchType 6 with
     * bytes present; otherwise it is nulled, so buildFavPoiInfo does not attach an unrelated
     * payload.
     */
    public static void setDetailInfo(PlaceDetail mStateHolder,
            PoiDetailInfo detailInfo) {
        mStateHolder.poiDetail = detailInfo;
        // streetId and pano values are taken from the new detail before the branch on search type.
        mStateHolder.streetId = detailInfo.streetId;
        // Set pano info.
        mStateHolder.pano = mStateHolder.poiDetail.pano;
        mStateHolder.indoorPano = mStateHolder.poiDetail.indoor_pano;
        if (mStateHolder.searchType == 6
                && mStateHolder.pbData != null) {
            mStateHolder.jsonResult = ByteUtil.encode(mStateHolder.pbData);
        } else {
            mStateHolder.jsonResult = null;
        }

        // The extra fields come only from the deep detail's placeParam; without it, commentNum,
        // imageUrl, placeName and the rest keep their earlier values.
        PoiDetailInfo.DeepDetail detail = mStateHolder.poiDetail.getDeepDetail();
        if (detail != null && detail.placeParam != null) {
            // The outer catch also absorbs a ClassCastException when comment_num is not a String,
            // leaving commentNum as it was.
            try {
                String commentnum = (String) detail.placeParam
                        .get("comment_num");
                if (!TextUtils.isEmpty(commentnum)) {
                    try {
                        mStateHolder.commentNum = Integer.valueOf(commentnum);
                    } catch (NumberFormatException e) {
                        mStateHolder.commentNum = 0;
                    }
                }
            } catch (Exception e) {

            }

            // imageUrl and placeName become "" rather than null when absent; price, priceText and
            // the other fields below may still be null.
            mStateHolder.imageUrl = (String) detail.placeParam.get("image");
            if (mStateHolder.imageUrl == null) {
                mStateHolder.imageUrl = "";
            }
            mStateHolder.placeName = (String) detail.placeParam.get("src_name");
            if (mStateHolder.placeName == null) {
                mStateHolder.placeName = "";
            }

            mStateHolder.movieFilmCount = (String) detail.placeParam.get("movie_film_count");
            mStateHolder.bookInfo = (String) detail.placeParam.get("book_info");
            mStateHolder.wiseFullroom = (String) detail.placeParam.get("wise_fullroom");
            mStateHolder.price = (String) detail.placeParam.get("price");
            mStateHolder.priceText = (String) detail.placeParam.get("price_text");
            // Needs placeName non-null, which the lines just above guarantee.
            applyPlaceParamFlags(mStateHolder, detail.placeParam);
        }
    }

    /**
     * Rebuilds a favorite's detail from separate argument keys when no stored data parses. Unlike
     * the plain argument branch of restoreStateFromBundle it also reads FavPoiName, and it does
     * not read street_id.
     */
    private static void restoreFavDetailFromBundle(PlaceDetail mStateHolder,
            Bundle bundle) {
        mStateHolder.poiDetail = new PoiDetailInfo();
        mStateHolder.favPoiName = bundle.getString("FavPoiName");
        mStateHolder.poiDetail.uid = bundle.getString("uid");
        mStateHolder.poiDetail.name = bundle.getString("poi_name");
        mStateHolder.poiDetail.addr = bundle.getString("poi_addr");
        mStateHolder.poiDetail.type = bundle.getInt("poitype");
        mStateHolder.poiDetail.tel = bundle.getString("tel");
        mStateHolder.poiDetail.cityId = bundle.getInt("CityId");
        int x = bundle.getInt("poiX");
        int y = bundle.getInt("poiY");
        mStateHolder.poiDetail.geo = new Point(x, y);
        mStateHolder.pano = bundle.getInt("pano");
        mStateHolder.indoorPano = bundle.getString("indoor_pano");
        mStateHolder.imageUrl = bundle.getString("ImageUrl");
        mStateHolder.commentNum = bundle.getInt("CommentNum");
    }

    /**
     * Sets hasFav to 1 when the store already holds this place. A known favKey is checked
     * directly; otherwise a FavSyncPoi is built from the current holder and the store is asked for
     * a matching key, with an entry of action type 2 counted as absent. Does nothing while hasFav
     * is nonzero, so it never clears a favorite mark.
     */
    public static void syncFavoriteStatus(PlaceDetail mStateHolder) {
        if (mStateHolder.hasFav == 0) {
            FavoritePois fav = FavoritePois.getPoiInstance();
            if (mStateHolder.favKey == null) {
                buildFavPoiInfo(mStateHolder);
                String key = fav.getExistKeyByInfo(mStateHolder.favSyncPoi);
                FavSyncPoi poi = fav.getFavPoiInfo(key);
                if (key != null && poi != null
                        && poi.getActionType() == 2) {
                    key = null;
                }
                mStateHolder.favKey = key;
            }
            // favKey may still be null here when no match was found; the store's existence check
            // decides the result.
            if (fav.isExistPoiKey(mStateHolder.favKey)) {
                mStateHolder.hasFav = 1;
            }
        }
    }

    /**
     * Copies the server flag list into a new ArrayList, so adding entries does not touch the
     * message's own list. placeName is then added when the entry can be booked: "life" with book
     * info present, or "hotel" with wap-bookable "1". Leaves flags unchanged when the entry has no
     * detail info.
     */
    private static void applyDetailFlags(PlaceDetail mStateHolder, final PoiResult.Contents content) {
        if (content.hasExt() && content.getExt().hasDetailInfo()) {
            mStateHolder.flags = new ArrayList<String>(content.getExt()
                    .getDetailInfo().getFlagList());

            boolean hasbook = content.getExt().getDetailInfo().hasBookInfo();
            String waiswf = content.getExt().getDetailInfo().getWapBookable();
            if (hasbook) {
                // placeName has been made non-null by fillDetailFromContents before this runs.
                if (mStateHolder.placeName.equals("life")) {
                    mStateHolder.flags.add(mStateHolder.placeName);
                }
            }

            if (!TextUtils.isEmpty(waiswf)) {
                if (waiswf.equals("1")) {
                    if (mStateHolder.placeName.equals("hotel")) {
                        mStateHolder.flags.add(mStateHolder.placeName);
                    }
                }
            }
        }
    }

    /**
     * Takes flags from the "flag" entry of a placeParam map, which must be an ArrayList of
     * strings; a missing entry gives an empty list, so flags is non-null afterwards. The cast
     * keeps the same list object, so entries added here also appear in the map's list. placeName
     * is added at most once under the same life and hotel rules as applyDetailFlags. Example: flag
     * ["x"], placeName "hotel", wap_bookable "1" gives ["x", "hotel"].
     */
    private static void applyPlaceParamFlags(PlaceDetail mStateHolder,
                                             HashMap<String, Object> param) {
        mStateHolder.flags = param.get("flag") == null ? null
                : (ArrayList<String>) param.get("flag");
        if (mStateHolder.flags == null) {
            mStateHolder.flags = new ArrayList<String>();
        }
        String book_info = (String) param
                .get("book_info");
        String book_wap = (String) param
                .get("wap_bookable");
        if (!TextUtils.isEmpty(book_info)) {
            if (mStateHolder.placeName.equals("life")) {
                if (!mStateHolder.flags.contains(mStateHolder.placeName)) {
                    mStateHolder.flags.add(mStateHolder.placeName);
                }
            }
        }
        if (!TextUtils.isEmpty(book_wap)) {
            if (book_wap.equals("1")) {
                if (mStateHolder.placeName.equals("hotel")) {
                    if (!mStateHolder.flags.contains(mStateHolder.placeName)) {
                        mStateHolder.flags.add(mStateHolder.placeName);
                    }
                }
            }
        }
    }

    /**
     * The do/while(false) lets each break jump to the end. An address result takes priority and
     * skips the POI steps. Child focus comes next. Otherwise poiIndex picks a top-level entry,
     * counted among the AccFlag entries when accFlag is set. poiResult is stored first, even when
     * null.
     */
    private static void applySearchResult(PoiResult poiresult, PlaceDetail mStateHolder,
            boolean accFlag) {
        do {
            mStateHolder.poiResult = poiresult; // 原始结果
            // An address-mode result never reaches the POI steps; with zero addresses it only
            // clears isPoiList and leaves poiDetail as it was.
            if (poiresult != null
                    && poiresult.getOption() != null
                    && poiresult.getOption().getOpAddr()) {
                mStateHolder.isPoiList = false;
                if (poiresult.getAddrsCount() > 0) {
                    mStateHolder.isAddrResult = true;
                    // Only the first address is used, and its geo goes through the same
                    // PBConvertUtil.decryptPoint conversion as POI points.
                    mStateHolder.poiDetail = new PoiDetailInfo();
                    mStateHolder.poiDetail.name = poiresult.getAddrs(0)
                            .getName();
                    mStateHolder.poiDetail.addr = poiresult.getAddrs(0)
                            .getAddr();
                    mStateHolder.poiDetail.type = 5;
                    mStateHolder.poiDetail.geo = PBConvertUtil
                            .decryptPoint(poiresult.getAddrs(0)
                                    .getGeo());
                }
                break;
            }
            // Child focus needs the parent's uid, a father-son marker of 1 and a children list;
            // any missing piece breaks out without setting a detail. The parent is picked by
            // poiIndex over all entries, without the AccFlag skipping used further down.
            if (mStateHolder.isPoiChildFocus) {
                PoiResult.Contents mParents = null;
                List<PoiResult.Children> mChildren = null;
                mParents = poiresult.getContents(mStateHolder.poiIndex);
                mChildren = poiresult.getChildrenList();
                if (TextUtils.isEmpty(mParents.getUid())
                        || mParents.getFatherSon() != 1 || mChildren == null) {
                    break;
                }
                // Only the first child group whose father id equals the parent uid is used; an
                // out-of-range poiChildIndex leaves poiDetail unset but still ends the search.
                for (int i = 0; i < mChildren.size(); i++) {
                    PoiResult.Children child = mChildren.get(i);
                    String fatherUid = child.getFaterId();
                    if (mParents.getUid().equals(fatherUid)) {

                        if (child.getChildrenContentList() != null
                                && mStateHolder.poiChildIndex > -1
                                && mStateHolder.poiChildIndex < child
                                .getChildrenContentList().size()) {
                            PoiResult.Contents content = child
                                    .getChildrenContentList().get(mStateHolder.poiChildIndex);
                            fillDetailFromContents(content, mStateHolder, poiresult.getCurrentCity() != null ?
                                    poiresult.getCurrentCity().getCode() : 0);
                        }
                        break;
                    }
                }
                break;
            }
            // A negative poiIndex means no entry is chosen, so only poiResult is stored.
            if (mStateHolder.poiIndex < 0) {
                break;
            }
            // isSingleResult counts every entry, whether or not the AccFlag filter would hide
            // some.
            if (poiresult != null && poiresult.getContentsCount() == 1) {
                mStateHolder.isSingleResult = true;
            } else {
                mStateHolder.isSingleResult = false;
            }
            // With the AccFlag filter on, poiIndex counts only entries whose AccFlag is above 0, as
            // the list and the detail pager show them: 0 of flags [0,1] is the second entry.
            int index = mStateHolder.poiIndex;
            // Each skipped entry met while i is at or below the growing index pushes index one
            // further. Example: flags [0,0,1,1] with poiIndex 1: i=0 skips (index 2), i=1 skips
            // (index 3), i=2 and i=3 are kept, so entry 3 is chosen, the second kept entry. The
            // loop stops at the list end, so index can pass it.
            for (int i = 0; accFlag && poiresult != null && i <= index
                    && i < poiresult.getContentsCount(); i++) {
                if (poiresult.getContents(i).getAccFlag() <= 0) {
                    index++;
                }
            }
            // If the filtered index lands past the end, nothing is filled and the query and place
            // fields below are left as they were.
            if (poiresult == null
                    || poiresult.getContentsCount() <= index) {
                break;
            }
            PoiResult.Contents content = poiresult.getContents(index);
            // The city comes from the result's current city, or 0 when it has none.
            fillDetailFromContents(content, mStateHolder, poiresult.getCurrentCity() != null ?
                    poiresult.getCurrentCity().getCode() : 0);
            // accFlag is recomputed from the whole result; restoreStateFromBundle may still
            // override it from the AccFlag argument afterwards.
            mStateHolder.accFlag = SearchUtil.checkAccFlag(poiresult);
            if (poiresult.getOption() != null) {
                mStateHolder.qid = poiresult.getOption().getQid();
            }

            // Place type and business ids are cleared when there is no place info, so values from
            // an earlier result do not remain.
            PoiResult.PlaceInfo placeInfo = poiresult.getPlaceInfo();
            if (placeInfo != null) {
                mStateHolder.placeType = placeInfo.getDDataType();
                mStateHolder.businessId = placeInfo.getDBusinessId();
                mStateHolder.businessType = placeInfo.getDBusinessType();
            } else {
                mStateHolder.placeType = null;
                mStateHolder.businessId = null;
                mStateHolder.businessType = null;
            }
        } while (false);
    }

    /**
     * Builds a fresh PoiDetailInfo from one result entry, with the city id supplied by the caller.
     * Detail-info fields such as image, rating, price, booking, comment count, fullroom and film
     * count are read only when the entry has detail info; placeName and flags are set whenever ext
     * is non-null. Holder fields this entry does not supply keep their earlier values.
     */
    private static void fillDetailFromContents(PoiResult.Contents content,
                                               PlaceDetail mStateHolder, int cityID) {
        mStateHolder.poiDetail = new PoiDetailInfo();
        mStateHolder.poiDetail.uid = content.getUid();
        mStateHolder.poiDetail.name = content.getName();
        mStateHolder.poiDetail.addr = content.getAddr();
        mStateHolder.poiDetail.type = content.getPoiType();
        mStateHolder.poiDetail.tel = content.getTel();
        mStateHolder.poiDetail.cityId = cityID;
        mStateHolder.poiDetail.geo = PBConvertUtil.decryptPoint(content
                .getGeo());
        mStateHolder.poiDetail.poi_type_text = content
                .getPoiTypeText();
        mStateHolder.indoorPano = content.getIndoorPano();
        mStateHolder.pano = content.getPano();
        // The null checks guard the chain, while hasDetailInfo is what decides whether the detail
        // fields are read.
        if (content.getExt() != null && content.getExt().getDetailInfo() != null) {
            if (content.getExt().hasDetailInfo()) {
                mStateHolder.imageUrl = content.getExt()
                        .getDetailInfo().getImage();

                mStateHolder.placeRate = content.getExt().getDetailInfo()
                        .getOverallRating();

                mStateHolder.priceText = content.getExt().getDetailInfo()
                        .getPriceText();

                mStateHolder.price = content.getExt().getDetailInfo().getPrice();

                // Book info is re-encoded as a JSON object with optional "tel" and "web" members,
                // each holding title and content; with neither present bookInfo becomes "{}". A
                // JSONException leaves bookInfo unchanged, since it is assigned only after the
                // object is complete.
                if (content.getExt().getDetailInfo().hasBookInfo()) {
                    try {
                        JSONObject all = new JSONObject();

                        if (content.getExt().getDetailInfo().getBookInfo()
                                .hasTel()) {
                            JSONObject telobj = new JSONObject();
                            telobj.put("title", content.getExt()
                                    .getDetailInfo().getBookInfo().getTel()
                                    .getTitle());
                            telobj.put("content", content.getExt()
                                    .getDetailInfo().getBookInfo().getTel()
                                    .getContent());
                            all.put("tel", telobj);
                        }
                        if (content.getExt().getDetailInfo().getBookInfo()
                                .hasWeb()) {
                            JSONObject webobj = new JSONObject();
                            webobj.put("title", content.getExt()
                                    .getDetailInfo().getBookInfo().getWeb()
                                    .getTitle());
                            webobj.put("content", content.getExt()
                                    .getDetailInfo().getBookInfo().getWeb()
                                    .getContent());
                            all.put("web", webobj);
                        }

                        mStateHolder.bookInfo = all.toString();

                    } catch (JSONException e) {
                    }

                }

                String commentNum = content.getExt().getDetailInfo()
                        .getCommentNum();
                // Same rule as elsewhere: empty keeps the old count, and unparseable text gives 0.
                if (!TextUtils.isEmpty(commentNum)) {
                    try {
                        mStateHolder.commentNum = Integer.valueOf(commentNum);
                    } catch (NumberFormatException e) {
                        mStateHolder.commentNum = 0;
                    }
                }

                mStateHolder.wiseFullroom = content.getExt().getDetailInfo()
                        .getWiseFullroom();

                // The film count is stored as decimal text, so 3 becomes "3".
                mStateHolder.movieFilmCount = Integer.toString(content.getExt()
                        .getDetailInfo().getMovieFilmCount());

            }
            // placeName is set non-null before applyDetailFlags, which calls equals on it.
            mStateHolder.placeName = content.getExt().getSrcName();
            if (mStateHolder.placeName == null) {
                mStateHolder.placeName = "";
            }

            applyDetailFlags(mStateHolder, content);
        }
    }

    /**
     * Builds the favorite record for the current place and caches its synced form in favSyncPoi,
     * which addFavorite, removeFavorite and syncFavoriteStatus hand to the store. Types 6, 11 and
     * 21 make a POI record (style 1) with uid; type 44 makes an address record (style 3) with no
     * uid, poi type 0 and the address as name. Other types fill the POI fields only when poiDetail
     * exists. The first two branches need poiDetail non-null.
     */
    public static void buildFavPoiInfo(PlaceDetail mStateHolder) {
        FavPoiInfo favInfo = new FavPoiInfo();
        // Rating, price, image and comment count are copied for every search type, before the
        // switch.
        favInfo.placeName = mStateHolder.placeName;
        favInfo.placeRate = mStateHolder.placeRate;
        favInfo.placePrice = mStateHolder.price;
        favInfo.imageUrl = mStateHolder.imageUrl;
        favInfo.commentNum = mStateHolder.commentNum;
        switch (mStateHolder.searchType) {
            case 6:
            case 11:
            case 21: {
                favInfo.resultType = mStateHolder.searchType;
                favInfo.content = mStateHolder.poiDetail.addr;
                favInfo.poiStyle = 1;
                favInfo.poiType = mStateHolder.poiDetail.type;
                favInfo.poiId = mStateHolder.poiDetail.uid;
                favInfo.pt = mStateHolder.poiDetail.geo;
                favInfo.poiName = mStateHolder.poiDetail.name;
                favInfo.tel = mStateHolder.poiDetail.tel;
                favInfo.cityid = mStateHolder.poiDetail.cityId;
            }
            break;
            case 44: {
                favInfo.resultType = mStateHolder.searchType;
                favInfo.content = mStateHolder.poiDetail.addr;
                favInfo.poiStyle = 3;
                favInfo.poiType = 0;
                favInfo.pt = mStateHolder.poiDetail.geo;
                favInfo.poiName = mStateHolder.poiDetail.addr;
                favInfo.cityid = mStateHolder.poiDetail.cityId;

                break;
            }
            default:
                if (mStateHolder.poiDetail != null) {
                    favInfo.resultType = mStateHolder.searchType;
                    favInfo.content = mStateHolder.poiDetail.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = mStateHolder.poiDetail.type;
                    favInfo.poiId = mStateHolder.poiDetail.uid;
                    favInfo.pt = mStateHolder.poiDetail.geo;
                    favInfo.poiName = mStateHolder.poiDetail.name;
                    favInfo.tel = mStateHolder.poiDetail.tel;
                    favInfo.cityid = mStateHolder.poiDetail.cityId;
                }
                break;
        }
        // jsonResult is attached only when set, so otherwise the record keeps its own default.
        if (mStateHolder.jsonResult != null) {
            favInfo.jsonResult = mStateHolder.jsonResult;
        }
        mStateHolder.favSyncPoi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
    }

    /**
     * Packs the deep-link url with the location, place name, phone, uid and query id; poiDetail
     * must be non-null. poi_name is the argument name kept in the holder, not poiDetail.name.
     */
    public static Bundle createDeepLinkBundle(PlaceDetail mStateHolder, String url) {
        Bundle subbundle = new Bundle();
        subbundle.putString("placedeepurl", url);
        subbundle.putInt("LocX", mStateHolder.locX);
        subbundle.putInt("LocY", mStateHolder.locY);
        subbundle.putString("placename", mStateHolder.placeName);
        subbundle.putString("tel", mStateHolder.poiDetail.tel);
        subbundle.putString("uid", mStateHolder.poiDetail.uid);
        subbundle.putString("qid", mStateHolder.qid);
        subbundle.putString("poi_name", mStateHolder.poiName);
        return subbundle;
    }

    /**
     * Builds arguments for a search around this place: poiDetail is preferred over addrResult, and
     * with neither it returns null. NearByName prefers the favorite's saved name when opened from
     * favorites, then, for addresses only, the my-location label, then the place's own name.
     */
    public static Bundle buildPoiCenterBundle(PlaceDetail mStateHolder, Context context) {
        Bundle subbundle = new Bundle();
        subbundle.putString("wherefrom", "poipoint");
        if (mStateHolder.poiDetail != null) {
            subbundle.putInt("CenterPtX", mStateHolder.poiDetail.geo.x);
            subbundle.putInt("CenterPtY", mStateHolder.poiDetail.geo.y);
            if (mStateHolder.fromFav == 1 && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                subbundle.putString("NearByName", mStateHolder.favPoiName);
            } else {
                subbundle.putString("NearByName", mStateHolder.poiDetail.name);
            }
            subbundle.putInt("CityId", mStateHolder.poiDetail.cityId);

        } else if (mStateHolder.addrResult != null) {
            Point pt = mStateHolder.addrResult.getPoint();
            subbundle.putInt("CenterPtX", pt.x);
            subbundle.putInt("CenterPtY", pt.y);
            if (mStateHolder.fromFav == 1 && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                subbundle.putString("NearByName", mStateHolder.favPoiName);
            } else if (mStateHolder.isMyLoc) {
                subbundle.putString("NearByName", context
                        .getString(R.string.nav_text_mylocation));
            } else {
                subbundle.putString("NearByName", mStateHolder.addrResult.address);
            }
            subbundle.putInt("CityId",
                    mStateHolder.addrResult.addressDetail.cityCode);
        } else {
            return null;
        }
        // LocX and LocY are added only with a valid location, and the casts truncate the
        // coordinate doubles to int.
        if (LocationManager.getInstance().isLocationValid()) {
            subbundle.putInt("LocX",
                    (int) LocationManager.getInstance()
                            .getCurLocation(null).longitude);
            subbundle.putInt("LocY",
                    (int) LocationManager.getInstance()
                            .getCurLocation(null).latitude);
        }
        return subbundle;
    }

    /**
     * Builds a route request with the place at one end and, when a location is known, the user at
     * the other: flag 0 starts at the place, flag 1 ends at it. Any other flag returns a param
     * holding only the bus and map-level settings. For flags 0 and 1 it returns null when neither
     * poiDetail nor addrResult is set. When isMyLoc is set, the user's end is left at its
     * defaults.
     */
    public static Bundle buildRouteParamBundle(PlaceDetail mStateHolder, int flag, Context context) {
        Bundle routeBundle = new Bundle();
        final RouteSearchParam param = new RouteSearchParam();
        // 公交
        param.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
        param.mCrossCityBusStrategy = 5;
        param.mMapLevel = 12;
        if (flag == 0) {
            param.mStartNode.type = 1;
            if (mStateHolder.poiDetail != null) {
                // The favorite's saved name wins only when the page came from favorites and that
                // name is non-empty.
                if (mStateHolder.fromFav == 1
                        && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                    param.mStartNode.keyword = mStateHolder.favPoiName;
                } else {
                    param.mStartNode.keyword = mStateHolder.poiDetail.name;
                }
                param.mStartNode.pt.x = mStateHolder.poiDetail.geo.x;
                param.mStartNode.pt.y = mStateHolder.poiDetail.geo.y;
                param.mStartNode.uid = mStateHolder.poiDetail.uid;
                param.mCurrentCityId = mStateHolder.poiDetail.cityId;
            } else if (mStateHolder.addrResult != null) {
                if (mStateHolder.fromFav == 1
                        && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                    param.mStartNode.keyword = mStateHolder.favPoiName;
                } else if (mStateHolder.isMyLoc) {
                    // A null context gives an empty keyword instead of the my-location label.
                    if (context != null) {
                        param.mStartNode.keyword = context
                                .getString(R.string.nav_text_mylocation);
                    } else {
                        param.mStartNode.keyword = "";
                    }
                } else {
                    param.mStartNode.keyword = mStateHolder.addrResult.address;
                }
                Point pt = mStateHolder.addrResult.getPoint();
                param.mStartNode.pt.x = pt.x;
                param.mStartNode.pt.y = pt.y;
                param.mCurrentCityId = mStateHolder.addrResult.addressDetail.cityCode;
            } else {
                return null;
            }
            if (!mStateHolder.isMyLoc && LocationManager.getInstance().isLocationValid()) {
                param.mEndNode.type = 1;
                if (context != null) {
                    param.mEndNode.keyword = context
                            .getString(R.string.nav_text_mylocation);
                } else {
                    param.mEndNode.keyword = "";
                }
                param.mEndNode.pt.x = (int) LocationManager
                        .getInstance().getCurLocation(null).longitude;
                param.mEndNode.pt.y = (int) LocationManager
                        .getInstance().getCurLocation(null).latitude;
            }
        } else if (flag == 1) {
            // Without a valid location the start node keeps its defaults while the end node is
            // still filled.
            if (LocationManager.getInstance().isLocationValid() && !mStateHolder.isMyLoc) {
                param.mStartNode.type = 1;
                if (context != null) {
                    param.mStartNode.keyword = context
                            .getString(R.string.nav_text_mylocation);
                } else {
                    param.mStartNode.keyword = "";
                }
                param.mStartNode.pt.x = (int) LocationManager
                        .getInstance().getCurLocation(null).longitude;
                param.mStartNode.pt.y = (int) LocationManager
                        .getInstance().getCurLocation(null).latitude;
            }
            param.mEndNode.type = 1;
            if (mStateHolder.poiDetail != null) {
                if (mStateHolder.fromFav == 1
                        && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                    param.mEndNode.keyword = mStateHolder.favPoiName;
                } else {
                    param.mEndNode.keyword = mStateHolder.poiDetail.name;
                }
                param.mEndNode.pt.x = mStateHolder.poiDetail.geo.x;
                param.mEndNode.pt.y = mStateHolder.poiDetail.geo.y;
                param.mEndNode.uid = mStateHolder.poiDetail.uid;
                param.mCurrentCityId = mStateHolder.poiDetail.cityId;
            } else if (mStateHolder.addrResult != null) {
                if (mStateHolder.fromFav == 1
                        && !TextUtils.isEmpty(mStateHolder.favPoiName)) {
                    param.mEndNode.keyword = mStateHolder.favPoiName;
                } else if (mStateHolder.isMyLoc) {
                    if (context != null) {
                        param.mEndNode.keyword = context
                                .getString(R.string.nav_text_mylocation);
                    } else {
                        param.mEndNode.keyword = "";
                    }
                } else {
                    param.mEndNode.keyword = mStateHolder.addrResult.address;
                }
                Point pt = mStateHolder.addrResult.getPoint();
                param.mEndNode.pt.x = pt.x;
                param.mEndNode.pt.y = pt.y;
                param.mCurrentCityId = mStateHolder.addrResult.addressDetail.cityCode;
            } else {
                return null;
            }
        }
        routeBundle.putParcelable("param", param);
        return routeBundle;
    }

    /**
     * Lays out the request like buildRouteParamBundle, but the place comes from explicit name,
     * coordinates and city, and a null nearByName makes it return null. context must be non-null
     * whenever the location is valid, as the label is read from it, and there is no isMyLoc check.
     */
    public static Bundle buildRouteBundle(int flag, Context context, String nearByName, int poiX, int poiY,
                                          int cityId) {
        Bundle routeBundle = new Bundle();
        final RouteSearchParam param = new RouteSearchParam();
        // 公交
        param.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
        param.mCrossCityBusStrategy = 5;
        param.mMapLevel = 12;
        if (flag == 0) {
            param.mStartNode.type = 1;
            if (nearByName != null) {
                param.mStartNode.keyword = nearByName;
                param.mStartNode.pt.x = poiX;
                param.mStartNode.pt.y = poiY;
                param.mCurrentCityId = cityId;
            } else {
                return null;
            }
            if (LocationManager.getInstance().isLocationValid()) {
                param.mEndNode.type = 1;
                param.mEndNode.keyword = context
                        .getString(R.string.nav_text_mylocation);
                param.mEndNode.pt.x = (int) LocationManager
                        .getInstance().getCurLocation(null).longitude;
                param.mEndNode.pt.y = (int) LocationManager
                        .getInstance().getCurLocation(null).latitude;
            }
        } else if (flag == 1) {
            if (LocationManager.getInstance().isLocationValid()) {
                param.mStartNode.type = 1;
                param.mStartNode.keyword = context
                        .getString(R.string.nav_text_mylocation);
                param.mStartNode.pt.x = (int) LocationManager
                        .getInstance().getCurLocation(null).longitude;
                param.mStartNode.pt.y = (int) LocationManager
                        .getInstance().getCurLocation(null).latitude;
            }
            param.mEndNode.type = 1;
            if (nearByName != null) {
                param.mEndNode.keyword = nearByName;
                param.mEndNode.pt.x = poiX;
                param.mEndNode.pt.y = poiY;
                param.mCurrentCityId = cityId;
            } else {
                return null;
            }
        }
        routeBundle.putParcelable("param", param);
        return routeBundle;
    }

    /**
     * Writes the holder back under keys that restoreStateFromBundle reads, such as poiindex,
     * SearchType, poi_name and PbData; poiDetail and its geo must be non-null. com_title is extra
     * and is not read by the restore.
     */
    public static Bundle buildPoiBundle(PlaceDetail mStateHolder) {
        Bundle poibundle = new Bundle();
        poibundle.putInt("poiindex", mStateHolder.poiIndex);
        poibundle.putInt("PageIndex", mStateHolder.pageIndex);
        poibundle.putBoolean("ispoichildfocus", mStateHolder.isPoiChildFocus);
        poibundle.putInt("poichildindex", mStateHolder.poiChildIndex);
        poibundle.putBoolean("ispoilist", mStateHolder.isPoiList);
        poibundle.putBoolean("fromsearch", mStateHolder.fromSearch);
        poibundle.putBoolean("frompb", mStateHolder.fromPb);
        // Written as 1 or 0 so the restore side's "!= 0" test recovers the boolean.
        if (mStateHolder.accFlag)
            poibundle.putInt("AccFlag", 1);
        else
            poibundle.putInt("AccFlag", 0);
        poibundle.putInt("LocX", mStateHolder.locX);
        poibundle.putInt("LocY", mStateHolder.locY);
        poibundle.putString("SearchKey", mStateHolder.searchKey);
        poibundle.putString("PlaceType", mStateHolder.placeType);
        poibundle.putString("placename", mStateHolder.placeName);
        poibundle.putString("SearchFrom", mStateHolder.searchFrom);
        poibundle.putInt("SearchType", mStateHolder.searchType);
        poibundle.putInt("nodeType", mStateHolder.nodeType);
        poibundle.putInt("CenterPtX", mStateHolder.centerPtX);
        poibundle.putInt("CenterPtY", mStateHolder.centerPtY);
        poibundle.putString("poi_name", mStateHolder.poiDetail.name);
        poibundle.putString("uid", mStateHolder.poiDetail.uid);
        poibundle.putString("poi_addr", mStateHolder.poiDetail.addr);
        poibundle.putInt("poitype", mStateHolder.poiDetail.type);
        poibundle.putString("tel", mStateHolder.poiDetail.tel);
        poibundle.putInt("CityId", mStateHolder.poiDetail.cityId);
        poibundle.putInt("poiX", mStateHolder.poiDetail.geo.x);
        poibundle.putInt("poiY", mStateHolder.poiDetail.geo.y);
        // 全景相关属
        poibundle.putInt("pano", mStateHolder.pano);
        poibundle.putString("indoor_pano", mStateHolder.indoorPano);
        poibundle.putString("street_id", mStateHolder.streetId);
        String price = mStateHolder.price;
        String placerate = mStateHolder.placeRate;

        // Deep-detail values win over the holder's: with holder price "50" and placeParam price
        // "60" the bundle gets "60"; a missing placeParam entry keeps "50".
        if (mStateHolder.poiDetail.getDeepDetail() != null
                && mStateHolder.poiDetail.getDeepDetail().placeParam != null
                && mStateHolder.poiDetail.getDeepDetail().placeParam.get("price") != null) {
            price = (String) mStateHolder.poiDetail.getDeepDetail().placeParam
                    .get("price");
        }
        if (mStateHolder.poiDetail.getDeepDetail() != null
                && mStateHolder.poiDetail.getDeepDetail().placeParam != null
                && mStateHolder.poiDetail.getDeepDetail().placeParam.get("overall_rating") != null) {
            placerate = (String) mStateHolder.poiDetail.getDeepDetail().placeParam
                    .get("overall_rating");
        }
        poibundle.putString("price", price);
        poibundle.putString("placerate", placerate);
        poibundle.putString("com_title", "详情");

        poibundle.putByteArray("PbData", mStateHolder.pbData);
        return poibundle;
    }

    /**
     * Starts an area search for the trimmed keyword in a square 10000 units wide centred on (x,
     * y), with the current location passed as the map centre. key must be non-null. Example: x =
     * 1000, y = 2000 gives corners (-4000, -3000) and (6000, 7000).
     */
    public static void searchNearbyArea(String key, int x, int y) {
        final String mSearchKey = key.trim();
        // A keyword that is blank or longer than 99 characters after trimming is dropped without
        // starting any search.
        if (mSearchKey.length() == 0) {
            return;
        } else if (mSearchKey.length() > 99) {
            return;
        }
        final int searchRadiu = 5000;
        final MapBound mapBound = new MapBound();
        mapBound.leftBottomPt = new Point(x - searchRadiu, y - searchRadiu);
        mapBound.rightTopPt = new Point(x + searchRadiu, y + searchRadiu);
        final Point mapCenter = new Point();
        mapCenter.x = (int) (LocationManager.getInstance().getCurLocation(null).longitude);
        mapCenter.y = (int) (LocationManager.getInstance().getCurLocation(null).latitude);

        HashMap<String, Object> extParam = new HashMap<String, Object>();
        // The da_src value is the fixed prefix followed by the trimmed keyword.
        extParam.put("da_src", "poiDetailPG." + mSearchKey);
        SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(mSearchKey, mapBound, mapCenter, extParam));
    }

    /**
     * Toggles from hasFav: 0 adds and any other value removes. A new favorite's name is the place
     * name, or for an address result the address or the my-location label. With neither source set
     * nothing is added and "" is returned.
     */
    public static String addOrRemoveFavorite(PlaceDetail mStateHolder, Context context) {
        String retmsg = "";
        if (mStateHolder.hasFav == 0) {
            // 添加收藏
            String favpoiname = null;
            if (mStateHolder.poiDetail != null) {
                favpoiname = mStateHolder.poiDetail.name;
            } else if (mStateHolder.addrResult != null) {
                if (!mStateHolder.isMyLoc) {
                    favpoiname = mStateHolder.addrResult.address;
                } else {
                    favpoiname = context
                            .getString(R.string.nav_text_mylocation);
                }
            }
            if (favpoiname != null) {
                // Names are cut to their first 20 characters, so a 25-character name keeps only
                // its first 20.
                if (favpoiname.length() > 20) {
                    favpoiname = favpoiname.substring(0, 20);
                }
                retmsg = addFavorite(mStateHolder, favpoiname);
            }
        } else {
            retmsg = removeFavorite(mStateHolder);
        }
        return retmsg;
    }

    /**
     * Adds the favorite record under the given name, building it first only when none is cached.
     * The store's return code maps to a message and favState: -2 gives -2, -1 gives -3, 0 gives
     * -4, and 1 gives 1 and marks the place favorited. Any other code returns null and leaves
     * favState unchanged.
     */
    public static String addFavorite(PlaceDetail mStateHolder, String name) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        if (mStateHolder.favSyncPoi == null) {
            buildFavPoiInfo(mStateHolder);
        }

        int ret = fav.addFavPoiInfo(name, mStateHolder.favSyncPoi);
        String retmsg = null;
        switch (ret) {
            case -2:
                retmsg = "本地收藏夹已满";
                mStateHolder.favState = -2;
                break;
            case -1:
                retmsg = "同名或名称为空";
                mStateHolder.favState = -3;
                break;
            case 0:
                retmsg = "添加失败";
                mStateHolder.favState = -4;
                break;
            case 1:
                retmsg = "已添加到收藏夹";
                mStateHolder.hasFav = 1;
                mStateHolder.favState = 1;
                // The key is looked up again after adding so a later removeFavorite can delete by
                // it.
                String key = fav.getExistKeyByInfo(mStateHolder.favSyncPoi);
                mStateHolder.favKey = key;
                break;
        }
        return retmsg;
    }

    /**
     * Deletes the favorite by favKey, finding the key through a freshly built record when none is
     * known. Success resets hasFav and favState to 0 and favKey to null; failure sets favState to
     * -1 and keeps hasFav.
     */
    public static String removeFavorite(PlaceDetail mStateHolder) {
        String retmsg;
        FavoritePois fav = FavoritePois.getPoiInstance();
        if (mStateHolder.favKey == null) {
            buildFavPoiInfo(mStateHolder);
            mStateHolder.favKey = fav.getExistKeyByInfo(mStateHolder.favSyncPoi);
        }
        if (fav.deleteFavPoi(mStateHolder.favKey)) {
            retmsg = "从收藏夹移除";
            mStateHolder.hasFav = 0;
            mStateHolder.favKey = null;
            mStateHolder.favState = 0;
        } else {
            retmsg = "从收藏夹移除失败";
            mStateHolder.favState = -1;
        }
        return retmsg;

    }

    /**
     * Requests a share url and shows a progress dialog only when the request call returns nonzero;
     * the result itself is not handled here. Types 6, 11 and 21 share by uid unless the place is
     * an address result or has no uid, in which case a point-based request uses point, name and
     * address. Type 44 always uses the point-based request. poiDetail must be non-null for these
     * four types.
     */
    public static void shareDetail(PlaceDetail mStateHolder, final FragmentActivity mContext) {
        switch (mStateHolder.searchType) {
            case 11: {
                if (!mStateHolder.isAddrResult
                        && !TextUtils.isEmpty(mStateHolder.poiDetail.uid)) {
                    if (SearchManager.getInstance()
                            .poiDetailShareUrlSearch(
                                    new PoiDetailShareUrlSearchWrapper(
                                            mStateHolder.poiDetail.uid)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                    break;
                } else {
                    // The address is preferred and the name is the fallback when the address is
                    // null.
                    String addr = mStateHolder.poiDetail.name;
                    if (mStateHolder.poiDetail.addr != null) {
                        addr = mStateHolder.poiDetail.addr;
                    }
                    if (SearchManager.getInstance().poiRGCShareUrlSearch(
                            new PoiRGCShareUrlSearchWrapper(
                                    mStateHolder.poiDetail.geo,
                                    mStateHolder.poiDetail.name, addr)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                }
            }
            break;
            case 6: {

                if (!mStateHolder.isAddrResult
                        && !TextUtils.isEmpty(mStateHolder.poiDetail.uid)) {
                    if (SearchManager.getInstance()
                            .poiDetailShareUrlSearch(
                                    new PoiDetailShareUrlSearchWrapper(
                                            mStateHolder.poiDetail.uid)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                    break;
                } else {
                    String addr = mStateHolder.poiDetail.name;
                    if (mStateHolder.poiDetail.addr != null) {
                        addr = mStateHolder.poiDetail.addr;
                    }
                    if (SearchManager.getInstance().poiRGCShareUrlSearch(
                            new PoiRGCShareUrlSearchWrapper(
                                    mStateHolder.poiDetail.geo,
                                    mStateHolder.poiDetail.name, addr)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                }
            }
            break;
            case 21: {
                if (!mStateHolder.isAddrResult
                        && !TextUtils.isEmpty(mStateHolder.poiDetail.uid)) {
                    if (SearchManager.getInstance()
                            .poiDetailShareUrlSearch(
                                    new PoiDetailShareUrlSearchWrapper(
                                            mStateHolder.poiDetail.uid)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                    break;
                } else {
                    String addr = mStateHolder.poiDetail.name;
                    if (mStateHolder.poiDetail.addr != null) {
                        addr = mStateHolder.poiDetail.addr;
                    }
                    if (SearchManager.getInstance().poiRGCShareUrlSearch(
                            new PoiRGCShareUrlSearchWrapper(
                                    mStateHolder.poiDetail.geo,
                                    mStateHolder.poiDetail.name, addr)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                }
            }
            break;
            case 44: {
                String addr = mStateHolder.poiDetail.name;
                if (mStateHolder.poiDetail.addr != null) {
                    addr = mStateHolder.poiDetail.addr;
                }
                if (SearchManager.getInstance().poiRGCShareUrlSearch(
                        new PoiRGCShareUrlSearchWrapper(mStateHolder.poiDetail.geo,
                                mStateHolder.poiDetail.name, addr)) != 0) {
                    MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                }
            }
            break;
            default: {
                // With no poiDetail nothing is requested and no dialog appears.
                if (mStateHolder.poiDetail != null) {
                    // The uid request is tried first; an empty uid, or a uid request returning 0,
                    // falls through to the point-based request.
                    if (!TextUtils.isEmpty(mStateHolder.poiDetail.uid)
                            && SearchManager.getInstance()
                            .poiDetailShareUrlSearch(
                                    new PoiDetailShareUrlSearchWrapper(
                                            mStateHolder.poiDetail.uid)) != 0) {
                        MProgressDialog
                                .show(mContext, null, "正在准备分享，请稍候...");
                        break;
                    }
                    // Unlike the fixed types, the address is passed as it is, with no fallback to
                    // the name.
                    if (SearchManager.getInstance().poiRGCShareUrlSearch(
                            new PoiRGCShareUrlSearchWrapper(
                                    mStateHolder.poiDetail.geo,
                                    mStateHolder.poiDetail.name, mStateHolder.poiDetail.addr)) != 0) {
                        MProgressDialog.show(mContext, null, "正在准备分享，请稍候...");
                    }
                }
            }
            break;
        }
    }

    /**
     * Copies any cached share result into shareUrl first and returns null while no url is known.
     * The message joins a fixed prefix, the place label, a comma and the address when present, the
     * url and a closing tag. Label precedence is the poiDetail name, then the my-location text,
     * then placeName, else nothing.
     */
    public static Bundle buildShareBundle(PlaceDetail mStateHolder, Context mContext) {
        loadShareUrl(mStateHolder);
        String filepath = "";
        String subject = "百度地图";

        Bundle b = null;
        if (mStateHolder.shareUrl != null) {

            StringBuffer strBuffer = new StringBuffer(128);
            b = new Bundle();
            strBuffer.append("这里是：");

            if (mStateHolder.poiDetail != null) {
                strBuffer.append(mStateHolder.poiDetail.name);
                // Bus stops (type 1) and subway stations (type 3) get a suffix in both the message
                // and poi_name; other types use the bare name.
                switch (mStateHolder.poiDetail.type) {
                    case 1: { // 公交
                        strBuffer.append("-公交车站");
                        b.putString(
                                "poi_name",
                                new StringBuilder()
                                        .append(mStateHolder.poiDetail.name)
                                        .append("-公交车站").toString());
                    }
                    break;
                    case 3: { // 地铁
                        strBuffer.append("-地铁站");
                        b.putString(
                                "poi_name",
                                new StringBuilder()
                                        .append(mStateHolder.poiDetail.name)
                                        .append("-地铁站").toString());
                    }
                    break;
                    default:
                        b.putString("poi_name",
                                mStateHolder.poiDetail.name);
                        break;
                }
                b.putString("uid", mStateHolder.poiDetail.uid);
            } else if (mStateHolder.isMyLoc) {
                strBuffer.append("我的位置");
                b.putString("poi_name", "我的位置");
            } else if (!TextUtils.isEmpty(mStateHolder.placeName)) {
                strBuffer.append(mStateHolder.placeName);
                b.putString("poi_name", mStateHolder.placeName);
            } else {
                b.putString("poi_name", "");
            }

            String address = buildAddressText(mStateHolder);
            if (!TextUtils.isEmpty(address)) {
                // The comma goes in only when a label was appended, which is detected by comparing
                // with the bare prefix.
                if (!strBuffer.toString().equals("这里是：")) {
                    strBuffer.append("，");
                }
                strBuffer.append(address);
            }

            strBuffer.append("，详情：");
            strBuffer.append(mStateHolder.shareUrl);
            strBuffer.append(" -[百度地图]");

            b.putString("poi_addr", address);
            b.putString("subject", subject);
            b.putString("content", strBuffer.toString());
            b.putString("filepath", filepath);
            b.putString("img_url", mStateHolder.imageUrl);
            b.putString("share_url", mStateHolder.shareUrl);

            // Phone and coordinates are added only for a place with poiDetail; address-only shares
            // carry no point.
            if (mStateHolder.poiDetail != null) {
                b.putString("tel", mStateHolder.poiDetail.tel);
                b.putInt("poiX", mStateHolder.poiDetail.geo.x);
                b.putInt("poiY", mStateHolder.poiDetail.geo.y);
            }
        }
        return b;
    }

    /**
     * Bus and subway stops (types 1 and 3) skip their own addr and fall to the address-result
     * branch, so their addr is never shown. Returns "" when nothing applies.
     */
    private static String buildAddressText(PlaceDetail mStateHolder) {
        StringBuffer strBuffer = new StringBuffer();
        if (mStateHolder.poiDetail != null
                && mStateHolder.poiDetail.type != 1
                && mStateHolder.poiDetail.type != 3) {
            if (mStateHolder.poiDetail.addr != null
                    && mStateHolder.poiDetail.addr.length() > 0) {
                strBuffer.append(mStateHolder.poiDetail.addr);
            }
        } else if (mStateHolder.addrResult != null
                && mStateHolder.addrResult.address != null
                && mStateHolder.addrResult.address.length() > 0) {
            strBuffer.append(mStateHolder.addrResult.address);
        }

        return strBuffer.toString();
    }

    /**
     * Reads slot 7 of the search resolver; without a result shareUrl keeps the value it already
     * had.
     */
    private static void loadShareUrl(PlaceDetail mStateHolder) {
        ShareUrlResult shareUrlResult = (ShareUrlResult) SearchResolver
                .getInstance().querySearchResult(7, 1);
        if (shareUrlResult != null) {
            mStateHolder.shareUrl = shareUrlResult.mUrl;
        }
    }

    /**
     * Uses the same name choice and 20-character cut as addOrRemoveFavorite without touching the
     * store; returns null when neither poiDetail nor addrResult is set.
     */
    public static String getFavPoiName(PlaceDetail mStateHolder, Context mContext) {
        String favpoiname = null;
        if (mStateHolder.poiDetail != null) {
            favpoiname = mStateHolder.poiDetail.name;
        } else if (mStateHolder.addrResult != null) {
            if (!mStateHolder.isMyLoc) {
                favpoiname = mStateHolder.addrResult.address;
            } else {
                favpoiname = mContext
                        .getString(R.string.nav_text_mylocation);
            }
        }
        if (favpoiname != null && favpoiname.length() > 20) {
            favpoiname = favpoiname.substring(0, 20);
        }
        return favpoiname;
    }

    /**
     * A null context does nothing; otherwise the number is opened as a "tel:" url.
     */
    public static void callPhone(Context context, String tel) {
        if (context != null) {
            UrlOpener.openUrl("tel:" + tel, context);
        }
    }

    /**
     * Opens the scenes page for the visible map. The city id comes from the sticky city event when
     * one has been posted, else the map centre city; the bounds come from the map's geo rectangle
     * and the zoom level is passed as a float.
     */
    public static void openPoiScenesPage(Context context) {
        Bundle bundle = new Bundle();

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        CityEvent cityInfo = (CityEvent) EventBus.getDefault().getStickyEvent(CityEvent.class);
        if (cityInfo != null) {
            bundle.putInt("com.baidu.map.city_id", cityInfo.getCityCode());
        } else {
            bundle.putInt("com.baidu.map.city_id", mapInfo.getMapCenterCity());
        }

        MapStatus ms = mapInfo.getMapStatus();
        MapBound mapBound = new MapBound();
        // left and bottom form the lower-left corner and right and top the upper-right, each
        // truncated to int by the cast.
        mapBound.leftBottomPt = new Point((int) ms.geoRound.left, (int) ms.geoRound.bottom);
        mapBound.rightTopPt = new Point((int) ms.geoRound.right, (int) ms.geoRound.top);
        bundle.putSerializable("com.baidu.map.map_bounds", mapBound);
        bundle.putFloat("com.baidu.map.level", ms.level);

        TaskManagerFactory.getTaskManager().navigateTo(context, PoiScenesPage.class.getName(), bundle);
    }
}
