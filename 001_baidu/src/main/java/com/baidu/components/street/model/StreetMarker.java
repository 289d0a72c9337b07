/*
 * Declares an empty class that has no members of its own.
 */
package com.baidu.components.street.model;

public class StreetMarker {
}
