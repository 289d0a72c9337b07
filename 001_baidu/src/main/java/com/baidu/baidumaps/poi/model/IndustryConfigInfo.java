package com.baidu.baidumaps.poi.model;

/**
 * What the cloud config says of the comment industry config: its version, where to fetch it and
 * the MD5 of its text.
 */
public class IndustryConfigInfo {
    public int version;
    public String url;
    public String checksum;
}
