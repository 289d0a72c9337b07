package com.baidu.mapframework.component.comcore.message;

public interface ComRequestFactory {

    ComRequest newComRequest(String target, String requestMethod);

    ComRequest newComRequest(String target, ComRequestMethod requestMethod);
}
