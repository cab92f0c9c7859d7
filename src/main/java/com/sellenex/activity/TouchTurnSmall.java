/*
 * Touch listener that scales a view to 0.9 when pressed and back to 1 on release or cancel,
 * leaving the event to the view's other handlers.
 */
package com.sellenex.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时控件缩小，松开或取消时恢复；返回false，点击事件照常触发
 */
public class TouchTurnSmall implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setScaleX(0.9f);
			v.setScaleY(0.9f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setScaleX(1f);
			v.setScaleY(1f);
			break;
		}
		return false;
	}
}
