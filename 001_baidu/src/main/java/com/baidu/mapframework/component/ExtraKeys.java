/*
 * String keys under which pages put and read Intent extras, so that sender and receiver share one
 * constant instead of repeating a literal. Each key is only a name; the type and meaning of the
 * value stored under it are set by the code that puts it. Extras are matched by exact,
 * case-sensitive string, so two constants with the same value address the same extra. The nested
 * BackExtraKeys class holds a separate group of keys, written in capitalised camel case, whose own
 * comments tie them to returning from a page.
 */
package com.baidu.mapframework.component;

/**
 * 封装Intent传值使用的键
 */
public class ExtraKeys {
    /**
     * The Y key for this point, CENTER_PT_Y, is declared after DISTANCE_INDEX, not beside this
     * one.
     */
    public static final String CENTER_PT_X = "center_pt_x";

    public static final String DISTANCE_INDEX = "distance_index";

    public static final String CENTER_PT_Y = "center_pt_y";

    public static final String EXT_PARAMS = "ext_params";

    public static final String FROM = "from";

    /**
     * A different string from FROM, so putting one of these two extras never sets the other.
     */
    public static final String ENTERING_FROM = "entering_from";

    public static final String CONTENT = "content";

    public static final String EXT = "ext";

    public static final String TAKEOUT = "takeout";

    public static final String CATERBOOKING = "caterbooking";

    public static final String HOTEL = "hotel";

    public static final String STREETSCAPE = "streetscape";

    public static final String STREET_SCAPE_PAGE = "street_scape_page";

    public static final String INDOOR_SCAPE_PAGE = "indoor_scape_page";

    public static final String HOTEL_LIST = "hotel_list";

    public static final String HOTEL_MAP = "hotel_map";

    public static final String HOTEL_DETAIL = "hotel_detail";

    public static final String INDOOR_PANO = "indoor_pano";

    public static final String IS_NEARBY_SEARCH = "is_nearby_search";

    public static final String IS_POILIST = "is_poilist";

    public static final String IS_FORCE_SEARCH = "is_force_search";

    /**
     * Together with LEFT_BOTTOM_PT_Y, RIGHT_TOP_PT_X and RIGHT_TOP_PT_Y, these four names carry
     * two corner coordinates as four separate extras.
     */
    public static final String LEFT_BOTTOM_PT_X = "left_bottom_pt_x";

    public static final String LEFT_BOTTOM_PT_Y = "left_bottom_pt_y";

    /**
     * LOC_X and LOC_Y are distinct from POI_X, POI_Y and the ORG_SEARCH_CENTER keys, so each of
     * these coordinate pairs travels under its own names.
     */
    public static final String LOC_X = "loc_x";

    public static final String LOC_Y = "loc_y";

    public static final String MAP_LEVEL = "map_level";

    public static final String NEARBY_NAME = "nearby_name";

    public static final String OBJECT_POILIST = "object_poilist";

    public static final String ORIGIN_KEY = "origin_key";

    public static final String PANO = "pano";

    public static final String PAGE_INDEX = "page_index";

    public static final String PLACE_NAME = "place_name";

    public static final String POI_INDEX = "poi_index";

    public static final String RESULT_KEY = "result_key";

    public static final String RIGHT_TOP_PT_X = "right_top_pt_x";

    public static final String RIGHT_TOP_PT_Y = "right_top_pt_y";

    public static final String SCENERY = "scenery";

    public static final String SCENERY_DETAIL = "scenery_detail";

    public static final String SCENERY_LIST = "scenery_list";

    public static final String SCOPE_ONE_LEVEL_INDEX = "scope_one_level_index"; // 国内
    // 国外
    // 附近:国内国外

    public static final String SCOPE_TWO_LEVEL_INDEX = "scope_two_level_index"; // 国内:城市、省内、全国

    public static final String SEARCH_FROM = "search_from";

    public static final String SEARCH_KEY = "search_key";

    public static final String SEARCH_RADIUS = "search_radius";

    public static final String SEARCH_TYPE = "search_type";

    public static final String SORT_INDEX = "sort_index";

