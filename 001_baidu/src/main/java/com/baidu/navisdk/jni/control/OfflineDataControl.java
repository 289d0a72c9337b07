/*
 * Wraps the native offline map-data manager behind one shared instance. Each public method reads
 * the data-manager handle from the engine manager on every call. Only when that handle is non-zero
 * does it forward the request, with the handle, to the JNI layer. With no handle, the int methods
 * return -1 (checkVer returns 0) and the boolean ones return false. The class also keeps a static
 * cache of entries reported with status 2. getItemTable or isProvinceDownload fills it,
 * removeDownloadData trims it, and isProvinceDownload reads it to decide whether a province and
 * the base package are both on the device.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.model.datastruct.OfflineUpdateInfo;

import java.util.ArrayList;

public class OfflineDataControl {
    /**
     * Created on the first getInstance call; that method is synchronized, so two threads calling
     * it at once still get a single instance.
     */
    private static OfflineDataControl mInstance = null;
    private JNIOfflineDataControl mJNIDataManagerControl = null;
    private BNaviEngineManager mNaviManager = null;

    /**
     * Becomes true once the downloaded-entry cache has been filled, which stops both getItemTable
     * and isProvinceDownload from filling it again. It is static, and nothing in this class sets
     * it back to false.
     */
    private static boolean bHaveGetDownload = false;
    /**
     * Shared cache of entries with status 2. getItemTable adds to it only once, isProvinceDownload
     * may fill it straight from the native layer, and removeDownloadProvince drops entries from
     * it.
     */
    private static ArrayList<OfflineDataInfo> mDownloadProvince = new ArrayList<OfflineDataInfo>();
    
    private OfflineDataControl() {
        mJNIDataManagerControl = new JNIOfflineDataControl();
        mNaviManager = BNaviEngineManager.getInstance();
    }

    public static synchronized OfflineDataControl getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineDataControl();
        }
        return mInstance;
    }

    /**
     * Returns false only when there is no handle, and then checkModel is left untouched. Otherwise
     * the native call fills a Bundle, and its integer flags newApp and newData (1 means true) and
     * its count are copied into checkModel. Missing keys default to 0, so they read as false and a
     * count of 0.
     */
    public boolean checkNewVer(CheckNewInfo checkModel,
            ApkInfo apkModel, int[] nDistrictID) {
        boolean bRet = true;
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            Bundle upStatusData = new Bundle();
            mJNIDataManagerControl.checkNewVer(dataManagerHandle, upStatusData, apkModel, nDistrictID);
            int newApp = upStatusData.getInt("newApp", 0);
            checkModel.mNewApp = newApp == 1 ? true : false;
            int newData = upStatusData.getInt("newData", 0);
            checkModel.mNewData = newData == 1 ? true : false;
            int nCount = upStatusData.getInt("count", 0);
            checkModel.mCount = nCount;
        } else {
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Forwards to native and returns its result, or -1 without a handle; the next four methods
     * follow the same pattern.
     */
    public int downloadDataRequest(int nId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.downloadDataRequest(dataManagerHandle, nId);
        }
        return -1;
    }
    
    public int downloadData(int nId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.downloadData(dataManagerHandle, nId);
        }
        return -1;
    }
    
    public int suspendDownloadData(int nId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.suspendDownloadData(dataManagerHandle, nId);
        }
        return -1;
    }
    
    public int removeDownloadData(int nId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
        	// The cached entry is removed before the native removal and whatever that call
        	// returns, so isProvinceDownload stops reporting this id right away.
        	removeDownloadProvince(nId);
        	return mJNIDataManagerControl.removeDownloadData(dataManagerHandle, nId);
        }
        return -1;
    }
    
    public int updateData(int nId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.updateData(dataManagerHandle, nId);
        }
        return -1;
    }
    
    /**
     * Fills mDownloadList with the native entries for the given status when a handle exists. The
     * first non-empty status-2 result is also copied into the shared cache, and the flag is set.
     * Because of that flag, later status-2 calls do not append the same entries again.
     */
    public int getItemTable(int mStatus, ArrayList<OfflineDataInfo> mDownloadList) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            mJNIDataManagerControl.getItemTable(dataManagerHandle, mStatus, mDownloadList);
        }
        // status 2: downloaded
        if (!bHaveGetDownload && mStatus == 2
                && mDownloadList != null
                && mDownloadList.size() > 0) {
            mDownloadProvince.addAll(mDownloadList);
            bHaveGetDownload = true;
        }
        return -1;
    }
    
    /**
     * nDistrictID and nCount are handed to native as output arrays; without a handle this returns
     * 0, unlike the other int methods.
     */
    public int checkVer(int[] nDistrictID, int[] nCount) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.checkVer(dataManagerHandle, nDistrictID, nCount);
        }
        return 0;
    }
    
    public int downLoadAppData() {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.downLoadAppData(dataManagerHandle);
        }
        return -1;
    }
    
    public int pauseAppDataDownLoad() {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.pauseAppDataDownLoad(dataManagerHandle);
        }
        return -1;
    }
    
    public int removeAppData() {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.removeAppData(dataManagerHandle);
        }
        return -1;
    }

    /**
     * iFileId and iCount are output arrays filled by the native call; false without a handle.
     */
    public boolean getProvinceMapFileId(int iProvinceId, int[] iFileId,
            int[] iCount) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.getProvinceMapFileId(dataManagerHandle, iProvinceId,
                    iFileId, iCount);
        }
        return false;
    }
    
    /**
     * If the cache is still unfilled, the native status-2 items are loaded straight into it. The
     * flag is set only when something came back, so an empty result is tried again on the next
     * call. The scan then needs a status-2 entry for id 0 and one for the requested id. With
     * entries {0, status 2} and {11, status 2}, asking for 11 gives true and asking for 12 gives
     * false. Asking for 0 gives true, because that one entry sets both flags.
     */
    public boolean isProvinceDownload(int nProvicneId) {
        boolean isLoadMap = false;
        boolean isLoadBasic = false;
    	if (!bHaveGetDownload) {
        	int dataManagerHandle = mNaviManager.getDataManagerHandle();
    		if (dataManagerHandle != 0) {
    			mJNIDataManagerControl.getItemTable(dataManagerHandle, 2,
    					mDownloadProvince);
    			bHaveGetDownload = mDownloadProvince.size() > 0;
    		}
    	}
    	
    	// province 0 is the base package; both it and the province must be downloaded
    	for (int i = 0; i < mDownloadProvince.size(); i++) {
    		if (mDownloadProvince.get(i).mProvinceId == 0
    				&& mDownloadProvince.get(i).mStatus == 2) {
    			isLoadBasic = true;
    		}
    		if (mDownloadProvince.get(i).mProvinceId == nProvicneId
    				&& mDownloadProvince.get(i).mStatus == 2) {
    			isLoadMap = true;
            }
        }
    	return isLoadBasic && isLoadMap;
    }
    
    /**
     * Drops cached status-2 entries whose id matches. It returns false only if the list is null,
     * and the field's static initializer gives it a list.
     */
    private boolean removeDownloadProvince(int nProvicneId) {
    	if(mDownloadProvince == null){
    		return false;
    	}
    	for (int i = 0; i < mDownloadProvince.size(); i++) {
    		if (mDownloadProvince.get(i).mProvinceId == nProvicneId
    				&& mDownloadProvince.get(i).mStatus == 2) {
    			mDownloadProvince.remove(i);
            }
        }
    	return true;
    }
    
    public boolean checkCitySpeakDataDownload(int provinceId, int nCityId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.checkCitySpeakDataDownload(dataManagerHandle, provinceId, nCityId);
        }
        return false;
    }

    public boolean renameProvinceData(int provinceId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.renameProvinceData(dataManagerHandle, provinceId);
        }
        return false;
    }

    public boolean cancelUpdateData(int provinceId) {
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0) {
            return mJNIDataManagerControl.cancelUpdateData(dataManagerHandle, provinceId);
        }
        return false;
    }

    public boolean copyProvinceMapData(int provinceId){
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle !=0){
            return mJNIDataManagerControl.CopyProvinceMapData(dataManagerHandle, provinceId);
        }
        return false;
    }

    /**
     * When a handle exists, copies the native counts stored under updatePoi and updateRp into
     * info. Bundle.getInt reads an absent key as 0.
     */
    public boolean GetUpdatedInfo(int provinceId, OfflineUpdateInfo info){
        int dataManagerHandle = mNaviManager.getDataManagerHandle();
        if (dataManagerHandle != 0){
            Bundle bundle = new Bundle();
            mJNIDataManagerControl.GetUpdatedInfo(dataManagerHandle, provinceId, bundle);
            info.mPOIUpCount = bundle.getInt("updatePoi");
            info.mRouteUpCount = bundle.getInt("updateRp");
        }
        return false;
    }
}
