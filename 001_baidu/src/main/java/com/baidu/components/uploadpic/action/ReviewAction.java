/*
 * POST action that submits a review. Text and numeric fields go into the form body, device and
 * user identifiers go into the query string, and an optional picture turns the request into
 * multipart. Unlike the other actions, it builds its URL from its own baseUrl and turns caching
 * off.
 */
package com.baidu.components.uploadpic.action;

import android.text.TextUtils;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAction extends BaseAction  {

	private static String testBaseUrl = "http://testing.example:8028/";
	private static String baseUrl = "http://api.s.example/";
	
	private FileBody picFile; // 使用FileBody对象来保存文件/图片

	private String url = "";

	
	public ReviewAction() {
		super("", UploadApiPaths.reviewApi[0]);
		url = baseUrl + UploadApiPaths.reviewApi[1];
		usePost();
		setCacheMinutes(0);
		setUrl(url);

		
	}
	/**
	 * Empty or null strings are skipped, so the field is left out of the form instead of being
	 * sent empty.
	 */
	public void setPoiId(String poiId) {
		if(!TextUtils.isEmpty(poiId))
			addPostParam("poiId",poiId);
		
	}
	public void setPoiType(String poiType) {
		if(!TextUtils.isEmpty(poiType))
			addPostParam("poiType",poiType);
	}
	/**
	 * Numeric fields are always sent, zero included.
	 */
	public void setScore(int score) {
		addPostParam("score",String.valueOf(score));
	}
	public void setSubItemScore(String subScore) {
		if(!TextUtils.isEmpty(subScore))
			addPostParam("subItemScore",subScore);
		
	}
	public void setContent(String content) {
		if(!TextUtils.isEmpty(content))
		    addPostParam("content",content);
	}

	public void setPrice(int price) {
		addPostParam("price", String.valueOf(price));
	}
	public void setRecommendDish(String recommendDish) {
		if(!TextUtils.isEmpty(recommendDish))
    	   addPostParam("recommendDish",recommendDish);
	}

	public void setPositionX(float positionX) {
		addPostParam("positionX", String.valueOf(positionX));
	}

	public void setPositionY(float positionY) {
		addPostParam("positionY", String.valueOf(positionY));
	}
	
	/**
	 * The file is not checked here; createHttpRequest opens it by path, and the picData part makes
	 * the request multipart.
	 */
	public void setPicPath(String path) {
		picFile = new FileBody(new File(path));    
	    // 添加文件/图片内容到 multipart 中
		addFileBody("picData", picFile);
	}
	
	public String getPicPath(){
		// Returns null until setPicPath has been called.
		return picFile == null ? null :picFile.getFile().getPath();
	}
	
	/**
	 * 
	 * cuid
	 * @param cuid
	 */
	public void setCuid(String cuid) {
		// Identifiers go into the URL, URL-encoded, not into the POST body.
		addQueryParam("cuid",cuid);
	}
	/**
	 * 
	 * bduid
	 * @param bduid
	 */
	public void setBduid(String bduid) {
		addQueryParam("bduid",bduid);
	}

	public void setSysDeviceName(String name) {
		addQueryParam("sysdevicename",name);
	}

	public void setSysDeviceSystem(String name) {
		addQueryParam("sysdevicesystem",name);
	}

	public void setSysDeviceVersion(String name) {
		addQueryParam("sysdeviceversion",name);
	}

	public void setSysProductName(String name) {
		addQueryParam("sysproductname",name);
	}

	public void setSysProductVersion(String name) {
		addQueryParam("sysproductversion",name);
	}

	public void setSysBduss(String name) {
		addQueryParam("sysbduss",name);
	}
	public void setPicInfo(int picType,String picName,int dishPrice) {
		
		JSONObject picInfo  = new JSONObject();
        try {
			picInfo.put("pictype", picType);
			picInfo.put("picname", picName);
			// A negative dishPrice leaves out dishprice, so setPicInfo(1, "a.jpg", -1) yields an
			// object with only pictype and picname; after a JSONException, the keys already set
			// are still posted.
			if(dishPrice > -1) {
				picInfo.put("dishprice", dishPrice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		addPostParam("picInfo", picInfo.toString());
	}

}
