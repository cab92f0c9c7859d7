/*
 * A course home screen. Nine tiles, id1 to id9, each open a different exam screen for the course
 * whose "id" and "name" came in the launching intent, and the name becomes the screen title. All
 * tile clicks go through the single onClick switch, which retargets one shared Intent with
 * setClass, adds the course id and starts it. The nine image views iv1 to iv9 share one touch
 * listener.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class ExamMainActivity extends Activity implements View.OnClickListener {
	/**
	 * This intent is reused by every tile click, and extras put on it stay. After a tap on id1,
	 * the "name" extra also goes along with the intents for later tiles.
	 */
	private Intent intent=new Intent();
	private ImageView btn_back;
	private String id;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_main);
		findViewById(R.id.id1).setOnClickListener(this);
		findViewById(R.id.id2).setOnClickListener(this);
		findViewById(R.id.id3).setOnClickListener(this);
		findViewById(R.id.id4).setOnClickListener(this);
		findViewById(R.id.id5).setOnClickListener(this);
		findViewById(R.id.id6).setOnClickListener(this);
		findViewById(R.id.id7).setOnClickListener(this);
		findViewById(R.id.id8).setOnClickListener(this);
		findViewById(R.id.id9).setOnClickListener(this);

		// touchSmall is set by a field initializer, so it already has its value when onCreate
		// runs, even though it is declared further down.
		findViewById(R.id.iv1).setOnTouchListener(touchSmall);
		findViewById(R.id.iv2).setOnTouchListener(touchSmall);
		findViewById(R.id.iv3).setOnTouchListener(touchSmall);
		findViewById(R.id.iv4).setOnTouchListener(touchSmall);
		findViewById(R.id.iv5).setOnTouchListener(touchSmall);
		findViewById(R.id.iv6).setOnTouchListener(touchSmall);
		findViewById(R.id.iv7).setOnTouchListener(touchSmall);
		findViewById(R.id.iv8).setOnTouchListener(touchSmall);
		findViewById(R.id.iv9).setOnTouchListener(touchSmall);

		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);		
		// This local variable shadows the reused intent field and is used only to read the launch
		// extras.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		tv_title.setText(name);
	}
	private View.OnTouchListener touchSmall=new TouchTurnSmall();

	@Override
	public void onClick(View v) {
		// btn_back finishes the activity. id1 to id9 each map to one target activity, and any
		// other view id is ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.id1:
			// Only this target also receives the course name.
			intent.setClass(ExamMainActivity.this, ExamZhangjieLianxiActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		case R.id.id2:
			intent.setClass(ExamMainActivity.this, ExamExerciseAfterClassActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id3:
			intent.setClass(ExamMainActivity.this, ExamMyNotesActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id4:
			intent.setClass(ExamMainActivity.this, ExamGuideToExamActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id5:
			intent.setClass(ExamMainActivity.this, ExamModelTestMainActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id6:
			intent.setClass(ExamMainActivity.this, ExamPiYueActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id7:
			intent.setClass(ExamMainActivity.this, ExamTongjiFenxiActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id8:
			intent.setClass(ExamMainActivity.this, ExamBackToErrorActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.id9:
			intent.setClass(ExamMainActivity.this, ExamMyCollectionActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
