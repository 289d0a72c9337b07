/*
 * Defines the string keys under which page parameters are stored and read, plus a nested
 * BackParams group. There is no logic here, so correctness rests on the writer and the reader
 * using the same constant and the same value type. Trailing comments such as "// int" record the
 * type each key carries. Key texts mix cases (for example "fromfav" and "FromMap") and matching is
 * exact, so callers should use the constant rather than retype the string.
 */
package com.baidu.mapframework.common.util;

public class SearchParamKey {

	// 来自profile/avabar/person跳转出来的详情页
	public static final String FROM_FAV = "fromfav";
	// 来自输入框搜索
	public static final String FROM_SEARCH = "fromsearch";
	// 来自sdk传过来的json数据
	public static final String FROM_JSON = "fromjson";
	// 来自result传过来的standarpoi
	public static final String FROM_PB = "frompb";
	// 来自行程规划跳转出来的
	public static final String FROM_TRAVEL = "fromtravel";

	// 在poidetail的时候 某些情况是需要传入0,0，3说明是来自行程规划
	public static final String FROM_MAP = "FromMap";

	// 是否来自收藏点击列表项，如果是，应该从地址取坐标，而不应该取semantic.地址
	public static final String FROM_GEO = "FromGeo";

	// 是否是来自POI点击公交线路列表项或地铁出口列表，如果是，尽量从公交线路信息中取出地址
	public static final String FROM_BUSLINE = "FromBusline";

	/**
	 * Its text "FromPoiList" follows the capitalised style of FROM_MAP, not the lower-case style
	 * of FROM_FAV and the other source flags above.
	 */
	public static final String FROM_POILIST = "FromPoiList";

	// 用来传标题给Component
	public static final String COMPONENT_TITLE = "com_title";

	// 来自Sdk数据处理的标记 0：返回poi，1：返回绿色面板，2：周边搜,3：普通公交,4：参数+搜索,5：社交地点分享详情，6：公交详情，7：驾车详情
	public static final String FROM_OPENAPI = "from_openapi";
	// 来自结果页的前100条的数字，为真时，说明来自结果页前100条，数字不显示，为假时，说明不来自结果页，数字显示
	public static final String FROM_POI_OR_BUS = "IsFromOrPoi";
	// 附近按钮里带到下一页的数据
	public static final String NEARBY_NAME = "NearByName"; // String
	public static final String SUBWAY_FROM = "SubwayFrom"; // int
	// 是否来自我的地图回退
	public static final String IS_MY_LOC = "IsMyLoc";// boolean
	// 是否fromsplah走收藏夹路线进入
	public static final String HAVE_FAV = "havafav";// boolean

	// 上传的图片是否成功
	public static final String UPLOAD_PIC_SUCCESS = "upload_pic_success";// boolean

	// 评论回复成功
	public static final String COMMENT_SUCCESS = "comment_success";// boolean

	public static final String COMMENT_NUM = "CommentNum";

	public static final String NEED_REFRESH = "need_refresh";

	// 是否是语音搜索
	public static final String IS_VOICE_SEARCH = "IsVoiceSearch";// boolean
	// 是否是强制搜索直达
	public static final String IS_FORCE_SEARCH = "IsForceSearch";
	// 是否地图范围搜索
	public static final String IS_MAPBOUND_SEARCH = "IsMapBoundSearch";// boolean

	public static final String ACC_FLAG = "AccFlag";

	/**
	 * The recorded types differ here: STREET_ID carries a String and NODE_TYPE an int, so each
	 * must be read back with the getter for that type.
	 */
	public static final String STREET_ID = "street_id";// String

	public static final String NODE_TYPE = "nodeType";// int

	// 巡航搜索中纠错按钮传递的纠错需要的参数
	public static final String ERROR_CORRECTION = "errorCorrection";// String
	public static final String IS_NEARBY_SEARCH = "isNearbySearch";// boolean
	// 是否有矮的内嵌POI
	public static final String IS_POILIST = "ispoilist";// boolean
	public static final String IS_POICHILD_FOCUS = "ispoichildfocus";// boolean
	// 内嵌楼中楼点击的索引
	public static final String POI_CHILD_INDEX = "poichildindex";// int
	// 末楼层
	public static final String POI_DEEP_LAST_TIME = "poideeplast"; // int

