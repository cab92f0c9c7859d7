/*
 * Holds one mock paper summary: name, test_num, test_score and test_time, plus reply, answer and
 * right counts, all as strings.
 */
package com.sellenex.pojo;

//模拟试卷
public class ExamModelTest2 {
	private String id;
	private String name;
	private String test_num;
	private String test_score;
	private String test_time;
	private String reply_num;
	private String answer_num;
	private String right_num;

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

	public String getTest_num() {
		return test_num;
	}

	public void setTest_num(String test_num) {
		this.test_num = test_num;
	}

	public String getTest_score() {
		return test_score;
	}

	public void setTest_score(String test_score) {
		this.test_score = test_score;
	}

	public String getTest_time() {
		return test_time;
	}

	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}

	/**
	 * reply_num, answer_num and right_num have setters only; the getters cover id, name, test_num,
	 * test_score and test_time.
	 */
	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public void setRight_num(String right_num) {
		this.right_num = right_num;
	}
}
