/*
 * Plain mutable pair of a text string and its integer index.
 */
package com.baidu.baidumaps.sharelocation.object;

public class IndexedText {
    public String text;
    public int index;
}
