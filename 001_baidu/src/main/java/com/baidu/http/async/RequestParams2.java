package com.baidu.http.async;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：单值参数和数组参数，组成表单实体或参数串
 */
public class RequestParams2 {

    protected HashMap<String, String> stringParams = new HashMap<String, String>();
    protected HashMap<String, ArrayList<String>> arrayParams = new HashMap<String, ArrayList<String>>();

    public HttpEntity buildEntity() {
        try {
            return new UrlEncodedFormEntity(pairs(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    protected StringBuilder buildParamString() {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : pairs()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(pair.getName()).append("=").append(pair.getValue());
        }
        return builder;
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, ArrayList<String>> entry : arrayParams.entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return pairs;
    }
}
