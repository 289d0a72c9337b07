/*
 * Collects statistics event identifiers for verification, page entry, initialization, offline
 * resources, cruise, map, highway, route planning, navigation and voice recognition as public
 * static final String constants, grouped under the Chinese section comments. The class holds no
 * state and no methods; other code reads the fields by name. Each value is a String literal and
 * therefore a compile-time constant, so javac copies the literal into every class that references
 * the field, and a changed value reaches callers only after they are recompiled too. Keeping the
 * codes as strings also keeps leading zeros, as in "00124", which an int field would drop.
 */
package com.baidu.navisdk.util.common;

/**
 * 所有的统计ID放这里
 */
public class NaviStatConstants {

	// 校验
	public static final String STAT_EVENT_VERIFY = "31000";
	/**
	 * The verify group uses 31000 for the verify event itself and the next two codes for its
	 * outcomes: 31001 for success here and 31002 for failure on the next line. Nothing in this
	 * class checks that values are distinct, so two fields given the same literal would compile
	 * without complaint and carry the same identifier.
	 */
	public static final String STAT_EVENT_VERIFY_SUCC = "31001";
	/**
	 * Failure is a separate identifier rather than the verify code plus a label, so the outcome is
	 * carried by the event id itself.
	 */
	public static final String STAT_EVENT_VERIFY_FAILED = "31002";

	// 进入页面
	public static final String STAT_EVENT_ENTER_NAVI = "31010";
	/**
	 * The EDOG entry code sits one above STAT_EVENT_ENTER_NAVI, 31010 versus 31011, so page entry
	 * takes the 3101x block. The 310xx codes continue in blocks of ten: initialization at 3102x,
	 * highway mode at 3103x, route switching during navigation at 3105x and the cruise data
	 * entries at 3106x.
	 */
	public static final String STAT_EVENT_ENTER_EDOG = "31011";

	// 初始化
	public static final String STAT_EVENT_NAVI_INIT = "31020";
	/**
	 * Guidance initialization is one above STAT_EVENT_NAVI_INIT. No value is derived from another,
	 * so each must be written out literally; 31022 is the next code in this block not yet taken
	 * anywhere in the class.
	 */
	public static final String STAT_EVENT_GUIDANCE_INIT = "31021";

	/**
	 * 检查新版本
	 */
	public static final String OFFLINERES_VERUPDATE_CHECK = "00124";

	/**
	 * 版本升级忽略
	 */
	public static final String OFFLINERES_VERUPDATE_IGNORE = "00125";

	/**
	 * 版本升级
	 */
	public static final String OFFLINERES_VERSION_UPDATE = "00123";

	/**
	 * 进入离线地图主页
	 */
	public static final String OFFLINERES_ENTER_PAGE = "00107";

	/**
	 * 点击添加省份tab
	 */
	public static final String OFFLINERES_ADDPROVINCETAB_CLICK = "00108";

	/**
	 * 全部暂停
	 */
	public static final String OFFLINERES_SUPPENDALL = "00111";

	/**
	 * 全部下载
	 */
	public static final String OFFLINERES_DOWNLOADALL = "00112";
	/**
	 * 点击下载中条目
	 */
	public static final String OFFLINERES_DOWNLOADINGCELL_CLICK = "00113";
	/**
	 * 下载中-继续（暂停改继续）
	 */
	public static final String OFFLINERES_DOWNLOADINGCELL_CONTINUE_DOWNLOAD = "00114";
	/**
	 * 下载中-删除
	 */
	public static final String OFFLINERES_DOWNLOADINGCELL_DELETE = "00115";
	/**
	 * 下载中-暂停
	 */
	public static final String OFFLINERES_DOWNLOADINGCELL_SUPPEND = "00116";

	/**
	 * 点击已下载条目
	 */
	public static final String OFFLINERES_DOWNLOADEDCELL_CLICK = "00117";
	/**
	 * 已下载-删除
	 */
	public static final String OFFLINERES_DOWNLOADEDCELL_DELETE = "00118";
	/**
	 * 已下载-更新
	 */
	public static final String OFFLINERES_DOWNLOADEDCELL_UPDATE = "00119";

