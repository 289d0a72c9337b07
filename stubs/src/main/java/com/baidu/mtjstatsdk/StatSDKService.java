package com.baidu.mtjstatsdk;

public class StatSDKService {
}
