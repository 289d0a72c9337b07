/*
 * Holds only string constants, one per tapped control such as buttons, list cells, toggles and
 * shortcuts, grouped by screen in the comments. Each is a compile-time constant, so calling code
 * compiles in the literal itself, and a changed value reaches only callers that are rebuilt.
 * Several constants share a value, so a check on the value cannot tell those controls apart. A
 * group of values starts with the invisible U+FEFF character, which makes them unequal to
 * look-alike plain strings.
 */
package com.baidu.mapframework.statistics;

public class ControlTag {
    /*INDOOR */
    public static final String BACK_BTN = "back";
    public static final String SHOW_BUTTON = "showFavoriteButton";
    public static final String SHRINK_BUTTON = "shrinkButton";
    /**
     * Same "favoriteButton" as FAVORITE_BUTTON and FOOT_FAVORITEBUTTON; changing this one string
     * separates it from the other two.
     */
    public static final String FAV_BTN = "favoriteButton";
    /**
     * Shares "segmentView" with FOOT_SEGMENTVIEW, so both yield the same string.
     */
    public static final String SEGMENTVIEW = "segmentView";
    public static final String SHARE_POSITION_BUTTON = "sharePositionButton";
    /**
     * Snake-case "delete_button"; DELETE further down is the different string "delete", so the two
     * stay distinct.
     */
    public static final String DELETE_BUTTON = "delete_button";
    public static final String CLOSE = "close";
    public static final String MY_TREASURE = "myTreasure";

    /**
     * 导航搜索
     */
    public static final String NAVI_SEARCH_BUTTON = "naviSearchButton";

    /**
     * 收藏夹
     */
    public static final String HISTORY_CELL = "historyCell";
    /**
     * The two favourite cells have distinct values, unlike CELL and HISTORY_LIST_CELL further
     * down, which are both the generic "cell".
     */
    public static final String FAV_ROUTE_CELL = "favRouteCell";
    public static final String FAV_POI_CELL = "favPoiCell";

    /**
     * 搜索页面
     */
    public static final String SEARCH_BUTTON = "searchButton";
    /**
     * All lowercase; only the exact spelling "deletehistory" matches.
     */
    public static final String DELETE_HISTORY = "deletehistory";
    public static final String POI_LIST_CELL = "poilistCell";
    public static final String BUS_LINE_INFO_LIST_CELL = "buslineInfoListCell";
    public static final String ERROR_SEARCH_CELL = "errorsearchCell";
    public static final String EXPANDCELL = "expandCell";
    public static final String PREVIOUS_PAGE_BT = "previousPageBt";
    public static final String NEXT_PAGE_BT = "nextPageBt";
    public static final String ROUTE_LIST_CELL = "routeListCell";
    public static final String SEARCH_AGAIN_BUTTON = "searchagainButton";
    public static final String SUGGESTION_LIST_CELL = "suggestionlistCell";

    /**
     * 我的地方
     */
    public static final String MODIFY_HOME = "modifyhome";
    public static final String MODIFY_COMP = "modifycomp";

    /**
     * 公交路线结果列表
     */
    public static final String BUS_ROUTE_CELL = "busRouteCell";
    public static final String ROUTE_PREV_BTN = "routePrevBtn";
    public static final String ROUTE_NEXT_BTN = "routeNextBtn";

    /**
     * 我的UGC页面
     */
    public static final String ADD_COMMENT_BT = "addCommentBt";

    /**
     * 公交线路页面
     */
    public static final String LINE_PREV_PAGE_BT = "linePrevPageBt";
    public static final String LINE_NEXT_PAGE_BT = "lineNextPageBt";
    public static final String POS_PREV_PAGE_BT = "posPrevPageBt";
    public static final String POS_NEXT_PAGE_BT = "posNextPageBt";

    /**
     * 步行结果列表页
     */
    public static final String SHARE_BUTTON = "ShareButton";
    public static final String START_TO_END_CHANGE_BUTTON = "start2endChangeButton";
    public static final String SIMU_NAV_BT = "simuNavBt";

