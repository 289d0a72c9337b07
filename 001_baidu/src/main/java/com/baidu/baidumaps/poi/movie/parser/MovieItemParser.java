/*
 * Turns one movie JSON object into a MovieItem, copying length, name, id, starring, nation,
 * picture, release date, score, director, type and the search word as strings. Every key is
 * optional: absent keys leave their field null, and present numeric values are coerced to text, so
 * a movie_score of 8.5 becomes "8.5". parse exposes the same mapping through BaseParser, and
 * MovieListParser calls parseMovie once for each element of the movies array.
 */
package com.baidu.baidumaps.poi.movie.parser;

import com.baidu.baidumaps.poi.movie.model.MovieItem;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieItemParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jSONObject) throws JSONException {
        return parseMovie(jSONObject);
    }

    /**
     * Makes a fresh MovieItem each call, so results from separate objects never share state.
     */
    public MovieItem parseMovie(JSONObject jSONObject) throws JSONException {
        MovieItem movieItem = new MovieItem();
        if (jSONObject.has("movie_length")) {
            movieItem.movieLength = jSONObject.getString("movie_length");
        }
        if (jSONObject.has("movie_name")) {
            movieItem.movieName = jSONObject.getString("movie_name");
        }
        if (jSONObject.has("movie_id")) {
            movieItem.movieId = jSONObject.getString("movie_id");
        }
        if (jSONObject.has("movie_starring")) {
            movieItem.starring = jSONObject.getString("movie_starring");
        }
        if (jSONObject.has("movie_nation")) {
            movieItem.nation = jSONObject.getString("movie_nation");
        }
        if (jSONObject.has("movie_picture")) {
            movieItem.picture = jSONObject.getString("movie_picture");
        }
        if (jSONObject.has("movie_release_date")) {
            movieItem.releaseDate = jSONObject.getString("movie_release_date");
        }
        if (jSONObject.has("movie_score")) {
            movieItem.score = jSONObject.getString("movie_score");
        }
        if (jSONObject.has("movie_director")) {
            movieItem.director = jSONObject.getString("movie_director");
        }
        if (jSONObject.has("movie_type")) {
            movieItem.type = jSONObject.getString("movie_type");
        }
        // The search word is read from the key "movies_wd", plural, unlike the other keys, which
        // start with "movie_".
        if (jSONObject.has("movies_wd")) {
            movieItem.wd = jSONObject.getString("movies_wd");
        }
        return movieItem;
    }
}
