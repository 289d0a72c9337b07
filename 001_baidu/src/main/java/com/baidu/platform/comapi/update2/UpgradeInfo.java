package com.baidu.platform.comapi.update2;

public class UpgradeInfo {
}