	/**
	 * 查询次数
	 */
	public static final String OFFLINERES_SEARCH_COUNT = "00120";

	/**
	 * 流量提示框-取消
	 */
	public static final String OFFLINERES_2G_TIP_CANCEL = "00121";

	/**
	 * 流量提示框-该页下载
	 */
	public static final String OFFLINERES_2G_TIP_OK = "00122";

	/**
	 * 全部更新
	 */
	public static final String OFFLINERES_UPDATEALL = "01301";

	// 百度地图sdk数据下载
	public static final String BSTATI_DATA_DOWNLOAD_SUCCESS = "00130";
	/**
	 * Update success takes 00131, right after download success at 00130. These are five-character
	 * strings with leading zeros, so "00131".equals("131") is false, and a caller that builds the
	 * id from the number 131 would not match this constant.
	 */
	public static final String BSTATI_DATA_UPDATE_SUCCESS = "00131";
	/**
	 * Download failure, 00132, closes this three-code SDK data block. The 0013x codes sit just
	 * above the offline-resource codes 00107 to 00125 declared earlier, while OFFLINERES_UPDATEALL
	 * breaks that range with 01301. Declaration order does not follow numeric order anywhere in
	 * the file, so finding a free code means scanning every field, not just the neighbouring
	 * lines.
	 */
	public static final String BSTATI_DATA_DOWNLOAD_FAIL = "00132";

	/**
	 * 离线数据管理入口按钮点击
	 */
	public static final String BSTATI_CRUISE_DATA_MANAGER = "31062";
	/**
	 * WIFI更新数据
	 */
	public static final String BSTATI_CRUISE_USE_ONLINE = "31060";

	/**
	 * 2G/3G更新数据
	 */
	public static final String BSTATI_CRUISE_USE_OFFLINE = "31061";


	/**
	 * WIFI的情况下，打开APP后点击确定
	 */
	public static final String BSTATI_DATA_WIFI_CONFIRM = "10190";
	/**
	 * WIFI的情况下，打开APP后点击取消
	 */
	public static final String BSTATI_DATA_WIFI_CANCEL = "10191";

	/* -----------------路况类------------------- */
	/**
	 * 巡航-节能模式
	 */
	public static final String BSTATI_CRUISE_SAVE_ENERGY = "10212";
	/**
	 * 巡航-地图模式图
	 */
	public static final String BSTATI_CRUISE_MAP_MODE = "10213";
	/**
	 * 巡航-播报助手
	 */
	public static final String BSTATI_CRUISE_VOICE_MODE = "10214";
	/**
	 * 巡航-电子眼开
	 */
	public static final String BSTATI_CRUISE_CAMERA_OPEN = "10217";
	/**
	 * 巡航-电子眼关
	 */
	public static final String BSTATI_CRUISE_CAMERA_CLOSE = "10218";
	/**
	 * 巡航-安全路线开(限行路线)
	 */
	public static final String BSTATI_CRUISE_SAFE_OPEN = "10219";
	/**
	 * 巡航-安全路线关
	 */
	public static final String BSTATI_CRUISE_SAFE_CLOSE = "10220";
	/**
	 * 巡航-主辅路分离,用户进入这个页面才统计
	 */
	public static final String BSTATI_CRUISE_MAIN_AUXILIARY_SHOW = "10221";
	/**
	 * 巡航-主辅路分离点击
	 */
	public static final String BSTATI_CRUISE_MAIN_AUXILIARY_CLICK = "10222";
	/**
	 * 巡航-（云策略）避开拥堵
	 */
	public static final String BSTATI_CRUISE_CLOUD_AVOID = "10223";
	/**
	 * 巡航-（云策略）违章路段
	 */
	public static final String BSTATI_CRUISE_BREAK_RULE = "10232";
	/**
	 * 巡航-（云策略）新手问答
	 */
	public static final String BSTATI_CRUISE_NEWER_QA = "10233";
	/**
	 * 巡航-（云策略）超速预警
	 */
	public static final String BSTATI_CRUISE_SPEED_LIMIT = "10230";
	/**
	 * 巡航-（云策略）红绿灯
	 */
	public static final String BSTATI_CRUISE_TRAFFIC_LIGHT = "10231";

