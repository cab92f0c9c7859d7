/*
 * Result screen for an exercise. Back closes it, and both the retry and next-question buttons
 * close it and open a new ExerciseAfterClassActivity, so those two buttons lead to the same place.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class AnswerCardOfExerciseActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView btn_again;
	private TextView btn_nextQs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_card_of_exercise);
		
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_again=(TextView) findViewById(R.id.btn_again);
		btn_nextQs=(TextView) findViewById(R.id.btn_nextQs);
		
		btn_back.setOnClickListener(this);
		btn_again.setOnClickListener(this);
		btn_nextQs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_again:
			finish();
			// finish() only schedules the close, so startActivity still runs with this activity as
			// its context; the new exercise screen then takes this one's place in the back stack.
			startActivity(new Intent(AnswerCardOfExerciseActivity.this, ExerciseAfterClassActivity.class));
			break;
		case R.id.btn_nextQs:
			finish();
			startActivity(new Intent(AnswerCardOfExerciseActivity.this, ExerciseAfterClassActivity.class));
			break;
		}
	}


}
