/*
 * Holds one saved question from the user's collection, keyed by test_id, with its title and time
 * as strings; id can only be set, since it has no getter.
 */
package com.sellenex.pojo;

//我的收藏（试题）
public class BinForCollection {
	private String id;
	private String test_id;
	private String title;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public String getTest_id() {
		return test_id;
	}

	public void setTest_id(String test_id) {
		this.test_id = test_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
