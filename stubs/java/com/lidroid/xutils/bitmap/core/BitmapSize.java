/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
