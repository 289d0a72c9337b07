package com.baidu.mapframework.commonlib.jsonparser;

import com.baidu.mapframework.commonlib.httpapi.AbstractHttpApi;
import com.baidu.mapframework.commonlib.httpapi.exception.AuthorizationException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserParseException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 应答为 JSON 对象的 HTTP 接口
 */
public class JsonParserHttpApi extends AbstractHttpApi {

    public JsonParserHttpApi(DefaultHttpClient httpClient, String clientVersion) {
        super(httpClient, clientVersion);
    }

    @Override
    public BaseObject doHttpRequest(HttpRequestBase request, BaseParser parser, String charset)
            throws Exception {
        return analysisHttpResponseToObject(executeHttpRequest(request), parser, charset);
    }

    /**
     * 200 时按 charset 读出应答并交给 parser；401 抛 AuthorizationException，其余状态抛
     * XmlParserException；应答不是 JSON 对象时抛 XmlParserParseException。
     */
    public BaseObject analysisHttpResponseToObject(HttpResponse response, BaseParser parser, String charset)
            throws AuthorizationException, XmlParserParseException, XmlParserException, IOException {
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            EntityUtils.consume(response.getEntity());
            throw new AuthorizationException(response.getStatusLine().toString());
        }
        if (status != HttpStatus.SC_OK) {
            EntityUtils.consume(response.getEntity());
            throw new XmlParserException(response.getStatusLine().toString());
        }
        String body = EntityUtils.toString(response.getEntity(), charset);
        try {
            return parser.parse(new JSONObject(body));
        } catch (JSONException e) {
            throw new XmlParserParseException(e.getMessage(), e);
        }
    }
}
