package com.baidu.platform.comapi.search;

public class PoiBKGResult {
    public static class PoiBKGBlock {
    }
}
