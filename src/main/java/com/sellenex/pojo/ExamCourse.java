/*
 * Holds one course or book item. Type1Fragment fills only id and name for its category grid,
 * leaving img, author, intro, price and oprice null.
 */
package com.sellenex.pojo;

//课程、图书
public class ExamCourse {
	private String id;
	private String name;
	private String img;
	private String author;
	private String intro;
	private String price;
	private String oprice;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * intro and oprice have setters only, so nothing reads them back through this class.
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}
}
