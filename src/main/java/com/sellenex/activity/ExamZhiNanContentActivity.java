/*
 * Takes "title" and "url" from the intent, shows the title in the header, and loads the url into
 * the WebView once in onCreate. The back image finishes the activity.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

/**
 * 考试指南内容页：用WebView显示传入的url
 */
public class ExamZhiNanContentActivity extends Activity {
	private ImageView btn_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_zhi_nan_content);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webView);
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title"));
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The WebViewClient is set before loadUrl, so the first page load already uses it.
		webView.loadUrl(intent.getStringExtra("url"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
