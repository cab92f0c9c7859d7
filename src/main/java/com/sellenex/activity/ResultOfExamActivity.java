/*
 * Shows an exam result screen whose back image and answer text both send clicks to one onClick,
 * which closes the screen for the back image and ignores any other view.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class ResultOfExamActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView btn_ANSWER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_of_exam);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_ANSWER = (TextView) findViewById(R.id.btn_ANSWER);

		btn_back.setOnClickListener(this);
		btn_ANSWER.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