    public static final String STREET_ID = "street_id";

    public static final String TYPE_INDEX = "type_index";

    public static final String TYPE_ONE_LEVEL_INDEX = "type_one_level_index";

    public static final String TYPE_TWO_LEVEL_INDEX = "type_two_level_index";

    public static final String UID = "uid";

    /**
     * The value uses capitalised camel case, "PbData", unlike most keys here; because lookups are
     * case-sensitive, a read with "pbdata" finds nothing.
     */
    public static final String PB_DATA = "PbData";

    public static final String POI_X = "poi_x";

    public static final String POI_Y = "poi_y";

    public static final String DISTANCE = "distance";

    public static final String CITY_ID = "city_id";

    public static final String LOC_CITY_ID = "loc_city_id";

    public static final String CITY_NAME = "city_name";

    public static final String NODE_TYPE = "node_type";

    public static final String NODE_START_NAME = "node_start_name";

    public static final String NODE_END_NAME = "node_end_name";

    public static final String POI_STYLE = "poi_style";

    public static final String OPTION = "option";

    public static final String PLACE_RATE = "place_rate";

    public static final String PRICE = "price";

    public static final String STRATEGY = "strategy";

    public static final String QID = "qid";

    public static final String POI_NAME = "poi_name";

    public static final String POI_ADDR = "poi_addr";

    public static final String TEL = "tel";

    public static final String MARK_BACK = "mark_back";

    public static final String FROM_FAV = "fromfav";

    /**
     * The stored string is "havafav", which differs from the constant name, so any code that uses
     * the literal instead of this constant must spell it that way.
     */
    public static final String HAVE_FAV = "havafav";

    public static final String INDEX = "index";

    public static final String IS_MY_LOC = "is_my_loc";

    public static final String AR_MODE = "arMode";

    public static final String SUBWAY = "subway";

    public static final String POI_TYPE = "poi_type";

    /**
     * Has the same value, "search_box", as SEARCH_BOX_PAGE, so both constants address one extra: a
     * value put under either is read back by the other.
     */
    public static final String SEARCH_BOX = "search_box";

    public static final String FROM_JSON = "from_json";

    public static final String FROM_THEME_MAP = "fromthememap";

    public static final String FROM_TRAVEL = "fromtravel";

    public static final String POI_DEEP_TYPE = "poideeptype";// 普通/右下规范化poi的类型

    public static final String POI_DEEP_COLOR = "poideepcolor"; // 属性-已有主题

    public static final String POI_DEEP_ABBR = "poideepabbr";// 属性-路线名

    public static final String POI_DEEP_TERMINAL = "poideepterminal";// 属性-终点

    public static final String POI_DEEP_FIRST = "poideepfirst";// 属性-首末时间

    /**
     * Shares its comment with POI_DEEP_FIRST, but the two are distinct strings, so the first and
     * last times travel as two separate extras.
     */
    public static final String POI_DEEP_LAST = "poideeplast";// 属性-首末时间

    public static final String POI_DEEP_EXIT_NAME = "poideepexitname";// 属性-出口名称

    public static final String POI_DEEP_EXIT_ROUND = "poideepexitround";// 属性-预留值

    public static final String POI_DEEP_TITLE_LINK = "poideeptitlelink";// 属性-url链接

    /**
     * Pairs with POI_DEEP_TITLE_LINK the way POI_DEEP_VALUE pairs with POI_DEEP_TITLE; all four
     * values are different, so none overwrites another.
     */
    public static final String POI_DEEP_VALUE_LINK = "poideepvaluelink";// 属性-url链接

    public static final String POI_DEEP_TITLE = "poideeptitle";// 属性-无

    public static final String POI_DEEP_VALUE = "poideepvalue";// 属性-无

    public static final String PLACE_DEEP_URL = "placedeepurl";// poi下钻后的url

    public static final String GROUPON_WEBAPP_URL = "groupon_webapp_url";

    public static final String LOCAL_MAP_UPDATE_DESCRIPTION_URL = "local_map_update_description_url";

    public static final String SAVE_STATE = "save_state";

    public static final String FROM_MAP = "from_map";

