package com.baidu.sapi2.shell.callback;

public interface FillUsernameCallBack {
}
