package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：GET 时拼在 url 后，POST 时作为表单提交，均按 UTF-8 编码
 */
public class RequestParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public RequestParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    List<NameValuePair> toPairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    String getParamString() {
        return URLEncodedUtils.format(toPairs(), UTF_8);
    }

    HttpEntity getEntity() {
        return new UrlEncodedFormEntity(toPairs(), UTF_8);
    }
}
