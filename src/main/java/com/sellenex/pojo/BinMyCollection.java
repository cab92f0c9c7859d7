/*
 * Holds one favourite entry: favor_type, the product id and name, and an img value, all as
 * strings.
 */
package com.sellenex.pojo;

//我的收藏
public class BinMyCollection {
	private String id;
	/**
	 * Kept as an uninterpreted string, so any distinction between kinds of favourite is made by
	 * callers, not here.
	 */
	private String favor_type;
	private String product_id;
	private String product_name;
	private String img;

	public void setId(String id) {
		this.id = id;
	}

	public String getFavor_type() {
		return favor_type;
	}

	public void setFavor_type(String favor_type) {
		this.favor_type = favor_type;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
