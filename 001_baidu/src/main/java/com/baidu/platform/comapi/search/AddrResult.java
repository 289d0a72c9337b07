package com.baidu.platform.comapi.search;

public class AddrResult {
    public static class GeoPoiInfo {
    }
}
