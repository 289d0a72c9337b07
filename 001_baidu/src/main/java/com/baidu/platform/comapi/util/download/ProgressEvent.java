package com.baidu.platform.comapi.util.download;

public class ProgressEvent {
}
