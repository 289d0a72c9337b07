package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {
}