	/*****************************HomeActivity界面点击*******************************/
	/**
	 * HomeActivity点击解析并显示出行环境信息
	 */
	public static final String BSTATI_CLICK_UPDATE_DATA = "10201";

	/**
	 * HomeActivity点击ITS按钮
	 */
	public static final String BSTATI_ITS_BUTTON_CLICK = "10058";
	/**
	 * HomeActivity ITS按钮开
	 */
	public static final String BSTATI_ITS_BUTTON_ON = "10059";
	/**
	 * HomeActivity ITS按钮关
	 */
	public static final String BSTATI_ITS_BUTTON_OFF = "10060";
	/**
	 * HomeActivity 地图收藏按钮点击
	 */
	public static final String BSTATI_MAP_FAV_CLICK = "10062";
	/**
	 * HomeActivity 点击热板街
	 */
	public static final String BSTATI_MAP_STREET_CLICK = "10063";

	/*****************************地图操作*******************************/
	/**
	 * 地图-手势放大
	 */
	public static final String BSTATI_MAP_GESTURE_ZOOMIN = "10045";
	/**
	 * 地图-手势缩小
	 */
	public static final String BSTATI_MAP_GESTURE_ZOOMOUT = "10046";
	/**
	 * 地图-按钮放大
	 */
	public static final String BSTATI_MAP_BTN_ZOOMIN = "10047";
	/**
	 * 地图-按钮缩小
	 */
	public static final String BSTATI_MAP_BTN_ZOOMOUT = "10048";
	/**
	 * 地图-双击
	 */
	public static final String BSTATI_MAP_DOUBLE_CLICK = "10049";
	/**
	 * 地图-点击POI
	 */
	public static final String BSTATI_MAP_CLICK_POI = "10050";
	/**
	 * 地图-长按
	 */
	public static final String BSTATI_MAP_LONG_CLICK = "10051";
	/**
	 * 地图-定位
	 */
	public static final String BSTATI_MAP_LOCATE = "10052";
	/**
	 * 地图-罗盘
	 */
	public static final String BSTATI_MAP_COMPASS = "10056";
	/**
	 * 地图-搜索
	 */
	public static final String BSTATI_MAP_SEARCH = "10057";

	/*****************************高速模式*******************************/
	/**
	 * 高速-切换到地图
	 */
	public static final String BSTATI_HIGHWAY_SWITCH_TO_MAP = "31030";
	/**
	 * 高速-切换到全屏
	 */
	public static final String BSTATI_HIGHWAY_SWITCH_TO_FULLSCREEN = "31031";
	/**
	 * 高速-进入高速模式
	 */
	public static final String BSTATI_HIGHWAY_ENTER_HIGHWAY_MODE = "31032";

	/*****************************导航中路线切换*******************************/
	/**
	 * 导航中-浏览路线
	 */
	public static final String BSTATI_NAVING_BROWSE_ROUTE = "31050";
	/**
	 * 导航中-切换路线
	 */
	public static final String BSTATI_NAVING_SWITCH_ROUTE = "31051";
	/**
	 * 导航中-切换到推荐路线
	 */
	public static final String BSTATI_NAVING_SWITCH_TO_RECOMMEND_ROUTE = "31052";
	/**
	 * 导航中-切换到最短距离路线
	 */
	public static final String BSTATI_NAVING_SWITCH_TO_MIN_DIST_ROUTE = "31053";
	/**
	 * 导航中-切换到最少收费路线
	 */
	public static final String BSTATI_NAVING_SWITCH_TO_MIN_TOLL_ROUTE = "31054";
	/**
	 * 导航中-切换到躲避拥堵路线
	 */
	public static final String BSTATI_NAVING_SWITCH_TO_AVOID_TRAFFICJAM = "31055";


