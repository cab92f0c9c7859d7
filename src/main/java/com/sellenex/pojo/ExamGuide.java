/*
 * Holds one guidance title, fixed at construction since there is no setter.
 */
package com.sellenex.pojo;

//考试指导
public class ExamGuide {
	private String title;

	public ExamGuide(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
