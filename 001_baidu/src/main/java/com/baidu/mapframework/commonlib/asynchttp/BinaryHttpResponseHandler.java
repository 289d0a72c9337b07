package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 应答为二进制数据的请求
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] binaryData) {
    }

    /**
     * 默认把数据按 UTF-8 转成文本交给 onFailure(Throwable, String)
     */
    public void onFailure(Throwable error, byte[] binaryData) {
        onFailure(error, binaryData == null ? null : new String(binaryData, java.nio.charset.Charset.forName("UTF-8")));
    }

    @Override
    void sendResponseMessage(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        final byte[] data = entity == null ? null : EntityUtils.toByteArray(entity);
        if (status.getStatusCode() >= 300) {
            final Throwable error = new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            post(new Runnable() {
                @Override
                public void run() {
                    onFailure(error, data);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(data);
                }
            });
        }
    }

    @Override
    protected void handleFailureMessage(Throwable error, String content) {
        onFailure(error, (byte[]) null);
    }
}
