/*
 * Lets the user write a comment on a course, give it a star grade, and post both to the server.
 * The course id is read from the launching Intent before the views are bound. Five star images act
 * as a rating control that sets grade and redraws the stars. tv_send posts the text together with
 * the current grade. The handler shows the server's return_data message and closes the screen only
 * when state is "1".
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursePinglunActivity extends Activity implements OnClickListener{
	private ImageView btn_back;
	private TextView tv_send;
	private EditText et_ask;
	private String myAsk;
	private String courses_id;
	private ImageView iv1,iv2,iv3,iv4,iv5;
	/**
	 * The grade sent to the server stays "0" until a star is tapped. firstStarOn is "1" only while
	 * the first star alone is selected; the other stars clear it.
	 */
	private String grade = "0";
	private String firstStarOn = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_pl);
		// courses_id is read here and used only when the comment is posted.
		getValues_From_Fragment();
		inItView();
		setListener();
		
		
	}
	/**
	 * Binds the views and wires the five stars. The back and send buttons are wired separately in
	 * setListener, and onCreate runs both before any tap can arrive.
	 */
	private void inItView(){
		 btn_back = (ImageView) findViewById(R.id.btn_back);
		 et_ask = (EditText) findViewById(R.id.et_ask);
		 tv_send = (TextView) findViewById(R.id.tv_send);
		 iv1=(ImageView) findViewById(R.id.iv1);
		 iv2=(ImageView) findViewById(R.id.iv2);
		 iv3=(ImageView) findViewById(R.id.iv3);
		 iv4=(ImageView) findViewById(R.id.iv4);
		 iv5=(ImageView) findViewById(R.id.iv5);
		 iv1.setOnClickListener(this);
		 iv2.setOnClickListener(this);
		 iv3.setOnClickListener(this);
		 iv4.setOnClickListener(this);
		 iv5.setOnClickListener(this);
		 
	 }
	 
	 private void setListener(){
		 btn_back.setOnClickListener(this);
		 tv_send.setOnClickListener(this);
	 }
	 
	 
	 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_send:
			myAsk=et_ask.getText().toString();
			// Only an exactly empty string is blocked, so text made only of spaces is still
			// posted.
			if(myAsk.equals("")){
				Futil.showMessage("请输入内容后提交!");
			}else{
				 postValuesToServer();
			}							
			break;
			case R.id.iv1:
				
				// Tapping the first star switches between grade 1 and grade 0. The other stars reset
				// firstStarOn, so tapping the first star after the third star gives grade 1.
				if(firstStarOn.equals("0")){
					grade="1";
					iv1.setImageResource(R.drawable.ratingbar2);
					iv2.setImageResource(R.drawable.ratingbar1);
					iv3.setImageResource(R.drawable.ratingbar1);
					iv4.setImageResource(R.drawable.ratingbar1);
					iv5.setImageResource(R.drawable.ratingbar1);
					firstStarOn="1";
				}else if(firstStarOn.equals("1")){
					grade="0";
					iv1.setImageResource(R.drawable.ratingbar1);
					iv2.setImageResource(R.drawable.ratingbar1);
					iv3.setImageResource(R.drawable.ratingbar1);
					iv4.setImageResource(R.drawable.ratingbar1);
					iv5.setImageResource(R.drawable.ratingbar1);
					firstStarOn="0";
				}
				break;
			case R.id.iv2:
				// Each star N from 2 to 5 sets grade to N and fills stars 1 to N with ratingbar2,
				// the rest with ratingbar1. For example, tapping iv3 gives grade "3" with three
				// filled stars. Unlike the first star, tapping one of these again leaves the grade
				// unchanged.
				grade="2";
				firstStarOn="0";
				iv1.setImageResource(R.drawable.ratingbar2);
				iv2.setImageResource(R.drawable.ratingbar2);
				iv3.setImageResource(R.drawable.ratingbar1);
				iv4.setImageResource(R.drawable.ratingbar1);
				iv5.setImageResource(R.drawable.ratingbar1);
				break;
			case R.id.iv3:
				grade="3";
				firstStarOn="0";
				iv1.setImageResource(R.drawable.ratingbar2);
				iv2.setImageResource(R.drawable.ratingbar2);
				iv3.setImageResource(R.drawable.ratingbar2);
				iv4.setImageResource(R.drawable.ratingbar1);
				iv5.setImageResource(R.drawable.ratingbar1);
				break;
			case R.id.iv4:
				grade="4";
				firstStarOn="0";
				iv1.setImageResource(R.drawable.ratingbar2);
				iv2.setImageResource(R.drawable.ratingbar2);
				iv3.setImageResource(R.drawable.ratingbar2);
				iv4.setImageResource(R.drawable.ratingbar2);
				iv5.setImageResource(R.drawable.ratingbar1);
				break;
			case R.id.iv5:
				grade="5";
				firstStarOn="0";
				iv1.setImageResource(R.drawable.ratingbar2);
				iv2.setImageResource(R.drawable.ratingbar2);
				iv3.setImageResource(R.drawable.ratingbar2);
				iv4.setImageResource(R.drawable.ratingbar2);
				iv5.setImageResource(R.drawable.ratingbar2);
				break;
			}
		}

	 private void getValues_From_Fragment(){
		 Intent intent = getIntent();
		 // The id is read under "courses_id" and sent back to the server under the same key.
		 courses_id = intent.getStringExtra("courses_id");
	 }
	 
	 private void postValuesToServer(){
		 // Here AddHashMap is called before the fields are put, while the other screens call it
		 // after.
		 HashMap<String, String> map = new HashMap<>();
		 Futil.AddHashMap(map);
		 map.put("type", "comment");
		 map.put("courses_id", courses_id);
		 map.put("content", myAsk);
		 // grade goes out as a string from "0" to "5". It is "0" when no star was tapped or when
		 // the first star was toggled off.
		 map.put("grade", grade);
		 Futil.xutils("http://api.courses.example/courses.php", map, handler, -25);
	 }
	 
	 @SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-25){
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// On success the screen closes after showing the server's text. On failure it
					// stays open, so the user can edit the comment and send again.
					if(obj.getString("state").equals("1")){
						Futil.showMessage(obj.getString("return_data"));
						finish();
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	 };
}
