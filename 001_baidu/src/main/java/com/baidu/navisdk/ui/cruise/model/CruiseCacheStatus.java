package com.baidu.navisdk.ui.cruise.model;

public class CruiseCacheStatus {
}
