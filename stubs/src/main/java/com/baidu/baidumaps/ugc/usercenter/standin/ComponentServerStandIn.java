package com.baidu.baidumaps.ugc.usercenter.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the component update server that the components management asks for the remote
 * list (UpdateInfo.php?qt=upv&cate=components) and downloads packages from. A small HTTP server on
 * this machine; start() points ComponentListFetcher at it through the system property
 * "com.baidu.baidumaps.ugc.component.server" (ComponentListFetcher.SERVER_PROPERTY).
 *
 * The packages are those of the data file components/data.json: each is a zip holding its
 * config.txt (the file's "config"), as the component framework installs it. The list gives each
 * package's name, type, version, description, force flag, md5 and its address here
 * (/imap/dl/s/ID_VERSION.zip), where the package is served. Anything else is not found (404).
 */
public final class ComponentServerStandIn extends ServerStandIn {

    private final JSONArray packages;
    /** Each package's zip, by its file name (ID_VERSION.zip). */
    private final Map<String, byte[]> zips = new LinkedHashMap<String, byte[]>();

    private ComponentServerStandIn(JSONArray packages) throws IOException, JSONException {
        super("com.baidu.baidumaps.ugc.component.server");
        this.packages = packages;
        for (int i = 0; i < packages.length(); i++) {
            JSONObject config = packages.getJSONObject(i).getJSONObject("config");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("config.txt"));
                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
            zips.put(config.getString("id") + "_" + config.getString("version") + ".zip", zip.toByteArray());
        }
    }

    public static ComponentServerStandIn start() throws IOException {
        try {
            return start(new ComponentServerStandIn(data("/components/data.json").getJSONArray("packages")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String query = "&" + exchange.getRequestURI().getRawQuery() + "&";
        byte[] answer = null;
        String type = JSON;
        if (path.endsWith("/UpdateInfo.php") && query.contains("&qt=upv&") && query.contains("&cate=components&")) {
            JSONObject list = new JSONObject();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject item = packages.getJSONObject(i);
                JSONObject config = item.getJSONObject("config");
                String file = config.getString("id") + "_" + config.getString("version") + ".zip";
                list.put(config.getString("id"), new JSONObject().put("com_name", config.getString("name"))
                        .put("com_type", item.getString("com_type")).put("version", config.getString("version"))
                        .put("file", address() + "/imap/dl/s/" + file)
                        .put("md5sum", md5(zips.get(file))).put("icon_url", "").put("desc", item.getString("desc"))
                        .put("force", item.getInt("force")));
            }
            answer = new JSONObject().put("packages", list).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/imap/dl/s/")) {
            answer = zips.get(path.substring("/imap/dl/s/".length()));
            type = "application/zip";
        }
        send(exchange, type, answer);
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
