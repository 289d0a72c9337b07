package com.baidu.platform.comapi.search;

public class CityListResult {
    public static class Citys {
    }
}
