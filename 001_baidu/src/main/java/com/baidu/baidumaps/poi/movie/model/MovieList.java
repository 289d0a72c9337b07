/*
 * Collects parsed movies in order plus an optional banner and an error code and message.
 * MovieListParser fills every field; the list starts empty and is never replaced.
 */
package com.baidu.baidumaps.poi.movie.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class MovieList implements BaseObject {
    public MovieBanner banner;
    public String errorMsg;
    /**
     * Stays 0 when the response carries no errorNo key.
     */
    public int errorNo;
    private ArrayList<MovieItem> movies = new ArrayList<>();

    public void addMovie(MovieItem item) {
        this.movies.add(item);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this object.
     */
    public ArrayList<MovieItem> getMovies() {
        return this.movies;
    }
}
