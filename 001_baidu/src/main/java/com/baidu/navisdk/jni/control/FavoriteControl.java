package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIFavoriteControl;
import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;

/**
 * Singleton over JNIFavoriteControl. Every operation reads the favorites handle from
 * BNaviEngineManager on each call and returns -1 when that handle is 0.
 */
public class FavoriteControl {
	/**
	 * 类实例
	 */
	private static FavoriteControl mInstance;
	/**
	 * JNI控制类实例
	 */
	private JNIFavoriteControl mJNIFavoriteControl;
	/**
	 * 上次分配的收藏点id
	 */
	private int mLastPoiId = 0;
	/**
	 * 要追加的数据中key
	 */
	private final static String	KEY_LONGITUDE	= "longitude";
	private final static String	KEY_LATITUDE	= "latitude";
	private final static String	KEY_NAME		= "name";
	private final static String	KEY_ALIAS		= "alias";
	private final static String	KEY_DESC		= "desc";
	private final static String	KEY_ADDR		= "addr";
	private final static String	KEY_TELS		= "tels";
	private final static String	KEY_ID			= "poiId";
	private final static String	KEY_TYPE		= "type";
	/**
	 * 常量
	 */
	private final static int	MAX_NUM_OF_POI	= 200;						// 最大收藏点个数
	private final static int	TYPE_ALL		= 0x03;						// 返回常去地点和收藏地点
	
	/**
	 * 构造函数
	 */
	private FavoriteControl () {
		
		mJNIFavoriteControl = new JNIFavoriteControl();
	}
	
	/**
	 * @return 单例
	 */
	public static FavoriteControl getInstance () {
		
		if (mInstance == null) {
			mInstance = new FavoriteControl();
		}
		
		return mInstance;
	}
	
	/**
	 * 添加一个收藏点
	 * 
	 * @param poiItem
	 *            poi对象(传入)
	 * @return 0-失败, -1-句柄无效, -2-已达上限, 大于0使用该id
	 */
	public int addPOI (FavoritePoi poiItem) {
		int nRet = 0;
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		Bundle outData = new Bundle();
		// Counting with TYPE_ALL makes the 200 limit cover both kinds together. The call's result
		// is not checked, and a Bundle without "count" yields 0, so the add goes ahead.
		mJNIFavoriteControl.getPOICnt(handle, TYPE_ALL, outData);
		
		int nCnt = outData.getInt("count",0);
		
		if (nCnt < MAX_NUM_OF_POI) {
			// The id is the current time in whole seconds cast to int, e.g. 1,500,000,000,123 ms
			// becomes 1,500,000,000; if that is not above the last id given out, the last id plus
			// one is used. It is written into poiItem before the native add, so the
			// caller's object keeps it even when the add fails and 0 is returned.
			int nId = (int) (System.currentTimeMillis() / 1000);
			if (nId <= mLastPoiId) {
				nId = mLastPoiId + 1;
			}
			mLastPoiId = nId;
			poiItem.mId = nId;
			Bundle bundle = new Bundle();
			bundle.putInt("poiId", poiItem.mId);
			bundle.putInt("type", poiItem.mType);
			bundle.putInt("longitude", poiItem.mStPos.getLongitudeE6());
			bundle.putInt("latitude", poiItem.mStPos.getLatitudeE6());
			bundle.putString("name", poiItem.mStrName);
			bundle.putString("alias", poiItem.mStrAlias);
			bundle.putString("desc", poiItem.mStrDesc);
			bundle.putString("addr", poiItem.mStrAddr);
			bundle.putString("tels", poiItem.mStrTels);
			
			// Only a native result of 0 counts as success; any other value leaves nRet at 0.
			if (mJNIFavoriteControl.addPOI(handle, bundle) == 0) {
				nRet = poiItem.mId;
			}
			
		} else {
			nRet = -2;
		}
		return nRet;
	}
	
	/**
	 * 删除一个收藏点
	 * 
	 * @param unID
	 *            收藏点id
	 */
	public int removePOI (int unID) {
		
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		
		return mJNIFavoriteControl.removePOI(handle, unID);
	}
	
