/*
 * Exercise screen whose three buttons only navigate: back closes it, the previous-question button
 * swaps it for the answer card, and the next-question button opens the learning summary on top of
 * it.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class ExerciseAfterClassActivity extends Activity implements OnClickListener {

	// 初始化控件
	private ImageView btn_back;
	private TextView btn_lastQ;
	private TextView btn_nextQ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_after_class);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);
		
		btn_back.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_lastQ:
			// finish() only marks this activity to close, so the answer card below still starts;
			// back from the answer card will not return here.
			finish();
			//打开答题卡
			startActivity(new Intent(ExerciseAfterClassActivity.this,AnswerCardOfExerciseActivity.class));
			break;
		case R.id.btn_nextQ:
			//打开学习总结页
			startActivity(new Intent(ExerciseAfterClassActivity.this,ExamLearningSummaryActivity.class));
			break;
		}
	}
}
