package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequestMethod;

public class InvokeRequest extends ComBaseRequest {

    public InvokeRequest(String category) {
        super(category, ComRequestMethod.INVOKE);
    }
}