    /**
     * 基础地图相关控制
     */
    public static final String ZOOM_BUTTON = "zoomButton";
    public static final String COMPASS_BUTTON = "compassButton";
    public static final String MY_LOCATION_BUTTON = "myLocationButton";
    public static final String OFFLINE_MAP_BUTTON = "offLineMapButton";
    /**
     * Same value as FAV_BTN; FAVORITE_POI_BUTTON and FAVORITE_ROUTE_BUTTON below are separate
     * strings.
     */
    public static final String FAVORITE_BUTTON = "favoriteButton";

    public static final String FAVORITE_POI_BUTTON = "favoritePoiButton";

    public static final String SYNCHRONOUS_BUTTON = "synchronousButton";

    public static final String NEW_FEATURE_INTRODUCE = "newFeatureIntroduce";
    public static final String RESET_MAP = "resetmap";

    public static final String FAVORITE_ROUTE_BUTTON = "favoriteRouteButton";

    public static final String EDITOR_BUTTON = "editorButton";
    public static final String SETTING_BUTTON = "settingButton";

    /**
     * Same "cleanMapButton" as FOOT_CLEANMAPBUTTON.
     */
    public static final String CLEAN_MAP_BUTTON = "cleanMapButton";
    /**
     * A value may begin with a digit, as "2dLayButton" does, because it is a plain string and not
     * an identifier.
     */
    public static final String LAY_BUTTON_2D = "2dLayButton";
    public static final String LAY_BUTTON_3D = "3dLayButton";
    public static final String SATELLITE_LAY_BUTTON = "satelliteLayButton";
    public static final String INDORR_BUTTON = "inDoorButton";
    public static final String TRAFFIC_BUTTON = "trafficButton";
    public static final String HEATMAP_BUTTON = "heatMapButton";
    public static final String UGC_BUTTON = "ugcButton";
    public static final String POI_NEARBY_SEARCH_BUTTON = "poiNearbySearchButton";
    public static final String ROUTE_SEARCH_BUTTON = "routeSearchButton";
    public static final String SHARE_LOC = "shareLoc";
    public static final String MY_MARK = "myMark";
    public static final String SEARCH_NEARBY = "searchNearby";

    public static final String LOCATION = "location";
    public static final String LOC_LIST = "loc_list";
    /**
     * LOCATION, LOC_LIST, LOCATION_BUTTON, LOCATION_MAP_BUTTON and MY_LOCATION_BUTTON are five
     * different strings, so choose one by its exact value.
     */
    public static final String LOCATION_BUTTON = "locationButton";

    public static final String LOCATION_MAP_BUTTON = "locationMapButton";

    /**
     * 路线搜索特有
     */
    public static final String DRIVE_NAV_BT = "driveNavBt";
    public static final String SERVICE_DOC_BTN = "serviceDocBtn";
    public static final String TO_FRIENDS_BTN = "toFriendsBtn";


    /**
     * Shared with FOOT_SHAREBT; SHARE_BUTTON ("ShareButton") and STREETSCAPE_SHARE_BT are
     * different strings.
     */
    public static final String SHARE_BT = "shareBt";

    public static final String EXAN_UPDATE_BTN = "examUpdateBtn";
    public static final String TO_LIST_BT = "toListBt";
    public static final String TO_MAP_BT = "toMapBt";
    public static final String CATCOMPANY = "\ufeffcatCompany";
    public static final String CATHOME = "\ufeffcatHome";
    public static final String NOTIFYCLICKHOME = "\ufeffnotifyClickHome";
    public static final String NOTIFYCLICKCOMPANY = "\ufeffnotifyClickCompany";
    /**
     * Plain "favorite" with no U+FEFF, unlike its neighbours; PageTag.FAVORITE is the different
     * string "FavoritePG".
     */
    public static final String FAVORITE = "favorite";
    public static final String WORKREMIND = "\ufeffworkRemind";
    public static final String EVERYREMIND = "\ufeffeveryRemind";

