/*
 * Holds one related resource as display strings: name, author, price, type and img. Price is kept
 * as text, so any arithmetic needs the caller to parse it.
 */
package com.sellenex.pojo;

//相关资源
public class BinForSameZY {
	private String id;
	private String name;
	private String author;
	private String price;
	private String type;
	/**
	 * Stored as given; this class neither loads nor checks the image.
	 */
	private String img;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
