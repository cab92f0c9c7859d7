/*
 * Shows the registration agreement web page in a WebView, keeps any followed link inside that same
 * view, and closes when its back image is tapped.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.testfragmentdemo.R;

public class RegistrationAgreementActivity extends Activity {

	private ImageView btn_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_agreement);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webView);

		webView.loadUrl("http://booksite.example/agreement.php");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
