package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequestMethod;

public class DataRequest extends ComBaseRequest {

    public DataRequest(String category) {
        super(category, ComRequestMethod.QUERY);
    }
}
