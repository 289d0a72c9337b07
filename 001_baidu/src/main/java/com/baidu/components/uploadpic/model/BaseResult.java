/*
 * Holds the error number and message of a server reply and fills them from a JSON node, with errNo
 * 0 meaning success. parseResult first reads "errno" and "errmsg". It then lets "errorNo",
 * "err_no" and "err_msg" override them when present, so the last matching key wins. Subclasses
 * call it first and then read their own fields.
 */
package com.baidu.components.uploadpic.model;

import java.io.Serializable;

import org.json.JSONException;

import com.baidu.components.uploadpic.util.AppUtil;
import com.baidu.components.uploadpic.util.SafeJsonObject;

public class BaseResult implements Serializable{

	private int errNo = 0;
	private String errMsg;
	private String exceptionInfo;
	
	public void invalidate(){
		setErrNo(-1);
	}
	
	public int getErrNo() {
		return errNo;
	}

	public void setExceptionInfo(String string) {
		this.exceptionInfo = string;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public boolean isSuccess() {
		return (errNo == 0);
	}

	public void setErrNo(int resultNo) {
		this.errNo = resultNo;
	}
	
	/**
	 * A null, negative or non-digit string sets -1, and "200" sets 200. A digit string beyond int
	 * range makes parseInt throw NumberFormatException.
	 */
	public void setErrNoFromString(String resultNo){
		if(AppUtil.isDigits(resultNo)){
			this.errNo = Integer.parseInt(resultNo);
		}else{
			invalidate();
		}
	}

	public BaseResult parseResult(SafeJsonObject node) throws JSONException {
		setErrNoFromString(node.getString("errno"));
		setErrMsg(node.getString("errmsg"));

		if (node.has("errorNo")) {
			setErrNoFromString(node.getString("errorNo"));
		}

		if (node.has("err_no")) {
			setErrNoFromString(node.getString("err_no"));
		}

		if (node.has("err_msg")) {
			setErrMsg(node.getString("err_msg"));
		}

		return this;
	}
}
