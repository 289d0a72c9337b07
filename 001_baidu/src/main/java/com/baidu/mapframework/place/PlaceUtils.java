/*
 * Favourite helpers for a POI detail. genFavSyncPoi copies the detail fields and any deep-detail
 * place parameters into a FavPoiInfo and converts that into a FavSyncPoi. isHaveFav, addToFavorite
 * and delFromFavorite pass this FavSyncPoi to the FavoritePois store to look up, add or remove the
 * POI. addOrDelFav toggles the favourite and returns a message for the user.
 */
package com.baidu.mapframework.place;

import android.text.TextUtils;

import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.HashMap;

public class PlaceUtils {
    /** 生成FavSyncPoi */
    public static FavSyncPoi genFavSyncPoi(PoiDetailInfo poiDetailInfo) {
        FavPoiInfo favInfo = new FavPoiInfo();
        PoiDetailInfo.DeepDetail deepDetail = poiDetailInfo.getDeepDetail();

        if (deepDetail != null) {
            HashMap<String, Object> placeParam = deepDetail.placeParam;

            if (placeParam != null) {
                // Each value is cast to String, so any of these parameters that is present must be
                // a String.
                favInfo.placeName = (String) placeParam.get(PlaceConst.SRC_NAME);
                favInfo.placeRate = (String) placeParam.get(PlaceConst.OVERALL_RATING);
                favInfo.placePrice = (String) placeParam.get(PlaceConst.PRICE);
                favInfo.imageUrl = (String) placeParam.get(PlaceConst.IMAGE);
                String comment_num = (String) placeParam.get(PlaceConst.COMMENT_NUM);
                if(!TextUtils.isEmpty(comment_num)){
                	// When comment_num is not empty it must be a decimal integer, or
                	// Integer.valueOf throws NumberFormatException. If it is empty or missing,
                	// commentNum stays 0.
                	favInfo.commentNum = Integer.valueOf(comment_num);
                }
            }
        }
        
        favInfo.resultType = poiDetailInfo.mResultType;
        favInfo.content = poiDetailInfo.addr;
        // poiStyle 1 marks an ordinary POI, following FavPoiInfo's field comment.
        favInfo.poiStyle = 1;
        favInfo.poiType = poiDetailInfo.type;
        favInfo.poiId = poiDetailInfo.uid;
        favInfo.pt = poiDetailInfo.geo;
        favInfo.poiName = poiDetailInfo.name;
        favInfo.tel = poiDetailInfo.tel;
        favInfo.cityid = poiDetailInfo.cityId;
        
        return FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
    }

    /** 判断是否已经收藏 */
    public static boolean isHaveFav(PoiDetailInfo poiDetailInfo) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = genFavSyncPoi(poiDetailInfo);
        String key = fav.getExistKeyByInfo(favSyncPoi);

        return !TextUtils.isEmpty(key);
    }

    public static String addOrDelFav(PoiDetailInfo poiDetailInfo) {
        String retmsg = "";
        // poiDetailInfo must be non-null here, because isHaveFav dereferences it before the check
        // below.
        if (!isHaveFav(poiDetailInfo)) {
            String favpoiname = null;
            if (poiDetailInfo != null) {
                favpoiname = poiDetailInfo.name;
            }

            // A null name adds nothing and returns the empty message.
            if (favpoiname != null) {
                // Names longer than 20 characters are cut to their first 20, so a 25-character
                // name keeps characters 0 to 19.
                if (favpoiname.length() > 20) {
                    favpoiname = favpoiname.substring(0, 20);
                }

                retmsg = addToFavorite(poiDetailInfo, favpoiname);
            }
        } else {
            // 已收藏，删除收藏
            retmsg = delFromFavorite(poiDetailInfo);
        }

        return retmsg;
    }

    public static String addToFavorite(PoiDetailInfo poiDetailInfo, String name) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = genFavSyncPoi(poiDetailInfo);
        int ret = fav.addFavPoiInfo(name, favSyncPoi);

        String retmsg = null;
        // Turns the store's result code into a message. Any code outside -2 to 1 returns null.
        switch (ret) {
            case -2:
                retmsg = "本地收藏夹已满";
                break;
            case -1:
                retmsg = "同名或名称为空";
                break;
            case 0:
                retmsg = "添加失败";
                break;
            case 1:
                retmsg = "已添加到收藏夹";
                break;
            default:
                break;
        }

        return retmsg;
    }

    public static String delFromFavorite(PoiDetailInfo poiDetailInfo) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = genFavSyncPoi(poiDetailInfo);
        String favKey = fav.getExistKeyByInfo(favSyncPoi);
        String retmsg;
        // favKey comes from the same lookup isHaveFav uses, and it is passed to deleteFavPoi even
        // when it is empty.
        if (fav.deleteFavPoi(favKey)) {
            retmsg = "从收藏夹移除";
        } else {
            retmsg = "从收藏夹移除失败";
        }

        return retmsg;
    }
}
