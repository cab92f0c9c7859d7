/*
 * Holds one marked-paper record: paper name, full and obtained scores, right and answered counts,
 * minutes used and add time, each as a string.
 */
package com.sellenex.pojo;

//批阅记录
public class ExamModelTest {
	private String id;
	private String name;
	/**
	 * Both scores are strings, so comparing them or computing a percentage needs parsing: "85"
	 * against "100" is never compared numerically here.
	 */
	private String test_score;
	private String my_score;
	private String right_num;
	private String answer_num;
	private String use_minutes;
	private String add_time;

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

	public String getTest_score() {
		return test_score;
	}

	public void setTest_score(String test_score) {
		this.test_score = test_score;
	}

	public String getMy_score() {
		return my_score;
	}

	public void setMy_score(String my_score) {
		this.my_score = my_score;
	}

	/**
	 * right_num, answer_num and use_minutes can be set but have no getters.
	 */
	public void setRight_num(String right_num) {
		this.right_num = right_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public void setUse_minutes(String use_minutes) {
		this.use_minutes = use_minutes;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