    //STREET VIEW TAG
    public static final String STREETSCAPE_BIRDEYE_OPEN_BT = "map_streetscape_brideye_open";
    public static final String STREETSCAPE_BIRDEYE_CLOSE_BT = "map_streetscape_brideye_close";
    public static final String STREETSCAPE_INDOOR_IN = "map_streetscape_indoor_in";
    public static final String STREETSCAPE_ERROR_REPORT_BT = "map_streetscape_problem_report";
    public static final String STREETSCAPE_OPTION = "map_streetscape_option";
    public static final String STREETSCAPE_NIGHT_AND_DAY_BT = "map_streetscape_day_night";
    public static final String STREETSCAPE_SHARE_BT = "map_streetscape_share_click";
    public static final String STREETSCAPE_ROUTE_BT = "map_streetscape_route_click";
    public static final String STREETSCAPE_STREET_BUBBLE_CLICK = "map_streetscape_street_bubble_click";
    public static final String STREETSCAPE_YUDING_BTN_CLICK = "map_streetscape_yuding_button_click";
    public static final String STREETSCAPE_USERINFO_IN = "map_streetscape_userinfo_in";
    public static final String STREETSCAPE_GEO_IN = "map_streetscape_geo_in";
    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_OPEN_BT = "map_streetscape_album_open";
    public static final String STREETSCAPE_INDOOR__PHOTO_ALBUM_CLOSE_BT = "map_streetscape_album_close";
    
    public static final String STREETSCAPE_EXTRA_FROM_SHARE = "map_streetscape_from_url";

    /**
     * Capitalised "AppExit"; string comparison is case-sensitive, so "appExit" would not match.
     */
    public static final String APP_EXIT = "AppExit";

    //ROUTE RESULT PAGE TAG
    public static final String GO_THERE = "goThere";
    public static final String GO_DETAILS = "goDetails";

    public static final String ERR_RECOVERY = "errRecovery";

    /**
     *负一屏首页登录按钮
     */
    public static final String LOGIN_BUTTON = "loginButton";

    /**
     *个人中心页面
     */
    public static final String HEAD_PIC = "headPic";
    public static final String MY_MESSAGE = "myMessage";

    public static final String SITE_SYNC = "siteSync";

    public static final String LINE_SYNC = "lineSync";

    public static final String MY_COMMON_PLACE = "myCommonPlace";

    public static final String MY_ORDER = "myOrder";

    public static final String MY_WALLET = "myWallet";

    public static final String MY_FOOT_PRINT = "myFootPrint";

    public static final String MY_MORE_TOOL = "moreTool";

    public static final String PLAYFULNESS = "playfulness";

    public static final String NEW_INVITATION = "newInvitation";

    public static final String ABOUT = "about";

    public static final String FEED_BACK = "feedback";

    public static final String SOFTWARERECOMMEND_BTN = "SoftwareRecommend";

    public static final String LOGOUT = "logout";

    //通用
    public static final String CELL = "cell";
    public static final String OPEN = "open";
    public static final String SAVE = "save";

    /**
     * Plain "offNaviRes"; ROUTE_NAV_OFFNAVIRES below has the same letters after a U+FEFF, so the
     * two strings are unequal.
     */
    public static final String OFF_NAVI_RES = "offNaviRes";
    /**
     * Same "option" as ROUTE_SEARCH_OPTION, so the navigation and route search options give one
     * string.
     */
    public static final String ROUTE_NAV_OPTION = "option";
    public static final String SWITCH_CITY = "switchCity";

    public static final String ROUTE_SEARCH_OPTION = "option";
    /**
     * Same "Taxi" as TAXI_BTN and FOOT_TAXI, capitalised, unlike most values.
     */
    public static final String ROUTE_SEARCH_TAXI = "Taxi";

    public static final String ROUTE_NAV_HOME = "home";
    public static final String ROUTE_NAV_COMPANY = "company";
    public static final String ROUTE_NAV_DESINPUT = "desInput";

