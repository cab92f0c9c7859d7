/*
 * Holds one practice question: title, answer, explanation, test_type, favourite flag and options.
 * It has the same string fields as BinForKaoShi but no score, num or my.
 */
package com.sellenex.pojo;

import java.io.Serializable;
import java.util.ArrayList;

//练习题
public class BinLianXi implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String answer;
	private String explain;
	private String test_type;
	private String is_favor;
	/**
	 * The list reference is kept as given, so later changes to the caller's list show here.
	 * Because BinOptions is Serializable, this list serializes along with the question.
	 */
	private ArrayList<BinOptions> options;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getTest_type() {
		return test_type;
	}

	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}

	public String getIs_favor() {
		return is_favor;
	}

	public void setIs_favor(String is_favor) {
		this.is_favor = is_favor;
	}

	public ArrayList<BinOptions> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<BinOptions> options) {
		this.options = options;
	}
}
