package com.baidu.baidumaps.poi.movie.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * One movie now showing, as the movie search returns it.
 */
public class MovieItem implements BaseObject {
    public String movieLength;
    public String movieName;
    public String movieId;
    public String starring;
    public String nation;
    public String picture;
    public String releaseDate;
    public String score;
    public String director;
    public String type;
    /**
     * The keyword that searches the cinemas showing this movie.
     */
    public String wd;
}
