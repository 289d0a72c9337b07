/*
 * Sends a user review of a place, with its score, text, price and position, to the review service,
 * and reports the result through UploadResultListener. The single shared instance builds a
 * ReviewAction and fills it with device and account values from the system and account helpers,
 * plus the caller's UploadParams. It attaches a callback that turns the server's error number into
 * success or failure, then hands the action to ActionDispatcher to run.
 */
package com.baidu.mapframework.common.upload;

import com.baidu.components.uploadpic.model.BaseResult;
import com.baidu.components.uploadpic.action.ActionDispatcher;
import com.baidu.components.uploadpic.api.UploadListener;
import com.baidu.components.uploadpic.api.UploadStatus;
import com.baidu.components.uploadpic.action.ReviewAction;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.net.HttpTask;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class PicUploader {

	private PicUploader() {
	}

	/**
	 * The holder class delays creating the instance until getInstance is first called, and class
	 * loading makes sure it is created once.
	 */
	private static class InstanceHolder {
		final static PicUploader INSTANCE = new PicUploader();
	}

	public static PicUploader getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 上传
	 * @param uploadParams	上传所需数据
	 * @param listenter	上传状态回调
	 */
	public void upload(final UploadParams uploadParams, final UploadResultListener listenter) {
		ReviewAction action = new ReviewAction();		
		// 系统级参数需要调用方自行填写
		action.setCuid(SysOSAPIv2.getInstance().getCuid()); // 机器ID
		action.setSysBduss(SapiAccountHelper.getInstance().getBduss()); // 用户bduss
		action.setBduid(SapiAccountHelper.getInstance().getUid()); // 用户ID
		action.setSysDeviceName(SysOSAPIv2.getInstance().getPhoneType()); // 设备名称
		action.setSysDeviceSystem("android"); // 设备系统
		action.setSysDeviceVersion(SysOSAPIv2.getInstance().getOSVersion()); // 设备系统版本
		action.setSysProductName("map"); // 客户端产品名称
		action.setSysProductVersion(SysOSAPIv2.getInstance().getVersionName()); // 客户端版本
		
		// uri, 依赖业务
		action.setPoiId(uploadParams.uri);		
		// 点评类型
		action.setPoiType(uploadParams.poiType);		
		// 以下参数根据uploadParams进行相应组装
		action.setScore(uploadParams.score);
		action.setSubItemScore(uploadParams.subItemScore);
		action.setContent(uploadParams.content);
		action.setPrice(uploadParams.price);
		action.setRecommendDish(uploadParams.recommendDish);
		action.setPositionX(uploadParams.positionX);
		action.setPositionY(uploadParams.positionY);				
		
		// 数据设置完毕，接口返回在回调中处理
		action.execute(new UploadListener() {
			@Override
			public void onResult(BaseResult baseModel, UploadStatus status, HttpTask adapter) {					
				// Results from any other task type are dropped, so the caller gets no callback for
				// them.
				if (adapter instanceof ReviewAction) {
					int errNo = baseModel.getErrNo();
					if (errNo == 0) { // 接口错误码为0，表示操作成功
						listenter.onSuccess();
					} else {
						// Any nonzero error number is passed on unchanged; for example, 5 becomes
						// onError(5).
						listenter.onError(errNo);
					}
				}					
			}
		});					
		// 提交上传任务
		ActionDispatcher.dispatch(action);			
	}

	/**
	 * 点评数据类
	 *
	 */
	public static class UploadParams {
		/**
		 * Passed to the action as its POI id.
		 */
		public String uri;	// 请求的uri
		public String poiType;	// 点评类型
		public int score;		// 评分
		public String subItemScore;	// 发布点评所选的tag标签
		public String content;	// 点评语
		public int price;		// 人均花费
		public String recommendDish;	// 推荐菜
		public float positionX;		// x坐标
		public float positionY;		// y坐标		
	}

}