	/*****************************算路界面点击*******************************/
	/**
	 * 算路-自动导航
	 */
	public static final String BSTATI_ROUTE_AUTO_NAVI = "20115";
	/**
	 * 算路-全览
	 */
	public static final String BSTATI_ROUTE_SHOW_ALL = "10108";
	/**
	 * 算路-推荐路线
	 */
	public static final String BSTATI_ROUTE_RECOM = "10109";
	/**
	 * 算路-最短距离
	 */
	public static final String BSTATI_ROUTE_SHORTEST_DIST = "10110";
	/**
	 * 算路-最少收费
	 */
	public static final String BSTATI_ROUTE_MIN_COST = "10111";
	/**
	 * 算路-躲避拥堵
	 */
	public static final String BSTATI_ROUTE_AVOID_TRAFFIC_JAM = "10112";
	/**
	 * 算路-模拟导航
	 */
	public static final String BSTATI_ROUTE_SIMULATION_NAVI = "10113";
	/**
	 * 算路-路线详情
	 */
	public static final String BSTATI_ROUTE_DETAIL_SHOW = "10114";
	/**
	 * 算路-开始导航
	 */
	public static final String BSTATI_ROUTE_START_NAVI = "10115";
	/**
	 * 模拟导航-暂停
	 */
	public static final String BSTATI_DEMONAVI_PAUSE = "10116";
	/**
	 * 模拟导航-恢复
	 */
	public static final String BSTATI_DEMONAVI_RESUME = "10117";
	/**
	 * 模拟导航-倍速
	 */
	public static final String BSTATI_DEMONAVI_SPEEDCONTROL = "10119";
	/**
	 * 模拟导航-切到傻瓜式
	 */
	public static final String BSTATI_DEMONAVI_ENTERCARBUTTON = "10120";
	/**
	 * 模拟导航-2d正北
	 */
	public static final String BSTATI_DEMONAVI_2D_NORTH = "10121";
	/**
	 * 模拟导航-3d车头
	 */
	public static final String BSTATI_DEMONAVI_3D_CAR = "10123";
	/**
	 * 导航-切到文字导航
	 */
	public static final String BSTATI_NAVI_SWITCHTO_TEXTMODE = "10124";
	/**
	 * 导航-切到地图模式
	 */
	public static final String BSTATI_NAVI_SWITCHTO_MAPMODE = "10125";


	/*****************************导航界面点击*******************************/
	/**
	 * 导航-车头朝上
	 */
	public static final String BSTATI_NAVI_CAR_BACK = "10126";
	/**
	 * 导航-正北朝上
	 */
	public static final String BSTATI_NAVI_2D_NORTH = "10127";
	/**
	 * 导航-车头朝上点击
	 */
	public static final String BSTATI_NAVI_3D_CAR = "10129";
	/**
	 * 导航-罗盘
	 */
	public static final String BSTATI_NAVI_COMPASS = "10130";
	/**
	 * 导航-比例尺
	 */
	public static final String BSTATI_NAVI_SCALE = "10131";
	/**
	 * 导航-放大
	 */
	public static final String BSTATI_NAVI_BTN_ZOOMIN = "10134";
	/**
	 * 导航-缩小
	 */
	public static final String BSTATI_NAVI_BTN_ZOOMOUT = "10135";
	/**
	 * 导航-更多
	 */
	public static final String BSTATI_NAVI_MORE = "10139";
	/**
	 * 导航-更多-路线偏好
	 */
	public static final String BSTATI_NAVI_MORE_ROUTE = "10140";

