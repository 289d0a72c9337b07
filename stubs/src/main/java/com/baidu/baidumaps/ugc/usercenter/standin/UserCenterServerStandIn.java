package com.baidu.baidumaps.ugc.usercenter.standin;

import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the user centre's servers, the requests of the personal centre's profile,
 * footprints and orders: the user info (api/v1/user/info), the user's comments (qt=sbcom) and the
 * user's phone (qt=ckuserphone). A small HTTP server on this machine; start() points UserCenterApi
 * and UserPhoneFetcher at it through the system property
 * "com.baidu.baidumaps.ugc.usercenter.server" (UserCenterApi.SERVER_PROPERTY).
 *
 * A request is the signed-in user's when the session (bduss) it carries, sysbduss in the user
 * info's query and the cookie BDUSS in sbcom's, is the sign-in stand-in's session. user/info
 * answers that account: its id, its display name as the user name, and the address of its
 * portrait here, /portrait/ID, which gives the portrait the account keeps with the sign-in
 * stand-in, else the data file usercenter/portrait.png. sbcom answers the page (pn from 0, rn
 * rows) of the user's comments, those of the account's user name in usercenter/comments.json.
 * ckuserphone (session in "bduss") answers in the search protocol's protobuf form (a Result, then
 * a Ckuserphone) the address here of the orders of the phone that the account signed in by SMS
 * with (the orders page itself isn't served). A request with no session or another is refused
 * (err_no 1; sbcom: errorCode 1 and no comments; ckuserphone: a Result with error 1, as for an
 * account with no phone).
 * Anything else is not found (404).
 */
public final class UserCenterServerStandIn extends ServerStandIn {

    private final JSONObject comments;

    private UserCenterServerStandIn(JSONObject comments) {
        super("com.baidu.baidumaps.ugc.usercenter.server");
        this.comments = comments;
    }

    public static UserCenterServerStandIn start() throws IOException {
        return start(new UserCenterServerStandIn(data("/usercenter/comments.json")));
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/api/v1/user/info")) {
            SapiAccount account = signedIn(query.get("sysbduss"));
            JSONObject answer = new JSONObject().put("err_no", account == null ? 1 : 0)
                    .put("err_msg", account == null ? "not signed in" : "");
            if (account != null) {
                File portrait = SapiAccountService.portrait(account.uid);
                String address = address() + "/portrait/" + account.uid + "?t=" + portrait.lastModified();
                answer.put("result", new JSONObject().put("user", new JSONObject().put("userid", account.uid)
                        .put("username", account.displayname).put("portrait", URLEncoder.encode(address, "UTF-8"))));
            }
            answer(exchange, answer);
        } else if (path.matches("/portrait/\\d+")) {
            File portrait = SapiAccountService.portrait(path.substring("/portrait/".length()));
            try (InputStream in = portrait.isFile() ? Files.newInputStream(portrait.toPath())
                    : UserCenterServerStandIn.class.getResourceAsStream("/usercenter/portrait.png")) {
                send(exchange, "image/png", in.readAllBytes());
            }
        } else if ("sbcom".equals(query.get("qt"))) {
            SapiAccount account = signedIn(cookie(exchange, "BDUSS"));
            JSONObject answer = new JSONObject().put("result", new JSONObject().put("errorCode", account == null ? 1 : 0));
            if (account != null) {
                JSONArray all = comments.optJSONArray(String.valueOf(account.username));
                JSONArray page = new JSONArray();
                int rows = Integer.parseInt(query.get("rn"));
                for (int i = Integer.parseInt(query.get("pn")) * rows; all != null && i < all.length() && page.length() < rows; i++) {
                    page.put(all.getJSONObject(i));
                }
                answer.put("comments", new JSONObject().put("list", page));
            }
            answer(exchange, answer);
        } else if ("ckuserphone".equals(query.get("qt"))) {
            SapiAccount account = signedIn(query.get("bduss"));
            boolean phone = account != null && account.phone != null;
            send(exchange, "application/octet-stream", ShadowJNISearchEngine.blob(new JSONArray()
                    .put(new JSONObject().put("_", "Result").put("1 error", phone ? 0 : 1)).put(new JSONObject()
                    .put("_", "Ckuserphone").put("1 url", phone ? address() + "/orders?phone=" + account.phone : ""))));
        } else {
            notFound(exchange);
        }
    }

    /** The sign-in stand-in's session when the bduss is its own, else null. */
    private static SapiAccount signedIn(String bduss) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session != null && bduss != null && bduss.equals(session.bduss) ? session : null;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith(name + "=")) {
                    return cookie.trim().substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
