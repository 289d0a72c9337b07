package com.baidu.mapframework.component.comcore.message;

public enum ResponseEntityType {
    OBJECT,
    JSON_STRING
}
