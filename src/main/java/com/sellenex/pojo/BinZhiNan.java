/*
 * Holds one exam guide entry: a title to show and handbook_url as a string; id can be set but has
 * no getter.
 */
package com.sellenex.pojo;

//考试指南
public class BinZhiNan {
	private String id;
	private String title;
	private String handbook_url;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHandbook_url() {
		return handbook_url;
	}

	public void setHandbook_url(String handbook_url) {
		this.handbook_url = handbook_url;
	}
}
