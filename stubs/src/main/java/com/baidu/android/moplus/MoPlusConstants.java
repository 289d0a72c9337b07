package com.baidu.android.moplus;

public class MoPlusConstants {
}
