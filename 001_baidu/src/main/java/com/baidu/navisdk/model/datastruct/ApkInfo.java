package com.baidu.navisdk.model.datastruct;

/**
 * The newer app package a version check found, filled by the data engine.
 */
public class ApkInfo {
}
