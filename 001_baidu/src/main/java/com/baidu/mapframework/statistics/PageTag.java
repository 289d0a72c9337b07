/*
 * Holds only page-name string constants, grouped by feature area in the comments. No two constants
 * share a value, and every value ends in "PG" except MAPFRAME. They are compile-time constants, so
 * calling code holds copies of the literals, and a changed value reaches only callers that are
 * rebuilt.
 */
package com.baidu.mapframework.statistics;

/**
 * 页面名称标定
 */
public class PageTag {
    /*FRAMEWORK*/
    public static final String MAPFRAME = "MapframePage";
    /**
     * The value is "MoreToolPG"; only the value appears at run time, never the constant's name.
     */
    public static final String TOOLBOXPG = "MoreToolPG";
    public static final String RTREMINDPG = "RTRemindPG";
    public static final String SLMAINPG = "SLMainPG";
    public static final String WEBSHELLPG = "WebShellPG";
    public static final String CALDISPG = "CalDisPG";
    public static final String SLADDFRIENDPG = "SLAddFriendPG";
    public static final String PCENTER = "PCenterPG";
    public static final String APPRECOM = "AppRecomPG";
    public static final String SWITCHCITY = "SwitchCityPG";
    public static final String SETTING = "SettingPG";
    public static final String NEWNAVIPG = "NewNaviPG";

    /*ROUTESEARCH*/
    public static final String ROUTESEARCH = "RouteSearchPG";
    public static final String ROUTESEARCHINPUT = "RouteSearchInputPG";
    public static final String ROUTEDETAIL = "RouteDPG";
    public static final String ROUTESEGMENTMAP = "RouteSegmentMapPG";

    public static final String FOOTROUTERESPG = "FootRouteResPG";
    public static final String FOOTROUTEDPG = "FootRouteDPG";
    public static final String FOOTROUTESEGPG = "FootRouteSegPG";
    public static final String FOOTNAVIROUTEPG = "FootNaviRoutePG";

    public static final String BUSRDETAIL = "BusRouteDPG";
    public static final String BUSRESULT = "BusResultPG";
    public static final String CROSSCITYBUSDPG = "CrossCityBusDPG";
    public static final String CROSSCITYBUSLISTPG = "CrossCityBusListPG";
    public static final String SUBWAY = "SubwayPG";

    /*SEARCH*/
    public static final String RESETMAP = "ResetMapPG";
    public static final String ROUTEDMAP = "RouteDMapPG";
    public static final String BUSRPREP = "BusRPRepPG";
    public static final String PLACEDSUB = "PoiDSubPG";
    public static final String POIDMAP = "PoiDMPG";
    public static final String POIND = "PoiNDPG";
    public static final String POIDPG = "PoiDPG";
    public static final String BUSDMAP = "BusDMapPG";
    public static final String POILIST = "PoiListPG";
    public static final String POISEARCH = "PoiSearchPG";
    //查询主页
    public static final String MORECATE = "MoreCatgoriesPG";
    public static final String BLDPG = "BLDPG";
    public static final String RTSETTINGSPG = "RTSettingsPG";
    public static final String SHORTCUTSETTING = "ShortcutSettingPG";
    public static final String NEARBYPG = "NearbyPG";

    /*MAPDATA*/
    public static final String OFFLMAP = "OffLMapPG";

    /*USERDATA*/
    public static final String MYLOCDETAILPG = "MyLocDetailPG";//我的地方
    /**
     * Starts lowercase, unlike the rest; comparison is case-sensitive, so "MyCommonPlacePG" would
     * not match.
     */
    public static final String MYCOMMONPLACEPG = "myCommonPlacePG";
    public static final String PBSTATION = "PBStationPG";
    public static final String TREASURERESULTPG = "TreasureResultPG";
    public static final String FAVORITE = "FavoritePG";
    public static final String TREASUREMAINPG = "TreasureMainPG";
    public static final String TREASURERULESPG = "TreasureRulesPG";
    /**
     * The value is "PoiUploadPG"; go by the value, not the constant name.
     */
    public static final String ADDPOIPG = "PoiUploadPG";
    public static final String TREASUREDETAIL = "TreasureDeailPG";
    public static final String TREASURELIST = "TreasureListPG";
    public static final String GROUPONINF = "GroupOnInfPG";//团购
    public static final String ABOUTPG = "AboutPG";
    /**
     * Same "ShoppeDPG" as ControlTag.SHOPPED, so this page name and that control tag are one
     * string.
     */
    public static final String SHOPPED = "ShoppeDPG";

    //个性化
    public static final String NAVILOCMAP = "NaviLocMapPG";//导航我的地方
    public static final String STATIONPR = "StationPRPG";//公交站

    //usermode
    public static final String INDOORPG = "IndoorPG";

    /**
     * Mixed case "OpenmapListPG"; only that exact spelling matches.
     */
    public static final String OPENMAPLISTPAGE = "OpenmapListPG";//开放api

    public static final String BASEMAP = "BaseMapPG";

}
