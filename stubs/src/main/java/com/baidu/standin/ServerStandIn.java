package com.baidu.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server stand-ins (the app's web servers, which can't be had) share: a small HTTP server
 * on this machine (127.0.0.1, a free port) that answers every path; start() points the client at
 * it through the stand-in's system property ("http://127.0.0.1:PORT"), stop() ends it and clears
 * the property. Each stand-in gives its own answers in serve(); a JSONException there ends the
 * exchange as an IOException. Beside that: the data file of a stand-in, a request's query and body
 * fields, and the answer's sending.
 */
public abstract class ServerStandIn implements HttpHandler {

    protected static final String JSON = "application/json; charset=utf-8";

    private final String property;
    private HttpServer server;

    protected ServerStandIn(String property) {
        this.property = property;
    }

    /** Starts the stand-in's server and points its client at it. */
    protected static <T extends ServerStandIn> T start(T standIn) throws IOException {
        ServerStandIn started = standIn;
        started.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        started.server.createContext("/", started);
        started.server.start();
        System.setProperty(started.property, started.address());
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(property);
    }

    /** This server's address, "http://127.0.0.1:PORT". */
    protected String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    protected abstract void serve(HttpExchange exchange) throws IOException, JSONException;

    /** The JSON object of a data file on the class path, e.g. "/game/data.json". */
    protected static JSONObject data(String file) throws IOException {
        try (InputStream in = ServerStandIn.class.getResourceAsStream(file)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The first value of the parameter in a query ("a=1&b=2"), decoded, or null. */
    protected static String param(String query, String name) throws IOException {
        for (String pair : query != null ? query.split("&") : new String[0]) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The parameters of a query ("a=1&b=2"), by name, names and values decoded (the last of a name). */
    protected static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The fields of a request's body, by name: a multipart/form-data body's parts (a file part's
     * bytes as they came), else the fields of a form (application/x-www-form-urlencoded, UTF-8).
     */
    protected static Map<String, byte[]> fields(final HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            try {
                for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
                    public String getCharacterEncoding() {
                        return "UTF-8";
                    }

                    public String getContentType() {
                        return type;
                    }

                    public int getContentLength() {
                        return -1;
                    }

                    public InputStream getInputStream() {
                        return exchange.getRequestBody();
                    }
                }).values()) {
                    fields.put(items.get(0).getFieldName(), items.get(0).get());
                }
            } catch (FileUploadException e) {
                throw new IOException(e);
            }
        } else {
            for (Map.Entry<String, String> field : params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).entrySet()) {
                fields.put(field.getKey(), field.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Sends the JSON object as the answer (200). */
    protected static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body as the answer (200; an empty one has no body), or not found (404) when it is null. */
    protected static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            notFound(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers not found (404), with no body. */
    protected static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
