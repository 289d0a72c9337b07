/*
 * Sends POI details and POI photos as POST requests through one shared async HTTP client with a
 * 30-second timeout. Both calls pass the caller's parameters through RequestParamBuilder first and
 * deliver the server reply to a ComponentResponseHandler. The target server can be redirected
 * through a system property.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.content.Context;

import com.baidu.baidumaps.ugc.usercenter.params.RequestParamBuilder;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.SimpleMultipartEntity;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class PoiUploadClient {
    /**
     * Static, but assigned by the private constructor, which runs once when the holder class
     * creates the instance.
     */
    private static AsyncHttpClient client = null;

    /** 服务器设置：设了此系统属性（如 "http://127.0.0.1:8080"）时，请求的协议、主机和端口换成它 */
    public static final String SERVER_PROPERTY = "com.baidu.baidumaps.ugc.poi.server";

    private static String toServer(String url) {
        return NetworkUtil.toServer(url, SERVER_PROPERTY);
    }

    public static PoiUploadClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PoiUploadClient() {
        client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
    }

    /**
     * The JVM creates INSTANCE when this holder is first accessed by getInstance, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {

        static final PoiUploadClient INSTANCE = new PoiUploadClient();
    }

    /**
     * 上传POI照片请求
     * 
     * @param context 上下文
     * @param paramsMap 参数表
     * @param responseHandler 响应回调
     * @param file 照片文件
     */
    public boolean uploadPicture(Context context,
            HashMap<String, String> paramsMap, ComponentResponseHandler responseHandler, File file) {
        boolean result = false;
        HashMap<String, String> params = RequestParamBuilder.buildParams(paramsMap);
        SimpleMultipartEntity entity = new SimpleMultipartEntity();
        // Each built parameter is added as a text part before the photo part.
        for (String key : params.keySet()) {
            entity.addPart(key, params.get(key));
        }
        try {
            // Opening the stream throws for a missing or unreadable file, and for a null file too.
            // The catch then returns false and nothing is posted.
            entity.addPart("picData", new FileInputStream(file));
            String url = "http://poi-api.example/openapi/v3/poi/uploadpicture";
            client.post(context, toServer(url), entity, null, responseHandler);
            // true only means the request was handed to the client; the upload's outcome arrives
            // through responseHandler.
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 上传POI信息请求
     * 
     * @param paramsMap 参数表
     * @param responseHandler 响应回调
     */
    public void addPoi(HashMap<String, String> paramsMap,
            ComponentResponseHandler responseHandler) {
        HashMap<String, String> params = RequestParamBuilder.buildParams(paramsMap);
        String url = "http://poi-api.example/openapi/v3/poi/add";
        // Sent as a form-encoded POST without a context; it returns nothing, so success and
        // failure are seen only through the handler.
        client.post(toServer(url), new RequestParams(params), responseHandler);
    }

}
