package com.baidu.platform.comapi.search;

public interface SearchListener {
}
