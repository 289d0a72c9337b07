package com.baidu.navisdk.ui.download.util;

public class ZhCharUtils {
}
