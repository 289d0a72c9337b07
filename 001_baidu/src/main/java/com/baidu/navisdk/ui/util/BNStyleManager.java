package com.baidu.navisdk.ui.util;

public class BNStyleManager {
}
