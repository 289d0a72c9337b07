/*
 * Collects a base URL, request parameters and engine options, and serializes them in toString into
 * a JSON request descriptor. Setters return the builder for chaining and can be called in any
 * order before toString. For GET the parameters are URL-encoded into req_url, while for POST they
 * go unencoded into a query_param object. A monitor action or result type left at -1 is omitted
 * from the output.
 */
package com.baidu.platform.comapi.newsearch;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchUrlBuilder {

    private String url = "";
    /**
     * LinkedHashMap keeps insertion order, so parameters are serialized in the order first added;
     * re-adding a key replaces its value but keeps its original position.
     */
    private HashMap<String, String> params = new LinkedHashMap<String, String>(32);

    /**
     * -1 means unset, and toString then omits the action key.
     */
    private int monitorAction = -1;

    private boolean cache = true;
    private HttpMethod method = HttpMethod.GET;
    private DataFormat dataFormat = DataFormat.PROTOBUF;
    private int resultType = -1;

    public SearchUrlBuilder(String url) {
        // A null or empty base URL is rejected up front.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is a empty string!");
        }
        this.url = url;
    }

    public SearchUrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }


    public SearchUrlBuilder addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public SearchUrlBuilder addParam(String key, double value) {
        return addParam(key, String.valueOf(value));
    }

    public SearchUrlBuilder addParam(String key, Object value) {
        // Uses value.toString(), so a null Object throws NullPointerException.
        return addParam(key, value.toString());
    }

    public SearchUrlBuilder setMonitorAction(int monitorAction) {
        this.monitorAction = monitorAction;
        return this;
    }

    public SearchUrlBuilder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public SearchUrlBuilder setDataFormat(DataFormat dataFormat) {
        // Null keeps the current value instead of clearing it, so the default PROTOBUF stays
        // unless another format is set.
        if (dataFormat != null) {
            this.dataFormat = dataFormat;
        }
        return this;
    }

    public SearchUrlBuilder setMethod(HttpMethod method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public SearchUrlBuilder setResultType(int resultType) {
        this.resultType = resultType;
        return this;
    }

    @Override
    public String toString() {
        JsonBuilder json = new JsonBuilder();
        json.object();
        String reqUrl = url;
        // For GET, each key=encoded-value pair is joined with &, then appended after ? or after &
        // if the base URL already has a query. For example, base /s with qt=s and c=1 added in
        // that order gives /s?qt=s&c=1, and base /s?a=1 gives /s?a=1&qt=s&c=1. Keys are not
        // encoded.
        if (method == HttpMethod.GET && params.size() > 0) {
            StringBuilder newUrl = new StringBuilder();
            for (Map.Entry<String, String> pair : params.entrySet()) {
                if (newUrl.length() > 0) {
                    newUrl.append("&");
                }
                newUrl.append(pair.getKey()).append("=").append(encodeUrl(pair.getValue()));
            }
            reqUrl += (url.contains("?") ? "&" : "?") + newUrl.toString();
        }
        json.key("req_url").value(reqUrl);
        // POST leaves req_url as the bare URL and sends the raw values in query_param.
        if (method == HttpMethod.POST) {
            json.key("query_param").object();
            for (Map.Entry<String, String> pair : params.entrySet()) {
                json.key(pair.getKey()).value(pair.getValue());
            }
            json.endObject();
        }
        // monitor_param is always written, as an empty object when no action is set.
        json.key("monitor_param").object();
        if (monitorAction != -1) {
            json.key("action").value(monitorAction);
        }
        json.endObject();

        // ext_param always carries the format, cache flag and method; type appears only when a
        // result type was set.
        json.key("ext_param").object();
        json.key("data_format").value(dataFormat);
        json.key("b_cache").value(cache);
        json.key("method").value(method);
        if (resultType != -1){
            json.key("type").value(resultType);
        }

        json.endObject();

        json.endObject();
        return json.toString();
    }

    public static String encodeUrl(String text) {
        // Delegates to the native URL encoder.
        return JNITools.UrlEncode(text);
    }

    /**
     * toString gives the lowercase text pb or json.
     */
    public enum DataFormat {
        PROTOBUF("pb"), JSON("json");
        private String text;

        private DataFormat(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * toString gives the lowercase text get or post.
     */
    public enum HttpMethod {
        GET("get"), POST("post");
        private String value;

        private HttpMethod(String text) {
            this.value = text;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
