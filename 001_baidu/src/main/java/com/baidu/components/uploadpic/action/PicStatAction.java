/*
 * GET action that reports picture statistics: each setter adds one URL-encoded query parameter,
 * and every instance starts with a fixed clientVersion.
 */
package com.baidu.components.uploadpic.action;

public class PicStatAction extends BaseAction {

	/**
	 * Java runs this initializer right after super(...) returns, so the value is set before the
	 * constructor's setUrl reads it.
	 */
	private String url = apiBaseUrl + UploadApiPaths.picStatApi[1];

	public PicStatAction() {

		super("", UploadApiPaths.picStatApi[0]);
		setUrl(url);
		applyClientVersion();

	}

	private void applyClientVersion() {

		addQueryParam("clientVersion", "1.0.0.0");
	}
	
	public void setUid(String uId) {
		
		addQueryParam("uid",uId);
	}
	
	public void setPicId(String picId) {

		addQueryParam("picId",picId);
	}
	
	public void setErrorNo(String errorNo) {

		addQueryParam("errorNo",errorNo);
	}

	
	public void setStatLogType(String statLogType) {

		addQueryParam("statLogType",statLogType);
	}

	public void setClassId(String classId) {

		addQueryParam("classId",classId);
	}
	
	public void setGradeId(String gradeId) {

		addQueryParam("gradeId",gradeId);
	}

	public void setResourcesName(String resourcesName) {

		addQueryParam("resourcesName",resourcesName);
	}
	

}