	/**
	 * The POI_DEEP_ keys all share the "poideep" text prefix and each names one field of a floor
	 * entry; the colour, exit-round and last-floor keys are recorded as int.
	 */
	public static final String POI_DEEP_TERMINAL = "poideepterminal";
	// 楼层标题
	public static final String POI_DEEP_TITLE = "poideeptitle";
	// 是否可点（title）
	public static final String POI_DEEP_TITLE_LINK = "poideeptitlelink";
	// 楼层值
	public static final String POI_DEEP_VALUE = "poideepvalue";
	// 是否可点（value）
	public static final String POI_DEEP_VALUE_LINK = "poideepvaluelink";
	// 楼层样式<br>
	// 0|1\n右侧文本红色显示 0黑字 1红字<br>
	// 2|3\n右侧文本绿色显示 2黑字 3绿字<br>
	// 4|5\n右侧文本蓝色显示 4黑字 5蓝字<br>
	public static final String POI_DEEP_COLOR = "poideepcolor"; // int

	public static final String POI_DEEP_ABBR = "poideepabbr";
	// 楼层（楼）
	public static final String POI_DEEP_TYPE = "poideeptype";
	// 共N层
	public static final String POI_DEEP_EXIT_ROUND = "poideepexitround"; // int

	public static final String POI_DEEP_EXIT_NAME = "poideepexitname";
	// 首楼
	public static final String POI_DEEP_FIRST_TIME = "poideepfirst";

	// 是否来自附近公交（更多）详情 boolean
	public static final String IS_FROM_NEARBY = "is_from_nearby";
	/**
	 * 小地图相关索引
	 */
	public static final String IS_FROM_MINIMAP = "is_from_mini_map";
	public static final String MINIMAP_TITLE = "mini_map_title";
	public static final String CONTENT_BUNDLE_KEY = "content_bundle_key";
	public static final String TIPS_BUNDLE_KEY = "tips_bundle_key";
	public static final String TITLE_BUNDLE_KEY = "title_bundle_key";
	public static final String PAGE_FLAG = "page_flag";

	// 标记是否来自酒店推荐页面
	public static final String IS_FROM_LISTRECOMMENDDETAILS = "is_from_listRecommendDetails";
	/**
	 * HOTEL_RECOMMAND's text is "isRecommand", not a form of the constant's name, so searching for
	 * the name's text won't find where the value is written.
	 */
	public static final String HOTEL_RECOMMAND = "isRecommand";
	public static final String ADD_RECOMMAND = "add_recommand";
	public static final String CHECKED_RECOMMAND_NAME = "checked_recommand_name";
	public static final String CHECKED_RECOMMAND_LIST = "checked_recommand_list";
	// 标记组件Model传递
	public static final String IS_FROM_COMPONENT = "isFromComponent";
	public static final String FAV_POI_NAME = "FavPoiName";

	// 搜索的起点城市
	public static final String CITY_NAME = "CityName"; // String
	/**
	 * CITY_ID has no recorded type, unlike CITY_NAME, which is a String.
	 */
	public static final String CITY_ID = "CityId";

	public static final String SEARCH_KEY = "SearchKey"; // String
	/**
	 * LOC_X and LOC_Y are recorded as String, whereas CENTER_PT_X and CENTER_PT_Y below are int,
	 * so coordinates under these keys can't be swapped for one another without conversion.
	 */
	public static final String LOC_X = "LocX"; // String
	public static final String LOC_Y = "LocY"; // String

	public static final String JSON_DATA = "JsonData"; // String

	public static final String PB_DATA = "PbData"; // String

	public static final String SAVE_STATE = "SaveState"; // String

	public static final String RESULT_KEY = "ResultKey";// String

	/**
	 * The key text is the lower-case "uid", which is distinct from BackParams.BACK_POI_UID and its
	 * text "BackPoiUid".
	 */
	public static final String UID = "uid"; // String

	// 方案参数json
	public static final String EXT_PARAMS = "ExtParams"; // String
	public static final String CENTER_PT_X = "CenterPtX"; // int

	public static final String CENTER_PT_Y = "CenterPtY"; // int

	public static final String FAV_KEY = "FavKey"; // String

	// 发起Search的起点
	public static final String ORIGIN_KEY = "OriginKey"; // String

	public static final String MAP_LEVEL = "MapLevel"; // int

	public static final String POI_NAME = "poi_name"; // String

	public static final String POI_ADDR = "poi_addr"; // String

	/**
	 * poiX and poiY are recorded as String, unlike POI_INDEX, POI_TYPE and POI_STYLE, which are
	 * int.
	 */
	public static final String POI_GEO_X = "poiX"; // String

	public static final String POI_GEO_Y = "poiY"; // String

	public static final String POI_INDEX = "poiindex"; // int

	public static final String PANO = "pano"; // String

	// indoor_pano
	public static final String INDOOR_PANO = "indoor_pano"; // String

	public static final String POI_TYPE = "poitype"; // int

