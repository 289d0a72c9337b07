package com.baidu.platform.comapi.search;

public class BusDetailResult {
    public static class OneLineInfo {
    }
}
