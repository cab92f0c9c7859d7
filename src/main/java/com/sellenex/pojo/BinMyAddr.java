/*
 * Holds one delivery address with contact fields (phone, postcode, qq, mail) and region fields,
 * all as unvalidated strings. It is Serializable so an address can be handed over in an Intent
 * extra as one object.
 */
package com.sellenex.pojo;

import java.io.Serializable;

//收货地址
public class BinMyAddr implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String addr;
	private String phone;
	private String postcode;
	private String qq;
	private String mail;
	/**
	 * Region is kept in three separate strings, province, city and county, beside the addr string;
	 * nothing here joins them or checks them against each other.
	 */
	private String province;
	private String city;
	private String county;
	/**
	 * Read and written as a plain string like every other field; this class gives it no meaning of
	 * its own.
	 */
	private String cho;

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCho() {
		return cho;
	}

	public void setCho(String cho) {
		this.cho = cho;
	}
}
