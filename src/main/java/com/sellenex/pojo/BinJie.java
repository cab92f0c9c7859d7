/*
 * Holds one section, with its id, name, read value and url, as strings. It is Serializable so that
 * BinZhang, which keeps a list of these, can be serialized together with them.
 */
package com.sellenex.pojo;

import java.io.Serializable;

//节
public class BinJie implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String read;
	private String url;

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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
