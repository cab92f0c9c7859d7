/*
 * Shows the about screen from activity_about_us and closes when the back image is tapped.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.testfragmentdemo.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btn_back is given this listener, so no other id reaches this switch.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