    //SETTING PAGE TAG
    public static final String LAUNCH_PARTY = "launchParty";
    public static final String ALL_UPDATE = "allUpdate";
    public static final String ALL_DOWNLOAD = "allDownload";
    public static final String ALL_PAUSE = "allPause";
    public static final String DOWNLOAD_IMG_RULE_2G_3G = "2G/3GDownloadImgRule";
    public static final String SCREEN_LONG_LIGHT = "screenLongLight";
    public static final String BACK_WAY = "backWay";

    //guide tag
    public static final String FIRSTPLAN = "FirstPlan";
    public static final String SECONDPLAN = "SecondPlan";
    public static final String THIRDPLAN = "ThirdPlan";

    //look around
    public static final String TELBOOK = "telBook";
    public static final String LIFE_IDENTIFY = "lifeIdentify";

    /**
     * Unequal to OFF_NAVI_RES because of the leading U+FEFF, though both print as offNaviRes.
     */
    public static final String ROUTE_NAV_OFFNAVIRES = "\ufeffoffNaviRes";
    public static final String ROUTE_NAV_REMIND = "\ufefftrafficRemind";
    /**
     * Carries U+FEFF, so it does not equal QUERY_TRAFFIC_VIOLATION on the next line, whose value
     * is the plain "illegalQuery".
     */
    public static final String ROUTE_NAV_ILLEGALQUERY = "\ufeffillegalQuery";
    public static final String QUERY_TRAFFIC_VIOLATION = "illegalQuery";

    public static final String HISTORY_LIST_CELL = "cell";
    public static final String MORE_HOT_MOVIE = "moreHotMovie";

    public static final String LAYER_MAN_BUTTON = "layerManButton";

    public static final String DISFILTER_BT = "disfilterBt"; //距离排序
    public static final String SOFTFILTER_BT = "sortfilterBt"; //智能排序
    public static final String CATOFILTER_BT = "catofilterBt"; //分类查看


    //wabao
    public static final String WABAO = "WABAO";

    /**
     * The downloading variant is the base value plus "_downloading", so a prefix match on
     * "lm_layout_dl" catches both.
     */
    public static final String LM_LAYOUT_DL = "lm_layout_dl";
    public static final String LM_LAYOUT_DL_DOWNLOADING = "lm_layout_dl_downloading";

    public static final String RADAR_BTN = "Radar"; //雷达

    /**
     * Same "Taxi" as ROUTE_SEARCH_TAXI and FOOT_TAXI.
     */
    public static final String TAXI_BTN = "Taxi"; //出租车
    public static final String SUBWAY_BTN = "Subway";  //地铁
    public static final String SNAPSHOT_BTN = "Snapshot"; //拍一拍
    public static final String CALDIS_BTN = "Caldis";  //空间量算
    public static final String SELECT_ALL_BUTTON = "select_all"; //全选

    public static final String UNSELECT_ALL_BUTTON = "unselect_all";  //全不选
    public static final String SPECIES_IDENTIFY_BTN = "Species_identify"; //生物识别
    public static final String E_DOG = "eDog";  //电子狗
    public static final String SHOW_MORE = "showMore"; //更多
    public static final String DELETE = "delete"; //删除按钮

    /**
     * Both reminder-settings values carry the leading U+FEFF.
     */
    public static final String REMINDSETTINGSCOMPANY = "\ufeffremindSettingsCompany"; //到公司设置提醒
    public static final String REMINDSETTINGSHOME = "\ufeffremindSettingsHome";  //到家设置提醒
    public static final String PROMOTE_WINDOW = "promoteWindow"; //营销引导弹窗
    public static final String PROMOTE_WINDOW_CONFIRM = "promoteConfirm"; //引导弹窗确认关闭

    /**
     * "promote" is a prefix of both PROMOTE_WINDOW and PROMOTE_WINDOW_CONFIRM, so a prefix match
     * on it catches all three.
     */
    public static final String PROMOTE_ENTRY = "promote"; //营销引导弹窗入口

    public static final String VOICE_BUTTON = "voiceButton"; //导航过程中声音按钮

    public static final String TRAFFIC = "traffic"; //实时交通

    public static final String GO_ROUTE = "goRoute";  //路线

