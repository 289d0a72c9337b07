package com.baidu.nplatform.comjni.map.basemap;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

/**
 * Native method declarations only. The library that implements them must already be loaded,
 * because this class loads none itself; calling any method first throws UnsatisfiedLinkError. Most
 * methods take the map handle as their first int argument.
 */
public class JNIBaseMap {
	/**
	 * 设置整个地图的状态
	 * @param MapHandle
	 * @param inBundle
	 * @return
	 */
	public native boolean SetMapStatus(int MapHandle, Bundle inBundle);	
	/**
	 * 获取整个地图的状态
	 * @param MapHandle
	 * @param outBundle
	 * @return
	 */
	public native boolean GetMapStatus(int MapHandle, Bundle outBundle);	
	/**
	 * 设置回调
	 * @param MapHandle
	 * @param pCallback
	 * @return
	 */
	public native int SetCallback(int MapHandle, BaseMapCallback pCallback);
	/**
	 * 设置中心点
	 * @param MapHandle
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public native boolean Locate(int MapHandle, int longitude, int latitude);
	/**
	 * 移动
	 * @param MapHandle
	 * @param fromX
	 * @param fromY
	 * @param toX
	 * @param toY
	 * @return
	 */
	public native boolean Move(int MapHandle, int fromX, int fromY, int toX, int toY);
	/**
	 * Moves to one target point, unlike Move, which takes a start point and an end point.
	 */
	public native boolean MoveTo(int MapHandle, int toX, int toY);
	/**
	 * 
	 * @param MapHandle
	 * @param nAnimTime	: 动画过程的时间，单位：ms
	 * @param bSetPos	: 是否设置新的坐标点，true：设置， false：不设置
	 * @param toX		: 移动终点X坐标
	 * @param toY       : 移动终点Y坐标
	 * @param nLevel    : 地图的缩放级别，-1：使用当前级别，>=0：设定的Level值
	 * @param nRotate	: 地图的旋转角度，-1：是使用当前角度，>=0：设定的旋转角度
	 * @param nOverlook	: 地图的俯视角度，-1：是使用当前角度，>=0：设定的俯视角度
	 * @return
	 */
	public native boolean AnimationTo(int MapHandle, int nAnimTime, boolean bSetPos, int toX, int toY, int nLevel, int nRotate, int nOverlook);	
	
	/**
	 * 地图放大
	 * @param MapHandle
	 * @return
	 */
	public native boolean ZoomIn(int MapHandle);
	/**
	 * 地图缩小
	 * @param MapHandle
	 * @return
	 */
	public native boolean ZoomOut(int MapHandle);
	/**
	 * The level is a float here and in SetLevel.
	 */
	public native boolean Zoom(int MapHandle, float level);
	public native boolean ZoomOutByPos(int MapHandle, int scrX, int scrY);
	public native boolean ZoomInByPos(int MapHandle, int scrX, int scrY);
	public native boolean ZoomToBound(int MapHandle, Bundle bundle);
	public native boolean ZoomToTrajectory(int MapHandle);

	public native boolean SetLevel(int MapHandle, float level);
	/**
	 * Returns a float level, matching the float that SetLevel and Zoom take.
	 */
	public native float GetZoomLevel(int MapHandle);
	/**
	 * 设置旋转角度
	 * @param MapHandle
	 * @param angle
	 * @return
	 */
	public native boolean SetRotateAngle(int MapHandle, int angle);
	/**
	 * Returns a float, while SetRotateAngle takes an int.
	 */
	public native float GetRotateAngle(int MapHandle);
	/**
	 * Takes an int angle, while GetTurnAngle returns a float.
	 */
	public native boolean SetTurnAngle(int MapHandle,int angle);
	public native float GetTurnAngle(int MapHandle);
	/**
	 * 获取当前地图中心点坐标
	 * @param MapHandle
	 * @param outX 经度
	 * @param outY 纬度
	 * @return
	 */
	public native boolean GetCenterPoint(int MapHandle, int[] outX, int[] outY);		
	/**
	 * 旋转地图
	 * @param MapHandle
	 * @param angle 旋转角度
	 * @return
	 */
	public native boolean Rotate(int MapHandle, int angle);
	
