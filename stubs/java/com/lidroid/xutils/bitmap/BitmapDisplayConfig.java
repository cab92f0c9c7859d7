/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * How BitmapUtils decodes an image: pixel format and largest size.
 */
public class BitmapDisplayConfig {

	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private BitmapSize bitmapMaxSize;

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}
}