	/**
	 * 导航-剩余全览
	 */
	public static final String BSTATI_NAVI_CLICK_SHOW_REMAININFO = "10149";
	/**
	 * 导航-AR
	 */
	public static final String BSTATI_NAVI_AR = "10151";
	/**
	 * 导航-HUD
	 */
	public static final String BSTATI_NAVI_HUD = "10150";
	/**
	 * 导航-路况
	 */
	public static final String BSTATI_NAVI_RouteCondition_CLICK = "10152";
	/**
	 * 导航-路况-开
	 */
	public static final String BSTATI_NAVI_RouteCondition_ON = "10153";
	/**
	 * 导航-路况-关
	 */
	public static final String BSTATI_NAVI_RouteCondition_OFF = "10154";
	/**
	 * 导航-超速预警
	 */
	public static final String BSTATI_NAVI_OVERSPEED_CLICK = "10155";
	/**
	 * 导航-超速预警-开
	 */
	public static final String BSTATI_NAVI_OVERSPEED_OPEN = "10156";
	/**
	 * 导航-超速预警-关
	 */
	public static final String BSTATI_NAVI_OVERSPEED_CLOSE = "10157";
	/**
	 * 导航-直线行驶
	 */
	public static final String BSTATI_NAVI_STRAIGHT_CLICK = "10158";
	/**
	 * 导航-直线行驶点击-开
	 */
	public static final String BSTATI_NAVI_STRAIGHT_OPEN = "10159";
	/**
	 * 导航-直线行驶点击-关
	 */
	public static final String BSTATI_NAVI_STRAIGHT_CLOSE = "10160";
	/**
	 * 导航-安全播报
	 */
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_SAFE = "10161";
	/**
	 * 导航-简洁播报
	 */
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_SIMPLE = "10162";
	/**
	 * 导航-播报静音
	 */
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_MUTE = "10163";
	/**
	 * 导航-路线详情
	 */
	public static final String BSTATI_NAVI_MORE_ROUTEDETAIL = "10164";
	/**
	 * 导航-查看所有路线
	 */
	public static final String BSTATI_NAVI_MORE_ROUTE_PLAN = "10165";
	/**
	 * 导航-回到起点
	 */
	public static final String BSTATI_NAVI_MORE_GETBACK = "10166";
	/**
	 * 导航-搜索周边
	 */
	public static final String BSTATI_NAVI_MORE_SEARCHAROUND = "10167";
	/**
	 * 偏航
	 */
	public static final String BSTATI_NAVI_YAW = "10168";
	/**
	 * 偏航重算失败
	 */
	public static final String BSTATI_NAVI_YAW_FAIL = "10169";

	/*****************************退出导航*******************************/
	/**
	 * 退出导航
	 */
	public static final String BSTATI_NAVI_MORE_EXIT = "10146";

	/**
	 * 退出导航确认
	 */
	public static final String BSTATI_NAVI_QUIT_CONFIRM = "20180";

	/**
	 * 退出导航取消
	 */
	public static final String BSTATI_NAVI_QUIT_CANCEL = "20181";

	/*****************************导航数据*******************************/
	/**
	 * 导航结束按钮“退出”
	 */
	public static final String BSTATI_NAVI_BACK_QUIT = "20171";

	/**
	 * 从起算到退出导航的时间
	 */
	public static final String BSTATI_NAVI_DURATION = "20169";

	/**
	 * 从进入AR到退出AR的时间
	 */
	public static final String BSTATI_NAVI_AR_DURATION = "20170";

	/**
	 * 导航平均时长
	 */
	public static final String BSTATI_NAVI_AVERAGE_DURATION = "20182";
	/*****************************算路数据*******************************/
	/**
	 * 算路总次数
	 */
	public static final String BSTATI_RP_COUNT = "20172";
	/**
	 * 算路完成时间
	 */
	public static final String BSTATI_RP_AVERAGE_DURATION = "20183";

	/**
	 * 请求规划成功次数
	 */
	public static final String BSTATI_RP_SUCCESS = "20173";

	/**
	 * 请求规划失败次数
	 */
	public static final String BSTATI_RP_FAIL = "20174";

	/**
	 * 出现偏航且重算成功的次数
	 */
	public static final String BSTATI_RP_YAWING_SUCCESS = "20175";

	/**
	 * 出现偏航且重算失败的次数
	 */
	public static final String BSTATI_RP_YAWING_FAIL = "20176";

	/**
	 * 途径点使用
	 */
	public static final String BSTATI_RP_VIA_COUNT = "20177";

	/**
	 * 使用在线算路次数
	 */
	public static final String BSTATI_RP_ONLINE = "20178";

	/**
	 * 使用在线算路，请求成功的次数
	 */
	public static final String BSTATI_RP_ONLINE_SUCCESS = "20179";

	/**
	 * 离线算路偏航请求次数
	 */
	public static final String BSTATI_RP_OFFLINE_YAWING = "30002";

	/**
	 * 在线算路偏航请求次数
	 */
	public static final String BSTATI_RP_ONLINE_YAWING = "30001";