	/**
	 * 修改一个收藏点，PoiID不能修改，其他参数均可修改
	 * 
	 * @param poi
	 *            poi对象(传入)
	 */
	public int modifyPOI (FavoritePoi poi) {
		
		int nRet = 0;
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		Bundle bundle = new Bundle();
		// Uses the same keys as addPOI. The id picks the entry to update and is sent unchanged.
		bundle.putInt(KEY_ID, poi.mId);
		bundle.putInt(KEY_TYPE, poi.mType);
		bundle.putInt(KEY_LONGITUDE, poi.mStPos.getLongitudeE6());
		bundle.putInt(KEY_LATITUDE, poi.mStPos.getLatitudeE6());
		bundle.putString(KEY_NAME, poi.mStrName);
		bundle.putString(KEY_ALIAS, poi.mStrAlias);
		bundle.putString(KEY_DESC, poi.mStrDesc);
		bundle.putString(KEY_ADDR, poi.mStrAddr);
		bundle.putString(KEY_TELS, poi.mStrTels);
		
		nRet = mJNIFavoriteControl.modifyPOI(handle, bundle);
		return nRet;
	}
	
	/**
	 * 根据名称查找一个收藏点
	 * 
	 * @param inName
	 *            要查找的的名称(传入)
	 * @param outName
	 *            找到的对象(传出)
	 * @return 是否存在该poi, 0 不存在
	 */
	public int findPOIByName (Bundle inName, FavoritePoi outName) {
		
		return 0;
	}
	
	/**
	 * 获取指定类型的收藏点个数
	 * 
	 * @return 个数, -1 失败
	 */
	public int getPOICnt (int nType) {
		
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		
		Bundle outData = new Bundle();
		int ret = mJNIFavoriteControl.getPOICnt(handle, nType, outData);
		
		if (ret == 0) {
			
        	// A Bundle without "count" yields 0 here, not -1.
        	return outData.getInt("count",0);
        } else {
        	return -1;
        }
	}
	
	/**
	 * 按类型和索引获取一个收藏点，结果填入poiItem
	 */
	public int getPOIByIdx (int nType, int nIdx, FavoritePoi  poiItem) {
		
		int ret = 0;
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		
		Bundle outData = new Bundle();
		ret = mJNIFavoriteControl.getPOIByIdx(handle, nType, nIdx, outData);
		
		// Fields are copied even when ret is non-zero. Absent keys give 0 for ints and null for
		// strings, and those values overwrite poiItem.
		poiItem.mId = outData.getInt("poiId");
    	poiItem.mType = outData.getInt("type");
    	poiItem.mStPos.setLongitudeE6(outData.getInt("longitude"));
    	poiItem.mStPos.setLatitudeE6(outData.getInt("latitude"));
    	poiItem.mStrName = outData.getString("name");
    	poiItem.mStrAlias = outData.getString("alias");
    	poiItem.mStrDesc = outData.getString("desc");
    	poiItem.mStrAddr = outData.getString("addr");
    	poiItem.mStrTels = outData.getString("tels");
    	
		return ret;
	}
	
	/**
	 * 获取指定类型的全部收藏点
	 * 
	 * @return 个数, -1 失败
	 */
	public int getPOIByType (int nType, ArrayList<FavoritePoi> poiItemList) {
		
		int ret = 0;
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		// A one-element array carries the count out of the native call.
		int[] nCount = new int[1];
		ret = mJNIFavoriteControl.getPOIByType(handle, nType, poiItemList, nCount);
		
		if (ret == 0) {
			return nCount[0];
		}else{
			return -1;
		}
	}
	
	/**
	 * 根据POIID查找一个收藏点
	 * 
	 * @param unID
	 *            要查找的的poi Id(传入)
	 * @param outName
	 *            找到的对象(传出)
	 * @return 是否存在该poi, 0 不存在
	 */
	public int getPOIByID (int unID, Bundle outName) {
		
		return 0;
	}
	
	/**
	 * 根据名称和位置查找一个收藏点
	 * 
	 * @param longitude
	 *            要查找的的位置经度
	 * @param latitude
	 *            要查找的的位置纬度
	 * @param strName
	 *            要查找的的名称(传入)
	 * @return poi id, 0 不存在, -1 句柄无效
	 */
	public int findPOIByNameAndPostion(int longitude, int latitude, String strName){
		
		int retId = 0;
		
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		
		Bundle inBundle = new Bundle();
		inBundle.putInt("longitude", longitude);
		inBundle.putInt("latitude", latitude);
		inBundle.putString("name", strName);
		Bundle outBundle = new Bundle();
		// Any non-zero native result is reported as 0, the same as "not found".
		int ret = mJNIFavoriteControl.findIsPOIExist(handle, inBundle, outBundle);

		if (ret == 0) {
			int poiId = outBundle.getInt("poiId");
			retId = poiId;
		}
		
		return retId;
	}
}
