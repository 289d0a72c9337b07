package com.baidu.platform.comapi.push;

public interface PushBindListener {
}
