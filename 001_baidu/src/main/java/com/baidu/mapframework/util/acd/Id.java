package com.baidu.mapframework.util.acd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一个视图的 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Id {
    int value();
}
