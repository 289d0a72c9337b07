package com.baidu.nplatform.comapi.streetscape.model;

/**
 * The street-view object nearest a point, which the base map fills in.
 */
public class StreetscapeInfoModel {
}
