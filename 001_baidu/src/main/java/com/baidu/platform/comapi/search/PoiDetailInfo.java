package com.baidu.platform.comapi.search;

public class PoiDetailInfo {
    public static class BusLine {
    }
    public static class DeepDetail {
    }
}
