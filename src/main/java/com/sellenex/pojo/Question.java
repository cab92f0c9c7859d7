/*
 * Holds one wrong-answer entry: its own id, the test_id of the question and its title, each
 * readable and writable as a string.
 */
package com.sellenex.pojo;

//错题
public class Question {
	private String id;
	private String test_id;
	private String title;

	public String getId() {
		return id;
	}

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
}
