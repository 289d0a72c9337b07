package com.baidu.nplatform.comjni.map.basemap;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

/**
 * Java-side wrapper over JNIBaseMap. Every call reads the map handle from BNaviEngineManager at
 * call time rather than caching it, so calls always use the engine's current handle.
 */
public class AppBaseMap {
    private JNIBaseMap mJniBaseMap = null;
    private BaseMapCallback mCallback = null;

    ///////////////////////////////////////////////////////////
    /// public
    ///////////////////////////////////////////////////////////
    // constructor.
    public AppBaseMap() {
        mJniBaseMap = new JNIBaseMap();
        mCallback = new BaseMapCallback();
        // The BaseMapCallback is handed to native code as soon as the object is built. The int
        // that SetCallback returns is not checked.
        mJniBaseMap.SetCallback(BNaviEngineManager.getInstance().getMapHandle(), mCallback);
    }

    /**
     * 创建地图
     * @return 创建成功返回true,否则返回false
     */
    public boolean Create() {
        // Does no work and always returns true; the constructor does all the setup.
        return true;
    }

    public void unInit() {
        // Only the JNI object is released. Any instance method called after this throws
        // NullPointerException, so this must be the last call.
        mJniBaseMap = null;
    }

    /**
     * 地图回调函数接口
     * @param pCallback 地图回调函数接口
     * @return  设置成功的结果
     */
    public boolean SetCallback(MapLayerDataInterface pCallback) {
        // A null interface is rejected here, before any native call.
        if (pCallback == null) {
            return false;
        }
        // The interface is attached to the BaseMapCallback made in the constructor, not passed to
        // JNIBaseMap directly.
        return mCallback.SetMapCallback(BNaviEngineManager.getInstance().getMapHandle(), pCallback);
    }

    /**
     * 设置中心点
     *
     * @param longitude 地图中心点经度
     * @param latitude  地图中心点纬度
     * @return
     */
    public boolean locate(int longitude, int latitude) {
        // Coordinates are ints, passed through unchanged.
        return mJniBaseMap.Locate(BNaviEngineManager.getInstance().getMapHandle(), longitude, latitude);
    }

    /**
     * 移动
     *
     * @param fromX 移动起点X坐标
     * @param fromY 移动起点Y坐标
     * @param toX   移动终点X坐标
     * @param toY   移动终点Y坐标
     * @return
     */
    public boolean move(int fromX, int fromY, int toX, int toY) {
        // Both points go to native code as given; no delta is computed here.
        return mJniBaseMap.Move(BNaviEngineManager.getInstance().getMapHandle(), fromX, fromY, toX, toY);
    }

    /**
     * 移动到指定点
     *
     * @param toX 移动终点X坐标
     * @param toY 移动终点Y坐标
     * @return
     */
    public boolean moveTo(int toX, int toY) {
        return mJniBaseMap.MoveTo(BNaviEngineManager.getInstance().getMapHandle(), toX, toY);
    }

    /**
     * 地图移动到指定点位，点位中心有动态放缩效果，
     *
     * @param nAnimTime : 动画过程的时间，单位：ms
     * @param bSetPos   : 是否设置新的坐标点，true：设置， false：不设置
     * @param toX       : 移动终点X坐标
     * @param toY       : 移动终点Y坐标
     * @param nLevel    : 地图的缩放级别，-1：使用当前级别，>=0：设定的Level值
     * @param nRotate   : 地图的旋转角度，-1：是使用当前角度，>=0：设定的旋转角度
     * @param nOverlook : 地图的俯视角度，-1：是使用当前角度，>=0：设定的俯视角度
     * @return
     */
    public boolean animationTo(int nAnimTime, boolean bSetPos, int toX, int toY, int nLevel, int nRotate, int nOverlook) {
        // The -1 values that keep the current level, rotation or overlook angle are passed through
        // as given and not checked here.
        return mJniBaseMap.AnimationTo(BNaviEngineManager.getInstance().getMapHandle(), nAnimTime, bSetPos, toX, toY, nLevel, nRotate, nOverlook);
    }