    public static final String FROM_GEO = "from_geo";

    public static final String FROM_BUSLINE = "from_busline";

    public static final String FROM_POI_LIST = "from_poi_list";

    public static final String IS_ADDR = "is_addr";

    public static final String FAV_KEY = "FavKey";

    public static final String FAV_POI_NAME = "fav_poi_name";

    /**
     * Capitalised camel case like PB_DATA, so it must be read with exactly "IsVoiceSearch".
     */
    public static final String IS_VOICE_SEARCH = "IsVoiceSearch"; // 语音识别

    public static final String ACC_FLAG = "acc_flag"; // 当前位置信息精度

    public static final String COMMENT_NUM = "CommentNum";

    public static final String IMAGE_URL = "ImageUrl";

    public static final String ITS_EVENT_TITLE = "ItsEventTitle";

    public static final String ITS_EVENT_START_TIME = "ItsEventStartTime";

    public static final String ITS_EVENT_END_TIME = "ItsEventEndTime";

    public static final String ITS_EVENT_DETAIL = "ItsEventDetail";

    public static final String PLACE_TITLE = "place_title";

    /**
     * A one-letter value, "t", so any other extra named "t" in the same Intent would replace it.
     */
    public static final String KEY_T = "t";

    public static final String THEME_MAP_POI_JSON = "thememappoijson";

    /**
     * The value is spelled "isRecommand", which differs from the constant name; code reading the
     * raw string must use that spelling.
     */
    public static final String IS_RECOMMEND = "isRecommand";

    public static final String SUBWAY_FROM = "SubwayFrom";

    public static final String IS_FROM_OR_POI = "IsFromOrPoi";

    public static final String PLACE_TYPE = "place_type";

    public static final String IS_MAP_BOUND_SEARCH = "is_map_bound_search";

    public static final String COM_TITLE = "com_title";

    public static final String ORG_SEARCH_CENTER_X = "org_search_center_x";

    public static final String ORG_SEARCH_CENTER_Y = "org_search_center_y";

    public static final String IS_FROM_MINI_MAP = "is_from_mini_map";

    public static final String MINI_MAP_TITLE = "mini_map_title";

    public static final String NEED_REFRESH = "need_refresh";

    public static final String IS_FROM_NEARBY = "is_from_nearby";

    public static final String FROM_OPENAPI = "from_openapi";

    /**
     * The value mixes snake case and camel case, "is_from_listRecommendDetails", so only this
     * exact spelling matches.
     */
    public static final String IS_FROM_LIST_RECOMMEND_DETAILS = "is_from_listRecommendDetails";// 是否来自列表页面

    public static final String ANIM_POSITION = "anim_position"; // 从左侧划出动画起始位置

    public static final String NEARBY_BOARD = "nearby_board";

    /**
     * Same string as SEARCH_BOX; see that key.
     */
    public static final String SEARCH_BOX_PAGE = "search_box";

    public static final String POI_DETAIL = "poi_detail"; // 发送详情信息的key
    
    public static final String POI_LIST = "poi_list";

    /**
     * A non-final nested class, referenced as ExtraKeys.BackExtraKeys. Its values such as
     * "BackFromJson" differ from every outer key, including FROM_JSON, so back-state extras never
     * collide with forward ones.
     */
    public static class BackExtraKeys {
        public static final String IS_BACK_ENABLE = "IsBackEnable"; // 是否可以返回
        public static final String BACK_FROM_SEARCH = "BackFromSearch"; // 是否从搜索返回
        public static final String BACK_FROM_JSON = "BackFromJson"; // 当前是否由json数据转化
        public static final String BACK_SEARCH_TYPE = "BackSearchType"; // 搜索类型
        public static final String BACK_POI_INDEX = "BackPoiIndex"; // 当前的poi index
        /**
         * "BackPoiUid" is separate from the outer UID key "uid", so both can be present in one
         * Intent.
         */
        public static final String BACK_POI_UID = "BackPoiUid";// 当前的poi uid
        public static final String UPLOAD_PIC_SUCCESS = "UploadPicSuccess"; // 上传图片是否成功
    }
}
