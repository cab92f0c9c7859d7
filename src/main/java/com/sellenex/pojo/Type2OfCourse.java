/*
 * Holds one second-level category as an id and a display name, both strings.
 */
package com.sellenex.pojo;

//二级分类（科目）
public class Type2OfCourse {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