	/**
	 * POI_DISTANCE's text is just "distance", with no poi prefix, so any other value written under
	 * the plain text "distance" in the same container would replace it.
	 */
	public static final String POI_DISTANCE = "distance"; // String

	public static final String POI_STYLE = "poiStyle"; // int

	// poi的图片的url
	public static final String IMAGE_URL = "ImageUrl"; // String

	/**
	 * These seven keys use short lower-case texts with no type comment; each text is its
	 * constant's name in lower case with the underscores dropped.
	 */
	public static final String QID = "qid";
	public static final String PLACE_NAME = "placename";
	public static final String PLACE_DEEP_URL = "placedeepurl";
	public static final String PLACE_RATE = "placerate";
	public static final String TEL = "tel";
	public static final String STRATEGY = "strategy";
	public static final String PRICE = "price";

	// 传递placeTitle
	public static final String PLACE_TITLE = "PlaceTitle";
	// 传递placeType
	public static final String PLACE_TYPE = "PlaceType";

	// 排序筛选返回处理
	public static final String SORT_INDEX = "SortIndex";
	// 排序筛选返回处理
	public static final String TYPE_INDEX = "TypeIndex";
	// 一级筛选返回处理
	public static final String SCOPE_ONE_LEVEL_INDEX = "ScopeOneLevelIndex";
	// 二级筛选返回处理
	public static final String SCOPE_TWO_LEVEL_INDEX = "ScopeTwoLevelIndex";
	// 一级分类返回处理
	public static final String TYPE_ONE_LEVEL_INDEX = "TypeOneLevelIndex";
	// 二级分类返回处理
	public static final String TYPE_TWO_LEVEL_INDEX = "TypeTwoLevelIndex";
	// 搜索框从哪里传递过来的
	public static final String SEARCH_FROM = "SearchFrom";
	// 是否有搜索框
	public static final String SEARCH_TYPE = "SearchType";
	// 是否有距离筛选
	public static final String DISTANCE_INDEX = "DistanceIndex";
	// 分页
	public static final String PAGE_INDEX = "PageIndex";
	// 原始搜索中心点坐标
	public static final String ORG_SEARCH_CENTER_X = "org_search_center_x";
	public static final String ORG_SEARCH_CENTER_Y = "org_search_center_y";

	public static final String SEARCH_RADIUS = "SearchRadius";

	/**
	 * 逆地址搜索回来的数据
	 */
	public static final String LEFT_BOTTOM_PT_X = "LeftBottomPtX";

	/**
	 * Together with LEFT_BOTTOM_PT_X and the two RIGHT_TOP keys, these four carry the x and y of
	 * two corner points, so all four are needed to rebuild the area.
	 */
	public static final String LEFT_BOTTOM_PT_Y = "LeftBottomPtY";

	public static final String RIGHT_TOP_PT_X = "RightTopPtX";

	public static final String RIGHT_TOP_PT_Y = "RightTopPtY";

	/*
	 * 运维反馈参数
	 * 
	 * @{
	 */
	public final static String NODE_START_NAME = "nodeStartName"; // 起点名称

	public final static String NODE_END_NAME = "nodeEndName"; // 终点名称
	/** @} */

	public static class BackParams {
		// 用来设置标题栏是否有返回按钮
		public static final String IS_BACK_ENABLE = "IsBackEnable"; // String

		// 用来保存是否从二级页面回来
		public static final String BACK_FROM_SEARCH = "BackFromSearch"; // String
		/**
		 * The BackParams keys are separate texts from the outer FROM_SEARCH, FROM_PB and FROM_JSON
		 * keys ("BackFromSearch" versus "fromsearch"), so a value sent on the way in isn't seen on
		 * the way back under these names.
		 */
		public static final String BACK_FROM_PB = "BackFromPb"; // String
		public static final String BACK_FROM_JSON = "BackFromJson"; // String

		public static final String BACK_POI_UID = "BackPoiUid"; // String
		/**
		 * BACK_POI_INDEX is an int while BACK_POI_UID is a String, matching POI_INDEX and UID in
		 * the outer class.
		 */
		public static final String BACK_POI_INDEX = "BackPoiIndex"; // int

		/**
		 * The nested UPLOAD_PIC_SUCCESS declared next has the text "UploadPicSuccess", unlike the
		 * outer class's "upload_pic_success", so the writer and the reader must qualify the name
		 * with the same class.
		 */
		public static final String BACK_SEARCH_TYPE = "BackSearchType";// int

		// 用来标记是否上传过图片
		public static final String UPLOAD_PIC_SUCCESS = "UploadPicSuccess";
	}
}
