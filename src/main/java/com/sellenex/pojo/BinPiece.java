/*
 * Holds one piece: its name and its list of BinZhang entries, the top of a BinPiece, BinZhang,
 * BinJie tree. Unlike the other two, it is not Serializable.
 */
package com.sellenex.pojo;

import java.util.ArrayList;

//篇
public class BinPiece {
	private String piece_id;
	private String piece;
	private ArrayList<BinZhang> zhang;

	public void setPiece_id(String piece_id) {
		this.piece_id = piece_id;
	}

	public String getPiece() {
		return piece;
	}

	public void setPiece(String piece) {
		this.piece = piece;
	}

	public ArrayList<BinZhang> getZhang() {
		return zhang;
	}

	public void setZhang(ArrayList<BinZhang> zhang) {
		this.zhang = zhang;
	}
}
