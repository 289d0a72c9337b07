package com.baidu.baidumaps.poi.movie.standin;

import com.baidu.standin.ServerStandIn;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the movie server (the app's web server, which can't be had): the films showing
 * in a city (qt=movie, act=movies), in the JSON form the movie page reads
 * ({"errorNo":0,"movies":[...]}).
 * A small HTTP server on this machine; start() points MovieDataModel at it through the system
 * property "com.baidu.baidumaps.poi.movie.server" (MovieDataModel.SERVER_PROPERTY).
 *
 * Answers from the data file movie/data.json: the films whose "cities" hold the request's city
 * "c", in the file's order; a city with none gets an empty list. Anything else is not found (404).
 */
public final class MovieServerStandIn extends ServerStandIn {

    private final JSONObject data;

    private MovieServerStandIn(JSONObject data) {
        super("com.baidu.baidumaps.poi.movie.server");
        this.data = data;
    }

    public static MovieServerStandIn start() throws IOException {
        return start(new MovieServerStandIn(data("/movie/data.json")));
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        if (!"movie".equals(query.get("qt")) || !"movies".equals(query.get("act"))) {
            notFound(exchange);
            return;
        }
        JSONArray films = data.getJSONArray("films");
        JSONArray showing = new JSONArray();
        for (int i = 0; i < films.length(); i++) {
            JSONObject film = new JSONObject(films.getJSONObject(i).toString());
            JSONArray cities = (JSONArray) film.remove("cities");
            for (int j = 0; j < cities.length(); j++) {
                if (String.valueOf(cities.getInt(j)).equals(query.get("c"))) {
                    showing.put(film);
                }
            }
        }
        answer(exchange, new JSONObject().put("errorNo", 0).put("movies", showing));
    }
}