	/**
	 * 离线算路响应时间（针对请求规划成功的用户）
	 */
	public static final String BSTATI_RP_OFFLINE_RESPONSE_DURATION = "30003";

	/**
	 * 在线算路只返回rc次数
	 */
	public static final String BSTATI_RP_RESULT_SUCCESS_ONLY_RC = "30031";

	/**
	 * 在线算路响应时间（针对请求规划成功的用户）
	 */
	public static final String BSTATI_RP_ONLINE_RESPONSE_DURATION = "30004";

	/**
	 * 在线----最少收费请求次数
	 */
	public static final String BSTATI_RP_ONLINE_MIN_TOLL = "30006";

	/**
	 * 在线----最短用时请求次数
	 */
	public static final String BSTATI_RP_ONLINE_RECOMMEND = "30005";

	/**
	 * 在线----最短里程请求次数
	 */
	public static final String BSTATI_RP_ONLINE_MIN_DIST = "30007";

	/**
	 * 在线----躲避拥堵请求次数
	 */
	public static final String BSTATI_RP_ONLINE_AVOID_TAFFICJAM = "30008";

	/**
	 * 离线----最少收费请求次数
	 */
	public static final String BSTATI_RP_OFFLINE_MIN_TOLL = "30010";

	/**
	 * 离线----最短用时请求次数
	 */
	public static final String BSTATI_RP_OFFLINE_RECOMMEND = "30009";

	/**
	 * 离线----最短里程请求次数
	 */
	public static final String BSTATI_RP_OFFLINE_MIN_DIST = "30011";

	/**
	 * 离线请求不到结果
	 */
	public static final String BSTATI_RP_OFFLINE_FAIL = "30012";

	/**
	 * 在线----最短用时请求不到结果次数
	 */
	public static final String BSTATI_RP_ONLINE_RECOMMEND_FAIL = "30017";

	/**
	 * 在线请求不到结果，其中包含“极端”的三种
	 */
	public static final String BSTATI_RP_ONLINE_FAIL = "30016";


	/**
	 * 离线----最短用时请求不到结果次数
	 */
	public static final String BSTATI_RP_OFFLINE_RECOMMEND_FAIL = "30013";

	/**
	 * 在线----最短里程请求不到结果次数
	 */
	public static final String BSTATI_RP_ONLINE_MIN_DIST_FAIL = "30018";

	/**
	 * 离线----最短里程请求不到结果次数
	 */
	public static final String BSTATI_RP_OFFLINE_MIN_DIST_FAIL = "30014";

	/**
	 * 在线----躲避拥堵请求不到结果次数
	 */
	public static final String BSTATI_RP_ONLINE_AVOID_TAFFICJAM_FAIL = "30020";

	/**
	 * 在线----最少收费请求不到结果次数
	 */
	public static final String BSTATI_RP_ONLINE_MIN_TOLL_FAIL = "30019";

	/**
	 * 离线----最少收费请求不到结果次数
	 */
	public static final String BSTATI_RP_OFFLINE_MIN_TOLL_FAIL = "30015";

	/**
	 * 版本过低结果次数
	 */
	public static final String BSTATI_RP_RESULT_FAIL_LOW_VERSION = "30021";

	/**
	 * 版本过高/错误结果次数
	 */
	public static final String BSTATI_RP_RESULT_FAIL_WRONG_VERSION = "30022";

	/**
	 * 起点不存在
	 */
	public static final String BSTATI_RP_RESULT_FAIL_NO_START = "30023";

	/**
	 * 终点不存在
	 */
	public static final String BSTATI_RP_RESULT_FAIL_NO_STOP = "30024";

	/**
	 * 坐标格式错误
	 */
	public static final String BSTATI_RP_RESULT_FAIL_WRONG_COORD = "30025";

	/**
	 * 重算失败
	 */
	public static final String BSTATI_RP_RESULT_FAIL_CALC_FAIL = "30026";

	/**
	 * 服务器异常
	 */
	public static final String BSTATI_RP_RESULT_FAIL_SERVER_UNUSUAL = "30027";

