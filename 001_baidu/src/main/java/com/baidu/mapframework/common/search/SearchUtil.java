package com.baidu.mapframework.common.search;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: search util</p>
 */
public class SearchUtil {


	/**
	 *
	 * @Description: get poi background urls
	 * @param mapStatus
	 * @return
	 */
	public static String[] getPoiBkgUrl(MapStatus mapStatus) {
		// Tile span for the zoom level. The level is truncated to an int. For example, level 16
		// gives 2^2 = 4, so nn = 1024.
		double fPeriod = (Math.pow(2, 18 - (int) mapStatus.level));
		ArrayList<String> strXY = new ArrayList<String>();
		MapStatus.GeoBound mBound = mapStatus.geoRound;
		int nn = (int) (256 * fPeriod);
		int xL = (int) mBound.left;
		// Java integer division truncates toward zero, so negative values step down by one. For
		// example, -100 / 1024 = 0, which becomes -1.
		if (xL < 0)
			xL = xL / nn - 1;
		else
			xL = xL / nn;
		int yU = (int) mBound.top;
		if (yU < 0)
			yU = yU / nn - 1;
		else
			yU = yU / nn;
		int xR = (int) mBound.right;
		if (xR < 0)
			xR = xR / nn - 1;
		else
			xR = xR / nn;
		int yD = (int) mBound.bottom;
		if (yD < 0)
			yD = yD / nn - 1;
		else
			yD = yD / nn;
		int cnt = 0;
		// Builds "x_y" tile keys, column by column, with rows running from yD to yU. At most 50
		// keys are produced. If yD is greater than yU, the result is an empty array.
		for (int i = xL; i <= xR; i++) {
			for (int j = yD; j <= yU; j++) {
				String strKey = String.format("%d_%d", i, j);
				strXY.add(strKey);
				cnt++;
				if (cnt >= 50) {
					break;
				}
			}
			if (cnt >= 50) {
				break;
			}
		}
		String[] kk = new String[strXY.size()];
		strXY.toArray(kk);
		return kk;
	}

	/**
	 *
	 * @Description: get poi item by uid
	 * @param strUid
	 * @param bkgResult
	 * @return
	 */
	public static PoiBKGResult.PoiBKGBlock.PoiBKGItem getPoiBkgItemByUid(String strUid, PoiBKGResult bkgResult) {
		// Returns the first item whose uid equals strUid. A null strUid or no match returns null.
		if (bkgResult == null) {
			return null;
		}
		if (bkgResult.mBlockList != null) {
			for (int i = 0; i < bkgResult.mBlockList.size(); i++) {
				PoiBKGResult.PoiBKGBlock block = bkgResult.mBlockList.get(i);
				ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem> itemList = block.mItemList;
				if (itemList != null) {
					for (int j = 0; j < itemList.size(); j++) {
						PoiBKGResult.PoiBKGBlock.PoiBKGItem item = itemList.get(j);
						if (item != null && item.mUid != null
								&& item.mUid.equals(strUid)) {
							return item;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 *
	 * @Description: get poi result bound
	 * @param result
	 * @param isAccFlag
	 * @return
	 */
	public static MapBound getPoiResultBound(PoiResult result, boolean isAccFlag){
		// Returns null for a null or empty result.
		if (result == null || result.getContentsCount() == 0){
			return null;
		}
		MapBound bound = new MapBound();
		int nx0 = 0, ny0 = 0, nx1 = 0, ny1 = 0;
		List<PoiResult.Contents> pois = result.getContentsList();
		int size = pois.size();
		int filterIndex = 0;  //根据是否显示去掉了道路，过滤后的序号（道路也具有位置信息）
		for(int i = 0;i < size; i++){
			PoiResult.Contents poi = pois.get(i);
			if (isAccFlag && poi.getAccFlag() != 1) {
				filterIndex++;
				continue;
			}
			if(poi.getPoiType() == 2){//2->线类型
				filterIndex++;
				continue;
			}
			Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
			// A POI starts the box only when every entry before it was a line (type 2) or skipped; each later
			// POI widens the box. If every entry is skipped, the bound stays all zeros.
			if (i == filterIndex){
				nx0 = nx1 = pt.x;
				ny0 = ny1 = pt.y;
			}else{
				nx0 = Math.min(nx0, pt.x);
				ny0 = Math.min(ny0, pt.y);
				nx1 = Math.max(nx1, pt.x);
				ny1 = Math.max(ny1, pt.y);
			}
		}
		bound.leftBottomPt.x = nx0;
		bound.leftBottomPt.y = ny0;
		bound.rightTopPt.x = nx1;
		bound.rightTopPt.y = ny1;
		return bound;
	}

	/**
	 *
	 * @Description: format marker poi string
	 * @param pt
	 * @param sName
	 * @param addr
	 * @return
	 */
	public static String formatMarkPoiString(Point pt, String sName, String addr){
		// pt must be non-null. A null or empty address is left out. A JSONException returns null.
		String sRet = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", 103);
			json.put("x", pt.x);
			json.put("y", pt.y);
			json.put("name", sName);
			if(addr != null && !"".equals(addr)){
				json.put("address", addr);
			}
			json.put("result_type", 33);
			sRet = json.toString();
		} catch (JSONException e) {
		}
		return sRet;
	}

	/**
	 *
	 * @Description: check accflag
	 * @param poiresult
	 * @return
	 */
	public static boolean checkAccFlag(PoiResult poiresult){
		// Returns true at the first entry whose accFlag is above 0. poiresult must be non-null.
		boolean isAccFlag = false;
		PoiResult.Contents poiInfo;
		for (int i = 0 ; i < poiresult.getContentsCount() ; i++) {
			poiInfo = poiresult.getContents(i);
			if(poiInfo.getAccFlag() > 0){
				isAccFlag = true;
				break;
			}
		}
		return isAccFlag;
	}

	/**
	 *
	 * @Description: should jump to list view
	 * @param result
	 * @return
	 */
	public static boolean shouldJump2List(PoiResult result){
		boolean bListFlag = true; //if show name list or not
		int line_count = 0; //记录线类型的个数
		int nAccFlag = 0;
		// The loop stops at the first line entry (type 2 or 4). So line_count is only ever 0 or 1,
		// and nAccFlag counts only the entries before that point.
		for(int i=0; i < result.getContentsCount(); i++){
			if(result.getContents(i).getPoiType() == 2 ||
					result.getContents(i).getPoiType() == 4){
				line_count++;
				break;
			}
			if(result.getContents(i).getAccFlag() == 1){
				nAccFlag ++;
			}
		}
		if(result.hasOption()){
			PoiResult.Option option = result.getOption();
			if((option.getLocAttr() == 1 && line_count == 0) || option.getOpAddr()
					|| nAccFlag == 1)
				bListFlag =  false;
		}
		// A result with exactly one entry that is a line always goes to the list, overriding the
		// option check.
		if(result.getContentsCount() == 1 && line_count == 1){
			bListFlag = true;
		}
		return bListFlag;
	}
}
