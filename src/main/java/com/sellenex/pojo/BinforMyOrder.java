/*
 * Holds one order row with the product's id, type, name, price and image as strings. Price stays
 * text, so formatting or sums need the caller to parse it.
 */
package com.sellenex.pojo;

//我的订单
public class BinforMyOrder {
	private String id;
	private String product_id;
	private String product_type;
	private String product_name;
	/**
	 * Any currency symbol or decimal format is exactly what the setter was given.
	 */
	private String product_price;
	private String product_img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	/**
	 * product_type has a setter only; nothing in this class reads it back.
	 */
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}
}
