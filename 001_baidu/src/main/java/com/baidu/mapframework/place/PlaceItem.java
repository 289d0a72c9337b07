/*
 * Public data holder for the place-specific details of one search result, mostly stored as raw
 * strings. PoiItem refers to it through its place field, and bookInfo links PlaceBookInfo
 * telephone, web and other entries. The class has no logic, so each field stays at its default
 * until a caller sets it.
 */
package com.baidu.mapframework.place;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PlaceItem {
	public String image;
	
	public String grouponUrlMobile;
	public String premiumFlag;
	public String tag;
	public String rate;
	public String price;
	public String priceText;
	public String srcName;
	public String commentCount;
	public String orilType;
	public String orilPrice;
	
	@Deprecated
	public String discountInfo;
	/**
	 * 新美大电影优惠券总额
	 */
	public String discountTotal;
	public boolean mGrouponReservation;
    public String mGrouponWebappUrl;
    public String mSceneryDiscount;
    public String mSceneryGrade;
    /**
     * <0. 无：号码
     * 1.    有：多个号码
     * 2.    无：免费预约
     * 3.    有：电子票
     * 4.    有：团购，景点，演出门票
     * 5.    有：团购，请通过客户端购买
     * 6.    有：团购，外卖服务
     * 7.    有：团购，请跳转至美团客户端查看
     * 8.有门票，新美大服务
     * 9.景点改签政策
     * 10.景点门票
     * 11.景点攻略
     * 201.电影无具体排期时，选择其他
     * 202.免费取票
     * 203.取票
     * 204.支持选座
     */
    public ArrayList<String> iconFlagArray;
	
	/**在北京站、南京站这两个火车站搜索时poi详细信息中加入占座信息，搜索其他点时没有此数据段。
	 * 
	 */
	public String discountId;
	public String discountEnName;
	public String discountContent;
	public String discountDl;
	/**
	 * 新美大团购数目
	 */
	public String grouponNum;
	/**
	 * 新美大团购标题
	 */
	public String grouponTitle;
	/**
	 * 新美大团购价格
	 */
	public String grouponPrice;
	
	public String grouponFlag;
	/**
	 * 新美大团购总数
	 * */
	public String grouponTotal;
	public boolean isBookable;
	/**
     * 点评排名
     * */
    @Deprecated
    public String rpStrategy;
    
    public String regularPrice;
    public String movieFlag;

    public String mHeatMapRank;
    public ArrayList<GeoPoint> mHeatMapPoints;

    //CINEMA返回电影院的影片数
    public int mMovieFilmCount = -1;

    public String showInfo;
    
    /**
     * Null until assigned, so callers must check it before reading the book entries.
     */
    public PlaceBookInfo bookInfo ;
}
