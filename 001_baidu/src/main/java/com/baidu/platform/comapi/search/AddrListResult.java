package com.baidu.platform.comapi.search;

public class AddrListResult {
    public static class Citys {
    }
    public static class Points {
    }
}
