/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.baidumaps.guide.state;

public class GuideUtils {

}
