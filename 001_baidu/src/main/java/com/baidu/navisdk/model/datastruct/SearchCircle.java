package com.baidu.navisdk.model.datastruct;

/**
 * The area of a space search, handed to the search engine as it is.
 */
public class SearchCircle {
}
