package com.baidu.mapframework.commonlib.asynchttp;

import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapKey;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentListener;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The asynchronous client against a server on the loopback address: answers come back on the
 * main thread through the app's response handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {
    private HttpServer server;
    private String base;
    /** what the server last received: method, query and body */
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + contentType + "\n" + body.toString("UTF-8"));
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/empty")) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            int status = path.startsWith("/fail") ? 500 : 200;
            String answer = path.startsWith("/fail") ? "{\"err_no\":1}" : "plain text";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** runs the main looper until the handler has finished */
    private static void awaitFinish(AtomicReference<Boolean> finished) throws Exception {
        waitFor(finished::get);
    }

    /** records what ComponentResponseHandler hands on, as AddPoiPage receives it */
    private static class Recorder implements ComponentListener {
        final AtomicReference<ThemeMapKey> success = new AtomicReference<>();
        final AtomicReference<Boolean> failed = new AtomicReference<>();

        @Override
        public void onSuccess(ThemeMapKey key) {
            success.set(key);
        }

        @Override
        public void onFailure(ThemeMapKey key) {
            failed.set(true);
        }
    }

    private Recorder upload(String path) throws Exception {
        SimpleMultipartEntity entity = new SimpleMultipartEntity();
        entity.addPart("name", "咖啡店");
        entity.addPart("picData", new ByteArrayInputStream("JPEGDATA".getBytes(StandardCharsets.UTF_8)));
        final Recorder recorder = new Recorder();
        final AtomicReference<Boolean> finished = new AtomicReference<>();
        new AsyncHttpClient().post(RuntimeEnvironment.getApplication(), base + path, entity, null,
                new ComponentResponseHandler(recorder) {
                    @Override
                    public void onFinish() {
                        finished.set(true);
                    }
                });
        awaitFinish(finished);
        return recorder;
    }

    @Test
    public void uploadFailingAtTheServerIsReportedAsFailure() throws Exception {
        Recorder broken = upload("/fail");
        assertNull(broken.success.get());
        assertTrue(broken.failed.get());
    }

    @Test
    public void getAppendsEncodedParamsAndJsonHandlerReportsNonJsonAsTextFailure() throws Exception {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<String> content = new AtomicReference<>();
        final AtomicReference<Boolean> finished = new AtomicReference<>();
        RequestParams params = new RequestParams(Collections.singletonMap("wd", "北京 站"));
        params.put("c", "131");
        new AsyncHttpClient().get(base + "/search?qt=s", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                content.set("success");
            }

            @Override
            public void onFailure(Throwable e, String text) {
                error.set(e);
                content.set(text);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        awaitFinish(finished);

        assertTrue(received.get(), received.get().startsWith(
                "GET qt=s&wd=%E5%8C%97%E4%BA%AC+%E7%AB%99&c=131 "));
        assertEquals("plain text", content.get());
        assertTrue(error.get() instanceof org.json.JSONException);

        // a success without a body (204) is reported as a failure with no text
        finished.set(null);
        content.set("unset");
        new AsyncHttpClient().get(base + "/empty", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable e, String text) {
                content.set(text);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        awaitFinish(finished);
        assertNull(content.get());
    }

    @Test
    public void binaryHandlerGetsBytesOnSuccessAndStatusOnFailure() throws Exception {
        final AtomicReference<byte[]> data = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<Boolean> finished = new AtomicReference<>();
        BinaryHttpResponseHandler handler = new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(byte[] binaryData) {
                data.set(binaryData);
            }

            @Override
            public void onFailure(Throwable e, byte[] binaryData) {
                error.set(e);
                data.set(binaryData);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(base + "/form", new RequestParams(Collections.singletonMap("k", "v w")), handler);
        awaitFinish(finished);
        assertEquals("plain text", new String(data.get(), StandardCharsets.UTF_8));
        assertTrue(received.get(), received.get().endsWith("\nk=v+w"));

        finished.set(null);
        client.get(base + "/fail", handler);
        awaitFinish(finished);
        assertEquals(500, ((HttpResponseException) error.get()).getStatusCode());
        assertEquals("{\"err_no\":1}", new String(data.get(), StandardCharsets.UTF_8));
    }
}