    /**
     * Same "ShoppeDPG" as PageTag.SHOPPED, so this control tag and that page name are one string.
     */
    public static final String SHOPPED = "ShoppeDPG"; // spp详情页

    public static final String HOTEL = "hotel"; // 酒店预订

    /**
     * The three segment tags differ only in their leading mode word: car, bus or walk.
     */
    public static final String CAR_SEGMENT = "carSegment"; // 路线驾车页点击路段列表按钮
    public static final String BUS_SEGMENT = "busSegment"; // 路线公交车页点击路段列表按钮
    public static final String WALK_SEGMENT = "walkSegment"; // 路线步行页点击路段列表按钮

    public static final String FOOD = "food"; // 路径页、宽屏结果页周边美食
    public static final String MOFFICE_SHORTCUT = "mOfficeShortcut";//导航快捷方式公司
    public static final String MHOME_SHORTCUT = "mHomeShortcut";//导航快捷方式家
    public static final String RADAR_SHORTCUT = "radarShortcut";//导航快捷方式雷达

    public static final String TRAINDETAIL = "trainDetail"; // 列车基本信息详情页
    public static final String TRAINTIMETABLE = "trainTimeTable"; // 途径始末站列表页
    public static final String TRAINCELL = "trainCell";  //  车次列表页  点击某个车次
    public static final String PLANEDETAIL = "planeDetail"; // 航班详情页
    public static final String PLANECELL = "planeCell";  //  航班列表页  点击某个航班

    public static final String GO_HOME = "goHome"; // 回家
    public static final String GO_COMPANY = "goCompany"; // 去公司

    /**
     * Snake case, like the TITLE_BTN_ tags and BUTTON_BOOK below, while most values here are camel
     * case.
     */
    public static final String BUTTON_CALL= "button_call" ;//主页叫车按钮

    public static final String TITLE_BTN_LOCAL_MAP = "title_btn_local_map";
    public static final String TITLE_BTN_NAVIGATION = "title_btn_navigation";
    public static final String TOOL_LIST_CELL = "toolListCell";

    public static final String BUTTON_BOOK ="button_book";	//查看详情

    /**
     * The FOOT_ group reuses earlier values: FOOT_FAVORITEBUTTON, FOOT_CLEANMAPBUTTON, FOOT_TAXI,
     * FOOT_BACK, FOOT_SEGMENTVIEW and FOOT_SHAREBT equal FAVORITE_BUTTON, CLEAN_MAP_BUTTON,
     * TAXI_BTN, BACK_BTN, SEGMENTVIEW and SHARE_BT. On value alone they cannot be told from the
     * general tags.
     */
    public static final String FOOT_FAVORITEBUTTON="favoriteButton";
    public static final String FOOT_CLEANMAPBUTTON= "cleanMapButton";
    public static final String FOOT_TAXI= "Taxi";
    public static final String FOOT_DETAIL= "detail";
    public static final String FOOT_FOOTNAVI= "footNavi";
    public static final String FOOT_STREESCAPE= "streeScape";
    public static final String FOOT_REFRESH= "refresh";
    public static final String FOOT_BACK= "back";
    public static final String FOOT_SEGMENTVIEW= "segmentView";//segmentView
    public static final String FOOT_SHAREBT= "shareBt";
    public static final String FOOT_STREESCAPESHOW= "streeScapeShow";
    public static final String FOOT_CHECKRETURN= "checkReturn";//路线/返程查看
    /**
     * These three share the prefix "FootRouteNotMyloc" and end in Show, OK or Cancel, so a prefix
     * match selects the whole prompt.
     */
    public static final String FOOT_ROUTENOTMYLOCSHOW= "FootRouteNotMylocShow";//未从我的位置发起的步行 路线显示tag
    public static final String FOOT_ROUTENOTMYLOCOK="FootRouteNotMylocOK";//未从我的位置发起的步行 点击确定
    public static final String FOOT_ROUTENOTMYLOCCANCEL= "FootRouteNotMylocCancel";//未从我的位置发起的步行 点击取消

}
