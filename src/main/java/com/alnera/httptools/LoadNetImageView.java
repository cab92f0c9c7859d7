/*
 * An ImageView whose only addition is setImageUrl, which hands the view and URL to the BitmapUtils
 * from SingleInstanceUtils together with its display config.
 */
package com.alnera.httptools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载网络图片的ImageView
 */
public class LoadNetImageView extends ImageView {

	public LoadNetImageView(Context context) {
		super(context);
	}

	public LoadNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 通过bitmapUtils加载并显示图片
	 */
	public void setImageUrl(Context context, String url) {
		SingleInstanceUtils.getBitmapUtilsInstance().display(this, url,
				SingleInstanceUtils.getBitmapDisplayConfigInstance());
	}
}
