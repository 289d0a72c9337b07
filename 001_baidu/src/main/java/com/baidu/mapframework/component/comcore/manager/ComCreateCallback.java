package com.baidu.mapframework.component.comcore.manager;

public interface ComCreateCallback {

    void onComCreateFinished(ComCreateStatus status);
}