	/**
	 * 返回正常，解析失败
	 */
	public static final String BSTATI_RP_RESULT_FAIL_PARSE_FAIL  = "30028";

	/**
	 * 途经点重复
	 */
	public static final String BSTATI_RP_RESULT_FAIL_WAYPOINT_DUPLICATE = "30029";

	/**
	 * 网络错误
	 */
	public static final String BSTATI_RP_RESULT_FAIL_NET_ERR = "30030";

	/**
	 * 重算取消
	 */
	public static final String BSTATI_RP_RESULT_FAIL_CALC_CANCEL = "30032";

	/**
	 * 起点偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_START_DEVIATE = "30033";

	/**
	 * 终点1偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST1_DEVIATE = "30034";

	/**
	 * 终点2偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST2_DEVIATE = "30035";

	/**
	 * 终点3偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST3_DEVIATE = "30036";

	/**
	 * 终点4偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST4_DEVIATE = "30037";

	/**
	 * 终点5偏离过大
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST5_DEVIATE = "30038";

	/**
	 * 起终点太近
	 */
	public static final String BSTATI_RP_RESULT_FAIL_TOO_CLOSE = "30039";

	/**
	 * 底图数据不存在
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DATA_LACK = "30040";

	// ASR统计代码
	/**
	 * 语音识别中
	 */
	public static final String ASR_RG_RECOGNIZING = "50001";
	/**
	 * 语音识别成功
	 */
	public static final String ASR_RG_RECOGNIZING_SUCESS = "50002";
	/**
	 * 语音识别失败
	 */
	public static final String ASR_RG_RECOGNIZING_FAIL = "50003";
	/**
	 * 长按唤醒配置
	 */
	public static final String ASR_RG_LONGPRESS = "50004";
	/**
	 * 空闲唤醒
	 */
	public static final String ASR_RG_WAKEUP = "50005";
	/**
	 * 剩余距离
	 */
	public static final String ASR_RG_REST_DISTANCE = "50006";
	/**
	 * 剩余时间
	 */
	public static final String ASR_RG_REST_TIME = "50007";
	/**
	 * 引导道路
	 */
	public static final String ASR_RG_GUIDE_STREET = "50008";
	/**
	 * 当前道路
	 */
	public static final String ASR_RG_CURRENT_STREET = "50009";
	/**
	 * 引导距离
	 */
	public static final String ASR_RG_GUIDE_DISTANCE = "50010";
	/**
	 * 引导方向
	 */
	public static final String ASR_RG_GUIDE_DIRECTION = "50011";
	/**
	 * 重复播报
	 */
	public static final String ASR_RG_REPEAT = "50012";
	/**
	 * 全览状态
	 */
	public static final String ASR_RG_VIEW_MODE = "50013";
	/**
	 * 全览翻转
	 */
	public static final String ASR_RG_VIEW_FULL = "50014";
	/**
	 * 指南针开关
	 */
	public static final String ASR_RG_COMPASS = "50015";
	/**
	 * 缩放使用
	 */
	public static final String ASR_RG_ZOOM = "50016";
	/**
	 * 音量调节
	 */
	public static final String ASR_RG_VOLUNE = "50017";
	/**
	 * ASR算路成功后再导航
	 */
	public static final String ASR_RG_ROUTE = "50018";
	/**
	 * ASR算路后就返回
	 */
	public static final String ASR_RG_BACK = "50019";

	/**
	 * 到达
	 */
	public static final String ASR_RG_ARRIVE = "50020";

	/**
	 * 简洁播报
	 */
	public static final String ASR_RG_SIMPLE_SAFE = "50021";

	/**
	 * 超速预警
	 */
	public static final String ASR_RG_OVERSPEED = "50022";

	/**
	 * 直线行驶
	 */
	public static final String ASR_RG_STRAIT = "50023";

	/**
	 * 路况
	 */
	public static final String ASR_RG_TMC = "50024";

	/**
	 * 剩余全览
	 */
	public static final String ASR_RG_SPACE = "50025";

	/**
	 * 主辅路
	 */
	public static final String ASR_RG_MAIN_SIDE = "50026";
}
