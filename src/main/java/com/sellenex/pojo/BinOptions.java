/*
 * Holds one answer option as key and value strings plus chioce, a string that callers set and
 * read. It is Serializable so option lists can be stored inside serialized questions.
 */
package com.sellenex.pojo;

import java.io.Serializable;

//选项
public class BinOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private String chioce;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getChioce() {
		return chioce;
	}

	public void setChioce(String chioce) {
		this.chioce = chioce;
	}
}