    /**
     * 放大
     *
     * @return
     */
    public boolean zoomIn() {
        return mJniBaseMap.ZoomIn(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 缩小
     *
     * @return
     */
    public boolean zoomOut() {
        return mJniBaseMap.ZoomOut(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 缩放
     *
     * @param zoom 缩放级别
     * @return
     */
    public boolean zoom(float zoom) {
        // Takes a float level, unlike the fixed steps of zoomIn and zoomOut.
        return mJniBaseMap.Zoom(BNaviEngineManager.getInstance().getMapHandle(), zoom);
    }


    /**
     * Zooms out around the given screen point instead of the map center.
     */
    public boolean zoomOutByPos(int scrX, int scrY) {
        return mJniBaseMap.ZoomOutByPos(BNaviEngineManager.getInstance().getMapHandle(), scrX, scrY);
    }

    /**
     * Zooms in around the given screen point instead of the map center.
     */
    public boolean zoomInByPos(int scrX, int scrY) {
        return mJniBaseMap.ZoomInByPos(BNaviEngineManager.getInstance().getMapHandle(), scrX, scrY);
    }

    /**
     * 地图区域Buond
     *
     * @return
     */
    public boolean zoomToBound(Bundle bundle) {
        // The bundle goes to native code as given; this class puts no keys in it.
        return mJniBaseMap.ZoomToBound(BNaviEngineManager.getInstance().getMapHandle(), bundle);
    }

    /**
     * 设置地图级别
     *
     * @param fLevel 地图级别
     * @return
     */
    public boolean setLevel(float fLevel) {
        return mJniBaseMap.SetLevel(BNaviEngineManager.getInstance().getMapHandle(), fLevel);
    }

    /**
     * 获取当前缩放级别
     *
     * @return 当前缩放级别
     */
    public float getZoomLevel() {
        return mJniBaseMap.GetZoomLevel(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 获取当前旋转角度
     *
     * @return 当前旋转角度
     */
    public float getRotateAngle() {
        return mJniBaseMap.GetRotateAngle(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 获取当前俯视角度
     *
     * @return 当前俯视角度
     */
    public float getTurnAngle() {
        return mJniBaseMap.GetTurnAngle(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 获取当前地图中心点坐标
     *
     * @param outX  经度
     * @param outY  纬度
     * @return
     */
    public boolean getCenterPoint(int[] outX, int[] outY) {
        // Results come back only through the arrays the caller passes in; the boolean reports
        // success.
        return mJniBaseMap.GetCenterPoint(BNaviEngineManager.getInstance().getMapHandle(), outX, outY);
    }


    /**
     * 根据屏幕x,y坐标获取item
     *
     * @return
     */
    public MapItem selectItem(int scrX, int scrY, int radius) {
        // The MapItem is built by native code. radius widens the hit area around the screen point.
        return mJniBaseMap.SelectItem(BNaviEngineManager.getInstance().getMapHandle(), scrX, scrY, radius);
    }

    /**
     * 把指定图层的itemId聚焦
     *
     * @param layerType 图层类型
     * @param itemId    item的index
     * @param bFocus    true：聚焦， false：非聚焦
     * @return
     */
    public boolean focusItem(int layerType, int itemId, boolean bFocus) {
        return mJniBaseMap.FocusItem(BNaviEngineManager.getInstance().getMapHandle(), layerType, itemId, bFocus);
    }

    /**
     * 设置风格模式
     *
     * @param style
     * @return
     */
    public boolean setStyleMode(int style) {
        return mJniBaseMap.SetStyleMode(BNaviEngineManager.getInstance().getMapHandle(), style);
    }

    /**
     * 图层是否显示
     *
     * @param layerType 图层类型
     * @param bShow     true：显示，false：隐藏
     * @return
     */
    public boolean showLayer(int layerType, boolean bShow) {
        return mJniBaseMap.ShowLayer(BNaviEngineManager.getInstance().getMapHandle(), layerType, bShow);
    }

    /**
     * 图层是否显示
     *
     * @param layerID 图层的ID
     * @param bShow   true：显示，false：隐藏
     * @return
     */
    public boolean showLayerByID(int layerID, boolean bShow) {
        return mJniBaseMap.ShowLayerByID(BNaviEngineManager.getInstance().getMapHandle(), layerID, bShow);
    }


    /**
     * 更新指定的图层
     *
     * @param layerType 图层类型
     * @return
     */
    public boolean updateLayer(int layerType) {
        return mJniBaseMap.UpdateLayer(BNaviEngineManager.getInstance().getMapHandle(), layerType);
    }

    /**
     * 更新指定的图层
     *
     * @param layerID 图层的ID
     * @return
     */
    public boolean updateLayerByID(int layerID) {
        return mJniBaseMap.UpdateLayerByID(BNaviEngineManager.getInstance().getMapHandle(), layerID);
    }

    /**
     * 更新底层图层
     *
     * @return
     */
    public boolean UpdataBaseLayers() {
        return mJniBaseMap.UpdataBaseLayers(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 指定的图层是否显示
     *
     * @param layerType 图层类型
     * @return
     */
    public boolean layerIsShow(int layerType) {
        return mJniBaseMap.LayerIsShow(BNaviEngineManager.getInstance().getMapHandle(), layerType);
    }

    /**
     * 增加图层
     *
     * @param eUpdateType   更新类型
     * @param ulTimerEscap  时间间隔
     * @param strTag        自定义图层标记
     * @return
     */
    public int AddLayer(int eUpdateType, int ulTimerEscap, String strTag) {
        // The int result comes straight from native code and is not checked here.
        return mJniBaseMap.AddLayer(BNaviEngineManager.getInstance().getMapHandle(), eUpdateType, ulTimerEscap, strTag);
    }

    /**
     * 移除图层
     *
     * @param iLayerID 图层ID
     * @return
     */
    public int RemoveLayer(int iLayerID) {
        // As with AddLayer, the int result is passed back without checks.
        return mJniBaseMap.RemoveLayer(BNaviEngineManager.getInstance().getMapHandle(), iLayerID);
    }

    /**
     * 清除指定的图层
     *
     * @param layerType 图层类型
     * @return true 清除成功，false 清除失败
     */
    public boolean clearLayer(int layerType) {
        return mJniBaseMap.ClearLayer(BNaviEngineManager.getInstance().getMapHandle(), layerType);
    }

    /**
     * 清除指定的图层
     *
     * @param layerID 图层ID
     * @return true 清除成功，false 清除失败
     */
    public boolean clearLayerByID(int layerID) {
        return mJniBaseMap.ClearLayerByID(BNaviEngineManager.getInstance().getMapHandle(), layerID);
    }

    /**
     * 保存屏幕到指定路径
     *
     * @param strPath 指定路径
     * @return
     */
    public boolean saveScreen(String strPath) {
        return mJniBaseMap.SaveScreen(BNaviEngineManager.getInstance().getMapHandle(), strPath);
    }

    /**
     * 根据屏幕坐标获取地理坐标点
     *
     * @param inX  输入屏幕X坐标
     * @param inY  输入屏幕Y坐标
     * @param outX 输出经度
     * @param outY 输出纬度
     * @return 获取成功返回true
     */
    public boolean getGeoPosByScreenPos(int inX, int inY, int[] outX, int[] outY) {
        // Screen to geographic coordinates. The outputs land in the caller's arrays, so they must
        // be allocated before the call.
        return mJniBaseMap.GetGeoPosByScreenPos(BNaviEngineManager.getInstance().getMapHandle(), inX, inY, outX, outY);
    }

    /**
     * 根据地理坐标获取屏幕坐标点
     *
     * @param inX  输入经度
     * @param inY  输入纬度
     * @param outX 输出X坐标
     * @param outY 输出Y坐标
     * @return 获取成功返回true
     */
    public boolean getScreenPosByGeoPos(int inX, int inY, int[] outX, int[] outY) {
        // The inverse of getGeoPosByScreenPos, with the same rules for the output arrays.
        return mJniBaseMap.GetScreenPosByGeoPos(BNaviEngineManager.getInstance().getMapHandle(), inX, inY, outX, outY);
    }

    /**
     * 重设资源
     */
    public void resetImageRes() {
        // The boolean from the native call is dropped, so callers cannot see failure.
        mJniBaseMap.ResetImageRes(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 添加气泡
     *
     * @param bundle
     */
    public void addPopupData(Bundle bundle) {
        // As with resetImageRes, the native boolean is dropped here.
        mJniBaseMap.AddPopupData(BNaviEngineManager.getInstance().getMapHandle(), bundle);
    }

    /**
     * 添加绘制数据
     *
     * @param bundle
     */
    public void AddItemData(Bundle bundle) {
        // The native call returns nothing, so there is no success status, unlike RemoveItemData.
        mJniBaseMap.AddItemData(BNaviEngineManager.getInstance().getMapHandle(), bundle);
    }

    /**
     * 移除绘制数据
     *
     * @param bundle
     * @return
     */
    public boolean RemoveItemData(Bundle bundle) {
        return mJniBaseMap.RemoveItemData(BNaviEngineManager.getInstance().getMapHandle(), bundle);
    }

    /**
     * 设置指南针位置
     *
     * @param posX     位置X
     * @param posY     位置Y
     * @param hideTime 隐藏时间
     */
    public void resetCompassPosition(int posX, int posY, int hideTime) {
        mJniBaseMap.ResetCompassPosition(BNaviEngineManager.getInstance().getMapHandle(), posX, posY, hideTime);
    }

    /**
     * OPENGL INIT
     */
    public static void glInit() {
        // GLInit is static and takes no map handle. glResize and glDraw read the current handle on
        // every call.
        JNIBaseMap.GLInit();
    }

    /**
     * OPENGL RESIZE
     *
     * @param w
     * @param h
     * @param x
     * @param y
     * @param mapOft
     */
    public static void glResize(int w, int h, int x, int y, int mapOft) {
        // Offsets and size are passed as ints, unchanged.
        JNIBaseMap.GLResize(BNaviEngineManager.getInstance().getMapHandle(), w, h, x, y, mapOft);
    }

    /**
     * OPENGL Draw
     */
    public static void glDraw() {
        JNIBaseMap.GLDraw(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 导入多地图记录
     *
     * @return
     */
    public boolean ImportVmpMapRecord() {
        // Uses the current map handle; no city is given, unlike RemoveVmpMapRecord.
        return mJniBaseMap.ImportVmpMapRecord(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 移除城市对应的多地图记录
     *
     * @param ICityID
     * @return
     */
    public boolean RemoveVmpMapRecord(int ICityID) {
        return mJniBaseMap.RemoveVmpMapRecord(BNaviEngineManager.getInstance().getMapHandle(), ICityID);
    }

    /**
     * 设置整个地图的状态
     *
     * @param inBundle
     * @return
     */
    public boolean SetMapStatus(Bundle inBundle) {
        return mJniBaseMap.SetMapStatus(BNaviEngineManager.getInstance().getMapHandle(), inBundle);
    }

    /**
     * 获取整个地图的状态
     *
     * @return 获取失败时返回null
     */
    public Bundle GetMapStatus() {
        // A fresh Bundle is filled by native code. On failure null is returned, not a partly
        // filled bundle.
        Bundle bundle = new Bundle();
        if (!mJniBaseMap.GetMapStatus(BNaviEngineManager.getInstance().getMapHandle(), bundle)) {
            bundle = null;
        }
        return bundle;
    }


    /**
     * 地图消息处理函数
     *
     * @param message
     * @param wParam
     * @param lParam
     * @return
     */
    public boolean MapMsgProc(int message, int wParam, int lParam) {
        // The only instance call that passes no map handle; the three ints go to native code as
        // given.
        return mJniBaseMap.MapProc(message, wParam, lParam);
    }

    /**
     * 停止渲染
     */
    public void onPause() {
        // Logs every pause at error level under the tag StreetscapePause, then stops rendering.
        LogUtil.e("StreetscapePause", "onPause");
        mJniBaseMap.OnPause(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 恢复渲染
     */
    public void onResume() {
        mJniBaseMap.OnResume(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 切换实时路况层的显示
     */
    public void ShowTrafficMap(boolean bShow) {
        mJniBaseMap.ShowTrafficMap(BNaviEngineManager.getInstance().getMapHandle(), bShow);
    }

    /**
     * 切换电子眼图层的显示
     */
    public void switchITSMode(boolean mode) {
        mJniBaseMap.SwitchITSMode(BNaviEngineManager.getInstance().getMapHandle(), mode);
    }

    public void SaveCache() {
        // Has no doc comment and no return value; the native result is not exposed.
        mJniBaseMap.SaveCache(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 开始地图数据请求
     */
    public void StartMapDataRequest() {
        mJniBaseMap.StartMapDataRequest(BNaviEngineManager.getInstance().getMapHandle());
    }


    /**
     * 停止地图数据请求
     */
    public void StopMapDataRequest() {
        mJniBaseMap.StopMapDataRequest(BNaviEngineManager.getInstance().getMapHandle());
    }

    //////////////////////////////////////////////////////////////地图跳到实景需要用到的接口

    /**
     * 跳转至实景
     *
     * @param UID
     * @param strUserID
     * @return
     */
    public boolean switchToStreetScapeWithUID(String UID, String strUserID) {
        return mJniBaseMap.SwitchToStreetScapeWithUID(BNaviEngineManager.getInstance().getMapHandle(), UID, strUserID);
    }

    /**
     * 根据街景道路ID（sid）切换实景
     *
     * @param strStreetID
     * @return
     */
    public boolean switchStreetScapeWithStreedId(String strStreetID) {
        return mJniBaseMap.SwitchStreetScapeWithStreedId(BNaviEngineManager.getInstance().getMapHandle(), strStreetID);
    }

    /**
     * 获取当前街道信息
     *
     * @param streetBundle
     * @param iid
     * @return
     */
    public boolean getCurrentStreetInfo(Bundle streetBundle, String iid) {
        // Street data is written into the bundle the caller supplies.
        return mJniBaseMap.GetCurrentStreetInfo(BNaviEngineManager.getInstance().getMapHandle(), streetBundle, iid);
    }

    /**
     * 取消跳转至实景
     *
     * @return
     */
    public boolean cancelMapJump() {
        return mJniBaseMap.CancelMapJump(BNaviEngineManager.getInstance().getMapHandle());
    }


    /**
     * 获取当前道路id
     */
    public String getCurrentStreetId() {
        return mJniBaseMap.GetCurrentStreetId(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 查询缩略图
     *
     * @param imageID
     * @return
     */
    public boolean queryThumbImage(String imageID) {
        return mJniBaseMap.QueryThumbImage(BNaviEngineManager.getInstance().getMapHandle(), imageID);
    }


    /**
     * 进入小窗口实景等待模式
     *
     * @return
     */
    public boolean enterStreetScapeWaitingMode() {
        return mJniBaseMap.EnterStreetScapeWaitingMode(BNaviEngineManager.getInstance().getMapHandle());
    }


    /**
     * 返回当前是否处于实景模式
     *
     * @return
     */
    public boolean isInStreepScapeMode() {
        return mJniBaseMap.IsInStreepScapeMode(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 进入实景模式
     */
    public boolean enterStreetScapeMap() {
        return mJniBaseMap.EnterStreetScapeMap(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 设置PoiUid
     */
    public boolean setStreetPOIUID(String strPoiUid) {
        return mJniBaseMap.SetStreetPOIUID(BNaviEngineManager.getInstance().getMapHandle(), strPoiUid);
    }

    /**
     * 根据点获取获取附近最近的点的sid
     */
    public boolean getNearlyObjIDStreet(int iLayerID, long ptX, long ptY, StreetscapeInfoModel StreetscapeInfoModel, int nearlyRadius) {
        // Takes long coordinates, unlike the int coordinates used elsewhere. The result is written
        // into the model object the caller passes.
        return mJniBaseMap.GetNearlyObjIDStreet(BNaviEngineManager.getInstance().getMapHandle(), iLayerID, ptX, ptY, StreetscapeInfoModel, nearlyRadius);
    }

    /**
     * 退出实景模式
     */
    public boolean exitStreetScapeMap() {
        return mJniBaseMap.ExitStreetScapeMap(BNaviEngineManager.getInstance().getMapHandle());
    }

    /**
     * 发生鼠标事件
     *
     * @param x    鼠标所在x坐标
     * @param y    鼠标所在y坐标
     * @param type 鼠标消息类型
     * @return
     */
    public boolean mouseEvent(int x, int y, int type) {
        return mJniBaseMap.MouseEvent(BNaviEngineManager.getInstance().getMapHandle(), x, y, type);
    }


    /**
     * 拖动地图
     */
    public void dragMap(int dx, int dy, int tx, int ty, long startTime, long endTime) {
        mJniBaseMap.DragMap(BNaviEngineManager.getInstance().getMapHandle(), dx, dy, tx, ty, startTime, endTime);
    }

    public boolean saveScreenToBuffer() {
        return mJniBaseMap.SaveScreenToBuffer(BNaviEngineManager.getInstance().getMapHandle());
    }

    public boolean getScreenShot(int screenWidth, int screenHeight, int BaseMapScreenGap, Bitmap bmp) {
        // The Bitmap is passed to native code with the given sizes; this class neither creates nor
        // sizes it.
        return mJniBaseMap.GetScreenShot(BNaviEngineManager.getInstance().getMapHandle(), screenWidth, screenHeight, BaseMapScreenGap, bmp);
    }


    /**
     * 获取地图的屏幕图像
     *
     * @param screenWidth
     * @param screenHeight
     * @param codeValue
     * @param moveSpeed
     * @param isFirstRequest
     * @param bmp
     * @return
     */
    public boolean getScreenMask(int screenWidth, int screenHeight, int codeValue, int moveSpeed, boolean isFirstRequest, Bitmap bmp) {
        // As with getScreenShot, the Bitmap and the flags go to native code as given.
        return mJniBaseMap.GetScreenMask(BNaviEngineManager.getInstance().getMapHandle(), screenWidth, screenHeight, codeValue, moveSpeed, isFirstRequest, bmp);
    }

    /**
     * @param bDrawHouse
     * @return
     */
    public boolean setDrawHouse(boolean bDrawHouse) {
        return mJniBaseMap.SetDrawHouse(BNaviEngineManager.getInstance().getMapHandle(), bDrawHouse);
    }

    public boolean SetCharsetEncodeType(boolean typeExisted) {
        return mJniBaseMap.SetCharsetEncodeType(BNaviEngineManager.getInstance().getMapHandle(), typeExisted);
    }

    /**
     * 释放共享地图数据
     *
     * @param pPaam
     * @param ppResult
     * @return
     */
    public boolean releaseSharedMapData(int pPaam, int ppResult) {
        // Both ints are passed to native code unchanged.
        return mJniBaseMap.ReleaseSharedMapData(BNaviEngineManager.getInstance().getMapHandle(), pPaam, ppResult);
    }

    /**
     * 更新共享地图数据
     *
     * @param pPaam
     * @param ppResult
     * @return
     */
    public boolean updateShareMapData(int pPaam, int ppResult) {
        // Both ints are passed to native code unchanged, as in releaseSharedMapData.
        return mJniBaseMap.UpdateShareMapData(BNaviEngineManager.getInstance().getMapHandle(), pPaam, ppResult);
    }

    /**
     * 查看全线
     *
     * @return
     */
    public boolean zoomToTrajectory() {
        return mJniBaseMap.ZoomToTrajectory(BNaviEngineManager.getInstance().getMapHandle());
    }


    public void setDrawNaviLogo(boolean bDrawLogo) {
        mJniBaseMap.SetDrawNaviLogo(BNaviEngineManager.getInstance().getMapHandle(), bDrawLogo);
    }
    

}
