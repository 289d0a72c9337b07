package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequestMethod;

public class DispatchRequest extends ComBaseRequest {

    public DispatchRequest(String category) {
        super(category, ComRequestMethod.DISPATCH);
    }
}
