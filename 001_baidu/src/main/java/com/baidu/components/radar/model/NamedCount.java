/*
 * Immutable pair of a name and an integer count.
 */
package com.baidu.components.radar.model;

public class NamedCount extends BaseModel {
	public final String name;
	public final int count;
	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
