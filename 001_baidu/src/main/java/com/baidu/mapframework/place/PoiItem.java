/*
 * Data holder for one POI search result entry. It carries identity, position, display text and
 * icon, a nested PlaceItem with place details, the rtbus fields, favourite and sub-item open
 * flags, and the page index. It has no logic of its own.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.List;

public class PoiItem {
    /**
     * 标识POI所属的数据类型。
     */
    public int type;
    /**
     * 名称。
     */
    public String name;
    /**
     * 搜索结果中poi的地理坐标。
     */
    public Point pt;
    /**
     * 城市id。
     */
    public int cityId;
    public PoiResult.Contents.Show mShowTemplet;
    
    public String poi_type_text;
    /**
     * 所属行业的数据类型，如 "hotel"、"cater"。
     */
    public String placeType;
    /**
     * 列表和地图上的标注图标。
     */
    public int iconId;
    /*
     * 详细信息
     * 100饭店：字段信息:菜系:菜名；实例:湘菜:剁椒鱼头;
     * 200：团购，无扩展信息，addr字段为商家地址
     * 300：本地收藏 无扩展信息
     * 400：公共交通 地址，交通类型信息
     */
    public String addr;
    /**
     * 格式化的POI电话号码。
     */
    public String telephone;
    
    /**
     * Null until a caller sets it, so check it before reading place details.
     */
    public PlaceItem place;
    public String distance;
    //点评排名
   	@Deprecated
    public String rpDes;
    @Deprecated
    public String sepChar;
   	public String uid;
   	public String startTime;
   	public String endTime;
   	public int accFlag;
   	public String searchFrom;
   	public int has_rtbus;
   	public String tip_rtbus;
   	public int rtbus_update_time;
   	public boolean isFavorite;
   	public int searchType;
   	public boolean isSubItemOpen;//记录二级排名搜索结果项是否被打开
    /**
     * Records the result page this entry came from.
     */
    public int pageIndex;
    public List<String> recReason;
}
