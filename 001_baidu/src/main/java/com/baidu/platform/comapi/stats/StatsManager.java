package com.baidu.platform.comapi.stats;

public class StatsManager {
}
