/*
 * Shows the web page passed in the "url" extra in a WebView with zoom and JavaScript on, and lets
 * the reader change its text size and the window brightness. Two buttons step fontStep between -2
 * and 2, and setFonts maps each step to one WebView text size. The seek bar starts at the system
 * brightness scaled to 0 to 100, and each move sets a brightness override for this window only.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.example.testfragmentdemo.R;

/**
 * 阅读页面，可调节字体大小和屏幕亮度
 * */
public class BookShiDuActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
	private ImageView btn_back;
	/**
	 * 0 means normal text size; setFonts relies on the value staying within -2 to 2.
	 */
	private int fontStep = 0;
	private WebView wv;
	private WebSettings settings;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunshezhi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ImageView iv_del = (ImageView) findViewById(R.id.iv_del);
		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		SeekBar seek = (SeekBar) findViewById(R.id.seek);
		// System brightness runs 0 to 255 and is scaled to 0 to 100 for the bar.
		int brint = getScreenBrightness() * 100 / 255;
		seek.setProgress(brint);
		seek.setOnSeekBarChangeListener(this);
		wv = (WebView) findViewById(R.id.wv);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// 设置可以支持缩放
		settings.setSupportZoom(true);
		wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_del:
			// Lowering is allowed only from -1 or above, so fontStep stops at -2.
			if (fontStep >= -1) {
				fontStep--;
				setFonts(fontStep);
			}
			break;
		case R.id.iv_add:

			// Raising is allowed only from 1 or below, so fontStep stops at 2.
			if (fontStep <= 1) {
				fontStep++;
				setFonts(fontStep);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Steps outside -2 to 2 match no case and leave the text size unchanged.
	 */
	private void setFonts(int step) {
		switch (step) {
		case -2:
			settings.setTextSize(TextSize.SMALLEST);
			break;
		case -1:
			settings.setTextSize(TextSize.SMALLER);
			break;
		case 0:
			settings.setTextSize(TextSize.NORMAL);
			break;
		case 1:
			settings.setTextSize(TextSize.LARGER);
			break;
		case 2:
			settings.setTextSize(TextSize.LARGEST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int brightness, boolean arg2) {

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands the brightness back to the system setting.
		if (brightness == -1) {
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			// Zero or below is raised to 1, so the override never reaches 0.
			if (brightness <= 0) {
				brightness = 1;
			}
			// Example: progress 50 gives 0.5f, and progress 0 is raised to 1, giving 0.01f.
			params.screenBrightness = brightness / 100.0f;
		}
		// The changed attributes must be set back on the window for the new brightness to take
		// effect.
		window.setAttributes(params);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private int getScreenBrightness() {
		// If reading the system setting throws, 255 is kept, so the bar starts at 100.
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {

		}
		return screenBrightness;
	}

}
