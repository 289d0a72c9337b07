package com.baidu.mapframework.commonlib.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterInfoParser;
import com.baidu.mapframework.commonlib.httpapi.AbstractHttpApi;
import com.baidu.mapframework.commonlib.httpapi.exception.AuthorizationException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserException;
import com.baidu.mapframework.commonlib.httpapi.exception.XmlParserParseException;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The synchronous JSON API as the user centre and movie pages build it, against a server on the
 * loopback address, parsing with the app's own parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserHttpApiTest {
    private HttpServer server;
    private String base;
    private final AtomicReference<String> query = new AtomicReference<>();
    private JsonParserHttpApi api;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/denied") ? 401 : path.equals("/down") ? 503 : 200;
            String body = path.equals("/html") ? "<html>busy</html>"
                    : "{\"err_no\":0,\"err_msg\":\"ok\",\"result\":{\"user\":{\"username\":\"n\"}}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        api = new JsonParserHttpApi(AbstractHttpApi.createHttpClient(RuntimeEnvironment.getApplication()), "1");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void responseIsParsedByTheGivenParser() throws Exception {
        ResultWrapper result = (ResultWrapper) api.doHttpRequest(
                api.createHttpGet(base + "/user?from=map", new BasicNameValuePair("bduss", "a b")),
                new UserCenterInfoParser(), "UTF-8");

        assertEquals("from=map&bduss=a+b", query.get());
        assertEquals(0, result.code);
        assertEquals("ok", result.message);
        assertNotNull(result.status);
    }

    @Test
    public void refusedFailingAndUnreadableAnswersRaiseTheirExceptions() throws Exception {
        try {
            api.doHttpRequest(api.createHttpGet(base + "/denied"), new UserCenterInfoParser(), "UTF-8");
            fail("401 must raise AuthorizationException");
        } catch (AuthorizationException expected) {
        }
        try {
            api.doHttpRequest(api.createHttpGet(base + "/down"), new UserCenterInfoParser(), "UTF-8");
            fail("503 must raise XmlParserException");
        } catch (XmlParserException expected) {
        }
        try {
            api.doHttpRequest(api.createHttpGet(base + "/html"), new UserCenterInfoParser(), "UTF-8");
            fail("a body that is not JSON must raise XmlParserParseException");
        } catch (XmlParserParseException expected) {
        }
    }
}
