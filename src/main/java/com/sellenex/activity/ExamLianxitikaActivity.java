/*
 * Shows the static activity_lianxitika layout, loads no data, and closes when the back image is
 * tapped.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.testfragmentdemo.R;

/**
 * 练习题卡
 */
public class ExamLianxitikaActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianxitika);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The switch has only the back case because btn_back is the only view given this listener.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
