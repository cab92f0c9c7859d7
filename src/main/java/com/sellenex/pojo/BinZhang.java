/*
 * Holds one chapter entry, an id and name plus its list of BinJie sections, the middle level of
 * the BinPiece, BinZhang, BinJie tree. The list is stored by reference and is null until set.
 */
package com.sellenex.pojo;

import java.io.Serializable;
import java.util.ArrayList;

//章
public class BinZhang implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private ArrayList<BinJie> jie;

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

	public ArrayList<BinJie> getJie() {
		return jie;
	}

	public void setJie(ArrayList<BinJie> jie) {
		this.jie = jie;
	}
}
