/*
 * Draws its image clipped to a centred circle, and loads an image by url through the loader from
 * SingleInstanceUtils.
 */
package com.sellenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnera.httptools.SingleInstanceUtils;

/**
 * 圆形图片(头像)
 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁成以控件中心为圆心的圆
		path.reset();
		// The path field is reused on every draw and reset just before this call. The radius is
		// half the shorter side, so a 200x100 view is clipped to a circle of radius 50 centred at
		// (100, 50).
		path.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from outliving this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * 通过bitmapUtils加载并显示图片
	 */
	public void setImageUrl(Context context, String url) {
		SingleInstanceUtils.getBitmapUtilsInstance().display(this, url,
				SingleInstanceUtils.getBitmapDisplayConfigInstance());
	}
}
