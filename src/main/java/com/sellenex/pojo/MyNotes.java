/*
 * Holds one note: its id, the test_id it belongs to, title, content and time, as strings; test_id
 * can be set but has no getter.
 */
package com.sellenex.pojo;

//我的笔记
public class MyNotes {
	private String id;
	private String test_id;
	private String title;
	private String content;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
