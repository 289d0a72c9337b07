package com.baidu.components.uploadpic.api;

import com.baidu.components.uploadpic.action.ShopAction;
import com.baidu.components.uploadpic.model.BaseResult;
import com.baidu.components.uploadpic.model.ShopInfoModel;
import com.baidu.components.uploadpic.util.SafeJsonObject;
import com.baidu.net.HttpTask;
import com.baidu.net.HttpTaskListener;

import org.json.JSONException;

/**
 * 把上传请求的应答解析成结果对象（店铺请求为ShopInfoModel），无法解析时结果的错误码为-1
 */
public abstract class UploadListener implements HttpTaskListener {

    public abstract void onResult(BaseResult baseModel, UploadStatus status, HttpTask adapter);

    @Override
    public void onTaskResult(HttpTask task, int statusCode, String content) {
        BaseResult result = task instanceof ShopAction ? new ShopInfoModel() : new BaseResult();
        UploadStatus status = UploadStatus.FAILED;
        if (statusCode == 200 && content != null) {
            try {
                result.parseResult(new SafeJsonObject(content));
                status = UploadStatus.SUCCESS;
            } catch (JSONException e) {
                result.invalidate();
            }
        } else {
            result.invalidate();
        }
        onResult(result, status, task);
    }
}