	/**
	 * Returns an object built on the native side for the item near the screen point.
	 */
	public native MapItem SelectItem(int MapHandle, int scrX, int scrY, int radius);
	/**
	 * 把指定图层的itemId聚焦
	 * @param MapHandle
	 * @param layerType 图层类型
	 * @param itemId item的index 
	 * @param bFocus true：聚焦， false：非聚焦
	 * @return
	 */
	public native boolean FocusItem(int MapHandle, int layerType, int itemId, boolean bFocus);
	
	/**
	 * 设置风格模式
	 * @param MapHandle
	 * @param style
	 * @return
	 */
	public native boolean SetStyleMode(int MapHandle, int style);
	/**
	 * Selects the layer by type; ShowLayerByID selects it by layer ID.
	 */
	public native boolean ShowLayer(int MapHandle, int layerType, boolean bShow);
	/**
	 * Selects the layer by ID, not by type.
	 */
	public native boolean ShowLayerByID(int MapHandle, int layerID, boolean bShow);
	/**
	 * 更新指定的图层
	 * @param MapHandle
	 * @param layerType 图层类型
	 * @return
	 */
	public native boolean UpdateLayer(int MapHandle, int layerType);
	
	/**
	 * The ID form of UpdateLayer.
	 */
	public native boolean UpdateLayerByID(int MapHandle, int layerID);
	public native boolean UpdataBaseLayers(int MapHandle);
	public native boolean LayerIsShow(int MapHandle, int nLayerID);
	/**
	 * Returns an int, which AppBaseMap passes through unchanged.
	 */
	public native int AddLayer(int MapHandle, int eUpdateType, int ulTimerEscap, String strTag);
	public native int RemoveLayer(int MapHandle, int iLayerID);
	public native boolean ClearLayer(int MapHandle, int layerType);
	/**
	 * The ID form of ClearLayer.
	 */
	public native boolean ClearLayerByID(int MapHandle, int layerID);
	public native boolean SaveScreen(int MapHandle, String strPath);
	/**
	 * The outputs are written into the caller's arrays.
	 */
	public native boolean GetGeoPosByScreenPos(int MapHandle, int    inX, int    inY, int[] outX, int[] outY);
	/**
	 * Output arrays follow the same rule as GetGeoPosByScreenPos.
	 */
	public native boolean GetScreenPosByGeoPos(int MapHandle, int    inX, int    inY, int[] outX, int[] outY);
	public native boolean ResetImageRes(int MapHandle);	
	public native boolean AddPopupData(int MapHandle, Bundle bundle);
	/**
	 * Returns void, unlike AddPopupData and RemoveItemData.
	 */
	public native void AddItemData(int MapHandle, Bundle bundle);
	public native boolean RemoveItemData(int MapHandle, Bundle bundle);
	public native boolean ResetCompassPosition(int MapHandle, int posX, int posY, int hideTime);
	/**
	 * OPENGL INIT
	 */
	public static native void GLInit();
	/**
	 * OPENGL RESIZE
	 * @param MapHandle
	 * @param w
	 * @param h
	 * @param x
	 * @param y
	 * @param mapOft
	 */
	public static native void GLResize(int MapHandle, int w, int h, int x, int y, int mapOft);
	/**
	 * OPENGL Draw
	 */
	public static native void GLDraw(int MapHandle);
	/**
	 * 导入多地图记录
	 * @return
	 */
	public native boolean ImportVmpMapRecord(int MapHandle);
	/**
	 * 移除城市对应的多地图记录
	 * @param ICityID
	 * @return
	 */
	public native boolean RemoveVmpMapRecord(int MapHandle, int ICityID);
	/**
	 * 地图消息处理函数
	 * @param message
	 * @param wParam
	 * @param lParam
	 * @return
	 */
	public native boolean MapProc(int message, int wParam, int lParam);
	/**
	 * 停止渲染
	 */
	public native void OnPause(int MapHandle);
	/**
	 * 恢复渲染
	 */
	public native void OnResume(int MapHandle);
	/**
	 * 切换实时路况层的显示
	 */
	public native void ShowTrafficMap(int MapHandle,boolean bShow);	
	/**
	 * 切换电子眼图层的显示
	 */
	public native void SwitchITSMode(int MapHandle,boolean mode);	
	/**
	 * Takes only the map handle and returns nothing.
	 */
	public native void SaveCache(int MapHandle);	
	/**
	 * 开始地图数据请求
	 */
	public native void StartMapDataRequest(int mapCtrlId);
	/**
	 * 停止地图数据请求
	 */
	public native void StopMapDataRequest(int mapCtrlId);
	//////////////////////////////////////////////////////////////地图跳到实景需要用到的接口
	/**
     * 跳转至实景
     * 
     * @param UID
     * @param strUserID
     * @return
     */    
 public  native boolean SwitchToStreetScapeWithUID(int mapCtrlId, String UID,String strUserID);
	
	
	/**
	 * 根据街景道路ID（sid）切换实景
	 * 
	 * @param strStreetID
	 * @return
	 */
	public native boolean SwitchStreetScapeWithStreedId(int mapCtrlId, String strStreetID);
	 /**
     * 获取当前街道信息
     * @param MapHandle
     * @param streetBundle
     * @param iid
     * @return
     */
 public native boolean GetCurrentStreetInfo(int MapHandle,Bundle streetBundle, String iid);
    /**
     * 取消跳转至实景
     * 
     * @param MapHandle
     * @return
     */
 public native boolean CancelMapJump(int MapHandle);
    
