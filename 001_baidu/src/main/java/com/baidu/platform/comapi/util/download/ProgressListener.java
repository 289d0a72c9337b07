package com.baidu.platform.comapi.util.download;

public interface ProgressListener {
}
