/*
 * Holds one banner's image, link, id and update time as strings, filled by BannerParser.
 */
package com.baidu.baidumaps.poi.movie.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class MovieBanner implements BaseObject {
    public String bannerId;
    public String image;
    public String updateTime;
    public String url;
}