 /**
  * 获取当前道路id
  * 
  */
 public native String GetCurrentStreetId(int MapHandle);

    /**
     * 查询缩略图
     *
     * @param imageID
     *
     * @return
     */
	public  native boolean QueryThumbImage(int nMapHandle, String imageID);
	/**
	 * Takes only the map handle and returns a boolean.
	 */
	public  native boolean EnterStreetScapeWaitingMode(int MapHandle);
	
	public  native boolean IsInStreepScapeMode(int MapHandle);
	/**
	 * Takes only the map handle and returns a boolean.
	 */
	public native boolean IsRasterMapShowing(int MapHandle);
	/**
	 * @param MapHandle
	 * @return
	 */
	public  native boolean EnterStreetScapeMap(int MapHandle);
	/**
	 * @param MapHandle
	 * @return
	 */
	public  native boolean SetStreetPOIUID(int MapHandle, String strPoiUid);
	/**
	 * @param MapHandle
	 * @return
	 */
	public  native boolean GetNearlyObjIDStreet(int MapHandle, int iLayerID, long ptX,long ptY, StreetscapeInfoModel StreetscapeInfoModel,int nearlyRadius);
	/**
	 * @param MapHandle
	 * @return
	 */
	public  native boolean ExitStreetScapeMap(int MapHandle);
	
	/**
	 * The type value is passed as an int, with no checks in Java.
	 */
	public native boolean MouseEvent(int MapHandle, int x, int y,int type);
	/**
	 * Takes two ints for position, then two longs, in that order.
	 */
	public native void  DragMap(int MapHandle, int sx,int sy,int dx,int dy,long drawframe,long startdrawframe);
	public native void  SetDrawNaviLogo(int MapHandle, boolean bDrawLogo);

	/**
	 * Takes only the map handle.
	 */
	public native boolean SaveScreenToBuffer(int MapHandle);
	/**
	 * The Bitmap is supplied by the caller.
	 */
	public native boolean GetScreenShot(int MapHandle, int screenWidth, int screenHeight, int BaseMapScreenGap, Bitmap bmp);
	/**
	 * The Bitmap parameter is named mask here.
	 */
	public native boolean GetScreenMask(int MapHandle, int screenWidth, int screenHeight, int codeValue, int moveSpeed, boolean isFirstRequest, Bitmap mask);
	/**
	 * @param MapHandle
	 * @param bDrawHouse
	 * @return
	 */
	public native boolean SetDrawHouse(int MapHandle, boolean bDrawHouse);
	/**
	 * @param MapHandle
	 * @return
	 */
	public native boolean SetCharsetEncodeType(int MapHandle, boolean typeExisted);
	/**
	 * 释放共享地图数据
	 * @param MapHandle
	 * @param pPaam
	 * @param ppResult
	 * @return
	 */
	public native boolean ReleaseSharedMapData(int MapHandle, int pPaam, int ppResult);
	/**
	 * 更新共享地图数据
	 * @param MapHandle
	 * @param pPaam
	 * @param ppResult
	 * @return
	 */
	public native boolean UpdateShareMapData(int MapHandle, int pPaam, int ppResult);
	
	
}
