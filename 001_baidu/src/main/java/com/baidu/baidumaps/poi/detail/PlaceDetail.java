package com.baidu.baidumaps.poi.detail;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.ArrayList;

/**
 * The state of a poi detail page, shared by its controllers and PoiDetailHelper: where the page
 * came from (the page Bundle's keys), the poi and its place data, the list it belongs to and its
 * favourite state.
 */
public class PlaceDetail {
    // the poi
    public PoiDetailInfo poiDetail;
    public AddrResult addrResult;
    public boolean isAddrResult;
    public PoiResult poiResult;
    public byte[] pbData;
    public byte[] detailPbData;
    public byte[] listPbData;
    public String jsonData;
    public String jsonResult;
    public String poiName;
    public String aliasName;
    /**
     * 1 when aliasName is shown instead of the poi's name.
     */
    public int nameType;
    public String nearbyName;
    public String qid;
    public String wd;
    public String strategy;
    public String from;
    public String shareUrl;

    // place data
    public String placeName;
    public String placeType;
    public String placeRate;
    public String price;
    public String priceText;
    public String imageUrl;
    public int commentNum;
    public String bookInfo;
    public String bookType;
    public String businessId;
    public String businessType;
    public String wiseFullroom;
    public String movieFilmCount;
    public String srcName;
    public String recommendFlag;
    public String isRecommend;
    public ArrayList<String> flags;
    public ArrayList<String> tags;
    public String listCategory;

    // street view
    public int pano;
    public String indoorPano;
    public String streetId;
    public String streetUid;

    // where the page came from
    public int searchType;
    public int nodeType;
    public String searchFrom;
    public String searchKey;
    public int pageIndex;
    public int poiIndex;
    public int poiChildIndex;
    public boolean isPoiChildFocus;
    public boolean isPoiList;
    public boolean isSingleResult;
    public boolean singlePoi;
    public boolean accFlag;
    public boolean fromSearch;
    public boolean fromPoiSearch;
    public boolean fromCachedResult;
    public boolean fromGeo;
    public boolean fromMap;
    public boolean fromPb;
    public boolean fromTravel;
    public boolean isMyLoc;
    public boolean isNearbySearch;
    public boolean isNewSearchFlow;
    public boolean needReverseGeocode;
    public int detailMode;
    public int locX;
    public int locY;
    public int bdX;
    public int bdY;
    public int centerPtX;
    public int centerPtY;
    public int mapLevel;

    // the list to go back to
    public boolean isBackEnable;
    public boolean pendingBack;
    public boolean backFromPb;
    public boolean backFromSearch;
    public int backPoiIndex;
    public String backPoiUid;
    public int backSearchType;

    // favourite
    public int fromFav;
    public int hasFav;
    public String favKey;
    public String favPoiName;
    /**
     * 1 when the poi is a favourite; negative codes tell why the last change failed.
     */
    public int favState;
    public FavSyncPoi favSyncPoi;

    // page state
    public boolean needRefresh;
    public boolean placePageLoading;
}
