/*
 * Holds one book comment, with the poster's name and head image plus content and time, as plain
 * strings. It is Serializable, so an instance can be put in an Intent extra or Bundle as one
 * object.
 */
package com.sellenex.pojo;

import java.io.Serializable;

//图书评论
public class BinForDetailBook implements Serializable {
	/**
	 * A fixed value lets older serialized copies still deserialize after compatible field changes;
	 * changing this number makes them unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String member_id;
	private String member_name;
	private String member_head;
	private String content;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_head() {
		return member_head;
	}

	public void setMember_head(String member_head) {
		this.member_head = member_head;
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
