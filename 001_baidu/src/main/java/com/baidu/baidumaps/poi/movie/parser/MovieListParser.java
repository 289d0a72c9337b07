/*
 * Builds a MovieList from a response object by handing each element of its movies array to
 * MovieItemParser and its banner object to BannerParser, then copying errorMsg and errorNo. Movies
 * keep their array order; absent keys leave the list empty, the banner and message null and
 * errorNo 0.
 */
package com.baidu.baidumaps.poi.movie.parser;

import com.baidu.baidumaps.poi.movie.model.MovieList;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jSONObject) throws JSONException {
        return parseMovieList(jSONObject);
    }

    public MovieList parseMovieList(JSONObject jSONObject) throws JSONException {
        MovieList movieList = new MovieList();
        if (jSONObject.has("movies")) {
            JSONArray jSONArray = jSONObject.getJSONArray("movies");
            // Each element must be a JSON object; any other value makes the cast throw
            // ClassCastException, not JSONException.
            for (int i = 0; i < jSONArray.length(); i++) {
                movieList.addMovie(new MovieItemParser().parseMovie((JSONObject) jSONArray.get(i)));
            }
        }
        if (jSONObject.has("banner")) {
            // A banner key whose value is not an object makes getJSONObject throw JSONException.
            movieList.banner = new BannerParser().parseBanner(jSONObject.getJSONObject("banner"));
        }
        if (jSONObject.has("errorMsg")) {
            movieList.errorMsg = jSONObject.getString("errorMsg");
        }
        if (jSONObject.has("errorNo")) {
            // getInt coerces numeric text, so "3" gives 3; text that is not a number throws
            // JSONException.
            movieList.errorNo = jSONObject.getInt("errorNo");
        }
        return movieList;
    }
}
