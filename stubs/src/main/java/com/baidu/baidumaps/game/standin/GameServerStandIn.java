package com.baidu.baidumaps.game.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the treasure game's server (a game's server is not rebuilt): sync, dig, collect
 * (savetreasure), put back, the new-things check and the list of collected treasures
 * (gettreasurelist), in the JSON forms the game client reads ({"err_no":0,"uid":...,"result":...}).
 * A small HTTP server on this machine; start() points the game client at it through the system
 * property "com.baidu.baidumaps.game.server" (GameHttpClient.SERVER_PROPERTY).
 *
 * Answers from the data file game/data.json and keeps each player (the request's "cuid") in
 * memory: a player starts with the file's number of shovels; sync gives the running activity, its
 * announcements and the shovels left; a dig uses up the shovel it names (err_no 20001 for one the
 * player doesn't hold) and finds the file's treasures in turn, placed in the city of "cityCode";
 * collect keeps a treasure the player dug (err_no 10005 for any other); the list gives the
 * collected treasures newest first, "pageNum" a page, older than "time" unless it is 0; put back
 * (droptreasure) takes a treasure the player dug or collected off the player's list (err_no 10005
 * for any other); the new-things check (checknew) counts the player's shovels that no sync has
 * shown yet. Anything else is not found (404).
 */
public final class GameServerStandIn extends ServerStandIn {

    private final JSONObject data;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private long lastCreateTime;
    private int treasureCount;

    private static final class Player {
        final List<String> shovels = new ArrayList<String>();
        final Map<String, JSONObject> dug = new HashMap<String, JSONObject>();
        final List<JSONObject> collected = new ArrayList<JSONObject>();
        final Set<String> shown = new HashSet<String>();
        int digs;
    }

    private GameServerStandIn(JSONObject data) {
        super("com.baidu.baidumaps.game.server");
        this.data = data;
    }

    public static GameServerStandIn start() throws IOException {
        return start(new GameServerStandIn(data("/game/data.json")));
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
        if (answer == null) {
            notFound(exchange);
            return;
        }
        answer(exchange, answer);
    }

    private JSONObject answer(String call, Map<String, String> params) throws JSONException {
        Player player = players.get(params.get("cuid"));
        if (player == null) {
            player = new Player();
            for (int i = 1; i <= data.getInt("shovels"); i++) {
                player.shovels.add(params.get("cuid") + "-" + i);
            }
            players.put(params.get("cuid"), player);
        }
        JSONObject reply = new JSONObject().put("err_no", 0).put("uid", params.get("cuid"));
        if ("checknew".equals(call)) {
            Set<String> unseen = new HashSet<String>(player.shovels);
            unseen.removeAll(player.shown);
            return reply.put("result", unseen.size());
        } else if ("syncstatus".equals(call)) {
            player.shown.addAll(player.shovels);
            JSONObject activity = data.getJSONObject("activity");
            return reply.put("result", new JSONObject().put("is_event_active", true)
                    .put("activity_name", activity.getString("name")).put("server_time", System.currentTimeMillis() / 1000)
                    .put("announcement", activity.getJSONArray("announcements")).put("shovel", new JSONArray(player.shovels))
                    .put("sync_ttl", activity.getInt("sync_ttl")).put("version_status", 0));
        } else if ("dig".equals(call)) {
            if (!player.shovels.remove(params.get("shovelId"))) {
                return reply.put("err_no", 20001);
            }
            JSONArray treasures = data.getJSONArray("treasures");
            JSONObject treasure = new JSONObject(treasures.getJSONObject(player.digs++ % treasures.length()).toString());
            lastCreateTime = Math.max(System.currentTimeMillis() / 1000, lastCreateTime + 1);
            treasure.put("treasure_id", "t" + ++treasureCount).put("create_time", lastCreateTime).put("is_new", true)
                    .put("place", data.getJSONObject("cities").optString(params.get("cityCode"), ""));
            player.dug.put(treasure.getString("treasure_id"), treasure);
            return reply.put("result", treasure);
        } else if ("savetreasure".equals(call)) {
            JSONObject treasure = player.dug.remove(params.get("treasureId"));
            if (treasure == null) {
                return reply.put("err_no", 10005);
            }
            player.collected.add(treasure);
            player.collected.sort((a, b) -> Long.compare(b.optLong("create_time"), a.optLong("create_time")));
            return reply.put("result", new JSONObject());
        } else if ("droptreasure".equals(call)) {
            String id = params.get("treasureId");
            boolean held = player.dug.remove(id) != null | player.collected.removeIf(treasure -> id.equals(treasure.optString("treasure_id")));
            return held ? reply.put("result", new JSONObject()) : reply.put("err_no", 10005);
        } else if ("gettreasurelist".equals(call)) {
            long before = Long.parseLong(params.get("time"));
            JSONArray page = new JSONArray();
            for (JSONObject treasure : player.collected) {
                if (page.length() < Integer.parseInt(params.get("pageNum"))
                        && (before == 0 || treasure.getLong("create_time") < before)) {
                    page.put(treasure);
                }
            }
            return reply.put("result", page);
        }
        return null;
    }
}
