/*
 * Forwards guidance, route-planning, cruise and display requests to a native guidance engine.
 * Nearly every method passes its arguments, prefixed with a stored guidance handle, to the
 * matching JNIGuidanceControl call and returns the native result unchanged. The handle lives in a
 * static field that is read from BNaviEngineManager when an instance is built and again in reload,
 * so every instance shares it and the most recent read wins for all of them.
 * getVectorExpandMapInfo is the only method that passes the map handle instead. getRouteResult is
 * the only one that reshapes a result. Many methods take caller-owned Bundles or one-element
 * arrays that the native side fills as out-parameters.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanTime;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class GuidanceControl {
	/**
	 * Static, so one value is shared by every instance; it stays 0 until the first construction
	 * and is overwritten by each later construction or reload call.
	 */
	private static int mGuidanceHandle = 0;
	/**
	 * Each instance owns its own native bridge object, but all of them address the engine through
	 * the shared static handle.
	 */
	private JNIGuidanceControl mJNIGuidance = null;

	public GuidanceControl() {
		mJNIGuidance = new JNIGuidanceControl();
		// The handle is captured once here and not re-read on each call, so if the engine manager
		// later issues a new guidance handle, reload must run before further calls or they keep
		// using the old value.
		mGuidanceHandle = BNaviEngineManager.getInstance().getGuidanceHandle();
	}

	/**
	 * 在诱导引擎里设置起始点的位置
	 * 
	 * @param x
	 *            : 起点经度
	 * @param y
	 *            : 起点纬度
	 */
	public boolean setStartPos(final int x, final int y) {
		// Coordinates go to the engine exactly as given, with no unit conversion or range check
		// here.
		return mJNIGuidance.SetStartPos(mGuidanceHandle, x, y);
	}

	/**
	 * 在诱导引擎里设置起始点的位置
	 * 
	 * @param node
	 *            : 起点
	 */
	public boolean setStartPos(final RoutePlanNode node) {
		// This overload uses a separate native entry that takes the whole node rather than two
		// integers.
		return mJNIGuidance.SetStartPosNav(mGuidanceHandle, node);
	}

	/**
	 * 在诱导引擎里设置终点的位置
	 * 
	 * @param array 终点集合
	 */
	public boolean setDestsPos(final ArrayList<GeoPoint> array) {

		// The caller's list is handed to native code directly, not copied on the Java side.
		return mJNIGuidance.SetDestsPos(mGuidanceHandle, array);
	}

	/**
	 * 在诱导引擎里设置终点的位置
	 * 
	 * @param array 终点集合
	 */
	public boolean setDestsPosNav(final ArrayList<RoutePlanNode> array) {

		return mJNIGuidance.SetDestsPosNav(mGuidanceHandle, array);
	}

	/**
	 * 获取剩余终点个数
	 * 
	 * @param remained
	 *            : 剩余终点个数
	 */
	public boolean getDestsRemained(final int[] remained) {

		// The count lands in the caller's array; the boolean only reports whether the native call
		// succeeded.
		return mJNIGuidance.GetDestsRemained(mGuidanceHandle, remained);
	}

	/**
	 * 算路
	 * 
	 * @param calcMode
	 *            算路方式
	 * @param netMode
	 *            是否重新算路
	 * @param naviCalcTime
	 *            : [OUT]算路耗时信息
	 */

	public int calcRoute(final int calcMode, final boolean netMode,
			final RoutePlanTime naviCalcTime) {
		// Unlike most neighbours this returns the native int result rather than a boolean, and
		// naviCalcTime is filled in place.
		return mJNIGuidance.CalcRoute(mGuidanceHandle, calcMode, netMode,
				naviCalcTime);
	}

	/**
	 * 选定路线
	 * 
	 * @param routeIndex
	 *            选定路线的Index
	 */
	public boolean selectRoute(final int routeIndex) {

		return mJNIGuidance.SelectRoute(mGuidanceHandle, routeIndex);
	}

	/**
	 * 设置定位类型
	 * 
	 * @param locateType
	 *            定位类型,0:GPS 1：基站
	 */
	public boolean setLocateMode(final int locateType) {

		// The int goes through unchecked, so any value other than those listed is passed on as is.
		return mJNIGuidance.SetLocateMode(mGuidanceHandle, locateType);
	}

	/**
	 * 获取定位类型
	 * 
	 * @return int 定位类型
	 */
	public int getLocateMode() {

		return mJNIGuidance.GetLocateMode(mGuidanceHandle);
	}

	/**
	 * 刷新路线
	 */
	public boolean refreshRoute() {

		return mJNIGuidance.RefreshRoute(mGuidanceHandle);
	}

	/**
	 * 开始导航数据处理
	 */
	public boolean startRouteGuide() {
		// Start, stop, pause and resume all act on the shared handle, so calls from different
		// instances affect the same guidance session.
		return mJNIGuidance.StartRouteGuide(mGuidanceHandle);
	}

	/**
	 * 结束导航数据处理
	 */
	public boolean stopRouteGuide() {
		return mJNIGuidance.StopRouteGuide(mGuidanceHandle);
	}

	/**
	 * 诱导引擎内部暂停
	 */
	public boolean pauseRouteGuide() {
		return mJNIGuidance.PauseRouteGuide(mGuidanceHandle);
	}

	/**
	 * 诱导引擎内部从暂停中恢复
	 */
	public boolean resumeRouteGuide() {
		return mJNIGuidance.ResumeRouteGuide(mGuidanceHandle);
	}

	/**
	 * 设置是否浏览状态,true进入浏览状态,false退出浏览状态
	 */
	public boolean setBrowseStatus(final boolean bIsBrowseStatus) {
		return mJNIGuidance.SetBrowseStatus(mGuidanceHandle, bIsBrowseStatus);
	}

	/**
	 * 返回是否浏览状态
	 */
	public boolean isBrowseStatus() {

		return mJNIGuidance.IsBrowseStatus(mGuidanceHandle);
	}

	/**
	 * 设置诱导过程中速度
	 */
	public boolean setGuidanceSpeed(final int nSpeed) {
		// The speed value is passed unchanged; its unit is set by the native engine.
		return mJNIGuidance.SetGuidanceSpeed(mGuidanceHandle, nSpeed);
	}

	/**
	 * 获取地图渲染引擎当前显示的地图信息
	 * 
	 * @param data
	 *            地图渲染引擎当前显示的地图信息
	 */
	public boolean getSimpleMapInfo(final Bundle data) {
		// The Bundle is caller-owned and filled in place; its contents are valid only when true is
		// returned.
		return mJNIGuidance.GetSimpleMapInfo(mGuidanceHandle, data);
	}

	/**
	 * 获取车当前所在道路名称
	 * 
	 * @param bundle
	 *            道路名称
	 */
	public boolean getCurRoadName(final Bundle bundle) {
		return mJNIGuidance.GetCurRoadName(mGuidanceHandle, bundle);
	}

	/**
	 * 触发gps定位数据变化
	 * 
	 * @param longtitude
	 * 
	 * @param latitude
	 * @param speed
	 * @param bearing
	 * @param accuracy
	 * @param altitude
	 */
	public boolean triggerGPSDataChange(final int longtitude,
			final int latitude, final float speed, final float bearing,
			final float accuracy, final float altitude) {

		// Coordinates are ints and the motion values are floats, matching the native signature;
		// the parameter name spelling is kept as it stands.
		return mJNIGuidance.TriggerGPSDataChange(mGuidanceHandle, longtitude,
				latitude, speed, bearing, accuracy, altitude);
	}

	/**
	 * 获取路线结果信息
	 * 
	 * @param calcRouteMode
	 *            算路方式
	 * @return 失败时为null
	 */
	public Bundle getRouteResult(final int calcRouteMode) {
		Bundle bundle = new Bundle();
		// A fresh Bundle is filled by native code; on a false result it is dropped and null
		// returned, so callers must null-check and lose anything partly written.
		if (!mJNIGuidance.GetRouteResult(mGuidanceHandle, calcRouteMode, bundle)) {
			bundle = null;
		}
		return bundle;
	}

	/**
	 * 路线显示方式
	 * 
	 * @param rotateMode
	 *            方式
	 */
	public boolean setRotateMode(final int rotateMode) {
		return mJNIGuidance.SetRotateMode(mGuidanceHandle, rotateMode);
	}

	/**
	 * 删除路线
	 */
	public boolean removeRoute() {
		return mJNIGuidance.RemoveRoute(mGuidanceHandle);
	}

	/**
	 * 所有路线路况不足时返回true,部分不足false
	 */
	public boolean getLackOfData(final boolean[] data) {
		// The flag lands in the caller's array; the returned boolean is the native call's own
		// result.
		return mJNIGuidance.GetLackOfData(mGuidanceHandle, data);
	}

	/**
	 * 设置光栅图文件路径
	 * 
	 * @param path
	 */
	public void setRasterExpandMapPath(String path) {
		mJNIGuidance.SetRasterExpandMapPath(mGuidanceHandle, path);
	}

	/**
	 * 检测imagePath是否是resPack加载的图
	 * 
	 * @param imgPath
	 * @return true表示是resPack加载的图
	 */
	public boolean isImageInResPack(String imgPath) {
		return mJNIGuidance.IsImageInResPack(mGuidanceHandle, imgPath);
	}

	/**
	 * 获取光栅图二级资源图的byte数据。
	 * 
	 * @param filePath
	 * @param dpi
	 */
	public byte[] getRasterExpandMapImage(String filePath, int dpi) {
		// The image bytes come straight from native code with no null or length check here.
		return mJNIGuidance.GetRasterExpandMapImage(mGuidanceHandle, filePath,
				dpi);
	}

	/**
	 * 获取光栅图信息
	 * 
	 * @param data
	 */
	public boolean getRasterExpandMapInfo(Bundle data) {
		return mJNIGuidance.GetRasterExpandMapInfo(mGuidanceHandle, data);
	}

	/**
	 * 获取路口模型数据
	 * 
	 * @param data
	 */
	public boolean getDirectBoardInfo(Bundle data) {
		return mJNIGuidance.GetDirectBoardInfo(mGuidanceHandle, data);
	}

	/**
	 * 获取放大图数据，使用地图句柄
	 * 
	 * @param data
	 */
	public boolean getVectorExpandMapInfo(Bundle data) {
		int mapHandle = BNaviEngineManager.getInstance().getMapHandle();
		// Fetched fresh from the engine manager on every call rather than stored, so this method
		// is unaffected by the stored guidance handle and by reload.
		return mJNIGuidance.GetVectorExpandMapInfo(mapHandle, data);
	}

	/**
	 * 获取HUD数据
	 * 
	 * @param data
	 */
	public boolean getHUDData(Bundle data) {
		return mJNIGuidance.GetHUDData(mGuidanceHandle, data);
	}

	/**
	 * 获取高速信息
	 * 
	 * @param data
	 */
	public boolean getHighWayInfo(Bundle data) {
		return mJNIGuidance.GetHighWayInfo(mGuidanceHandle, data);
	}

	/**
	 * 获取当前诱导过程汽车在地图上显示位置
	 * 
	 * @param outX
	 * @param outY
	 */
	public boolean getCarPoint(final int[] outX, final int[] outY) {
		// Both coordinates are written into caller-supplied arrays; read them only after a true
		// result.
		return mJNIGuidance.GetCarPoint(mGuidanceHandle, outX, outY);
	}

	/**
	 * 获取当前诱导过程中车辆信息
	 * 
	 * @param bundle
	 */
	public boolean getVehicleInfo(final Bundle bundle) {
		return mJNIGuidance.GetVehicleInfo(mGuidanceHandle, bundle);
	}

	/**
	 * 获取当前过程的辅助剩余距离
	 */
	public int getAssistRemainDist() {
		// Returned as a raw int with no failure signal apart from whatever value the engine
		// chooses.
		return mJNIGuidance.GetAssistRemainDist(mGuidanceHandle);
	}

	/**
	 * 放大到路径最佳比例尺。
	 */
	public boolean zoomToRouteBound() {
		return mJNIGuidance.ZoomToRouteBound(mGuidanceHandle);
	}

	/**
	 * 路线指定索引缩放地图。
	 */
	public boolean zoomToRouteNodeBound(int index) {
		return mJNIGuidance.ZoomToRouteNodeBound(mGuidanceHandle, index);
	}

	/**
	 * 设置地图比例尺等级
	 * 
	 * @param nLevel
	 */
	public boolean setUserMapScale(int nLevel) {
		return mJNIGuidance.SetUserMapScale(mGuidanceHandle, nLevel);
	}

	/**
	 * 设置导航轨迹到文件
	 */
	public boolean setGpsTrackFile(String path) {
		return mJNIGuidance.SetGpsTrackFile(mGuidanceHandle, path);
	}

	/**
	 * 指定从文件加载起点信息
	 * 
	 * @param filename
	 */
	public boolean setStartPosFromFile(String filename) {
		return mJNIGuidance.SetStartPosFromFile(mGuidanceHandle, filename);
	}

	/**
	 * 指定从文件加载终点信息
	 * 
	 * @param filename
	 */
	public boolean setDestsPosFromFile(String filename) {
		return mJNIGuidance.SetDestsPosFromFile(mGuidanceHandle, filename);
	}

	/**
	 * 获取汽车图标旋转的角度
	 * 
	 * @return double
	 */
	public double GetCarRotateAngle() {
		// Several methods from here on keep capitalised names matching their native counterparts;
		// the angle is returned without conversion.
		return mJNIGuidance.GetCarRotateAngle(mGuidanceHandle);
	}

	/**
	 * 传入Sensor数据
	 */
	public void UpdateSensor(final double accx, final double accy,
			final double accz, final double heading, final double pitch,
			final double roll) {
		// The six sensor readings are forwarded in this exact order, so swapping parameters here
		// would feed the engine the wrong axes.
		mJNIGuidance.UpdateSensor(mGuidanceHandle, accx, accy, accz, heading,
				pitch, roll);
	}

	/**
	 * 用来决定引擎是否对HUD进行处理
	 * 
	 * @param enable
	 */
	public void setHUDEnabled(boolean enable) {
		mJNIGuidance.setHUDEnabled(mGuidanceHandle, enable);
	}

	/**
	 * 进入全屏预览：全程预览
	 */
	public void ZoomToFullView(final int type) {
		mJNIGuidance.ZoomToFullView(mGuidanceHandle, type);
	}

	/**
	 * 设置全程预览状态
	 */
	public void SetFullViewState(final boolean b) {
		mJNIGuidance.SetFullViewState(mGuidanceHandle, b);
	}

	/**
	 * 导航算路参数设置
	 */
	public void SetCalcRouteNetMode(final int netmode) {
		// The int mode here differs from the boolean netMode taken by calcRoute; both go straight
		// through.
		mJNIGuidance.SetCalcRouteNetMode(mGuidanceHandle, netmode);
	}

	/**
	 * 设置引擎的播报模式
	 */
	public void setVoiceMode(final int voiceMode) {
		mJNIGuidance.SetVoiceMode(mGuidanceHandle, voiceMode);
	}

	/**
	 * 是否播报超速信息
	 */
	public void SetOverspeedSpeak(final boolean b) {
		mJNIGuidance.SetOverspeedSpeak(mGuidanceHandle, b);
	}

	/**
	 * 是否播报其他摄像信息
	 */
	public void SetOtherCameraSpeak(final boolean b) {
		mJNIGuidance.SetOtherCameraSpeak(mGuidanceHandle, b);
	}

	/**
	 * 是否播报直行播报
	 */
	public void SetStraightSpeak(final boolean b) {
		mJNIGuidance.SetStraightSpeak(mGuidanceHandle, b);
	}

	/**
	 * 开启/关闭路况 true:开启 false:关闭
	 */
	public void EnableRoadCondition(final boolean b) {
		mJNIGuidance.EnableRoadCondition(mGuidanceHandle, b);
	}

	/**
	 * 导航路线优化\限制
	 */
	public void SetRouteSpec(final boolean b) {
		mJNIGuidance.SetRouteSpec(mGuidanceHandle, b);
	}

	/**
	 * 取消算路
	 */
	public void CancelCalcRoute(final int requestID) {
		// The requestID is passed through; this wrapper does not track which requests are
		// outstanding.
		mJNIGuidance.CancelCalcRoute(mGuidanceHandle, requestID);
	}

	/**
	 * 给引擎添加OperatorTrace数据信息， 格式 必须是operatortrace，在诱导开始前调用
	 */
	public void SetTrackData(final Bundle caseBundle) {
		// Because the engine reads this data when guidance begins, it has to be set before
		// startRouteGuide.
		mJNIGuidance.SetTrackData(mGuidanceHandle, caseBundle);
	}

	/**
	 * 获取避让信息
	 */
	public boolean GetAvoidInfo() {
		return mJNIGuidance.GetAvoidInfo(mGuidanceHandle);
	}

	/**
	 * 获取避让tips提示信息
	 */
	public String GetAvoidTips() {
		return mJNIGuidance.GetAvoidTips(mGuidanceHandle);
	}

	/**
	 * 取得当前算路方式的收费模式
	 * 
	 * @param eRoutePlanMode
	 *            算路方式
	 */
	public boolean GetRouteTollMode(int eRoutePlanMode) {
		// The mode argument selects which plan's toll setting is queried; the current handle is
		// still required.
		return mJNIGuidance.GetRouteTollMode(mGuidanceHandle, eRoutePlanMode);
	}

	/**
	 * 让引擎将诱导信息post播报
	 */
	public boolean ManualPlaySound() {
		return mJNIGuidance.ManualPlaySound(mGuidanceHandle);
	}

	/**
	 * 子引擎重载
	 */
	public void reload() {
		// Only the static handle is refreshed and the bridge object is kept, so the new handle
		// takes effect for every instance at once.
		mGuidanceHandle = BNaviEngineManager.getInstance().getGuidanceHandle();
	}

	/**
	 * 获取当前算路结果
	 */
	public boolean getRouteData(final Bundle bundle) {
		return mJNIGuidance.GetRouteData(mGuidanceHandle, bundle);
	}

	/**
	 * 开始巡航
	 */
	public boolean startRouteCruise() {
		// Cruise start and stop use the same shared handle as route guidance.
		return mJNIGuidance.StartRouteCruise(mGuidanceHandle);
	}

	/**
	 * 停止巡航
	 */
	public boolean stopRouteCruise() {
		return mJNIGuidance.StopRouteCruise(mGuidanceHandle);
	}

	/**
	 * 设置巡航的播报模式
	 */
	public boolean setCruiseSetting(final Bundle bundle) {
		return mJNIGuidance.SetCruiseSetting(mGuidanceHandle, bundle);
	}

	/**
	 * 设置是否模糊线算路
	 */
	public boolean setIsMrslRoute(boolean bIsMrsl, String strRoadKey) {
		// The road key string is forwarded alongside the flag without checks.
		return mJNIGuidance.SetIsMrslRoute(mGuidanceHandle, bIsMrsl, strRoadKey);
	}


	/**
	 * 设置导航PV统计状态
	 */
	public boolean setNaviPVStat(boolean bIsTurnMapMode) {
		return mJNIGuidance.SetNaviPVStat(mGuidanceHandle, bIsTurnMapMode);
	}

	/**
	 * 设置算路统计地址
	 */
	public boolean setRoutePlanStatistcsUrl(String url) {
		// The URL is passed as given, with no validation on the Java side.
		return mJNIGuidance.SetRoutePlanStatistcsUrl(mGuidanceHandle, url);
	}

}
