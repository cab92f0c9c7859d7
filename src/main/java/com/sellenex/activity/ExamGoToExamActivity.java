/*
 * Shows an exam's title and duration from the intent extras. Start forwards the id and test_score
 * extras to ExamQActivity.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class ExamGoToExamActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private TextView tv_start;

	private String id;
	private String test_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_exam);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		btn_back.setOnClickListener(this);
		tv_start.setOnClickListener(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		test_score = intent.getStringExtra("test_score");
		String time = intent.getStringExtra("time");

		// The duration extra is inserted as given, inside a message about the time limit.
		tv_time.setText("考试时间是" + time + "分钟，开始考试后即开始计时，请在规定时间内作答并交卷！");

		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.tv_start:
			Intent intent = new Intent(ExamGoToExamActivity.this,
					ExamQActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("test_score", test_score);
			startActivity(intent);
			// Finishing after the launch means Back from the exam screen skips this intro.
			this.finish();
			break;
		}
	}

}
