/*
 * Lets the user write a comment with a star grade from 0 to 5 for the book given by the "book_id"
 * extra, and send it. onCreate reads the extra, binds the views and sets listeners. Star taps
 * update grade and the star images. The send button refuses empty text and otherwise posts a
 * "comment" request with book_id, content and grade. The handler's -25 branch shows the server's
 * return_data text in both outcomes and closes the screen only on state "1".
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPinglunActivity extends Activity implements View.OnClickListener {
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private String book_id;
	/**
	 * The grade sent to the server, "0" to "5". firstStarOn records whether the first star's own
	 * toggle is on; the other stars turn it off.
	 */
	private String grade = "0";
	private String firstStarOn = "0";
	private ImageView btn_back;
	private TextView tv_send;
	private EditText et_ask;
	private String myAsk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_pl);
		// Order matters: inItView must run before setListener, because it assigns btn_back and
		// tv_send, which setListener dereferences.
		getValues_From_Fragment();
		inItView();
		setListener();
	}

	private void inItView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_ask = (EditText) findViewById(R.id.et_ask);
		tv_send = (TextView) findViewById(R.id.tv_send);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
	}

	private void setListener() {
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
			myAsk = et_ask.getText().toString();
			// Only the exact empty string is refused; text made only of spaces passes and is sent.
			if (myAsk.equals("")) {
				Futil.showMessage("请输入内容后提交!");
			} else {
				postValuesToServer();
			}
			break;
		case R.id.iv1:
			// The first star toggles on firstStarOn. With firstStarOn "0" it sets grade 1; with
			// firstStarOn "1" it clears every star and sets grade 0. Stars 2–5 set firstStarOn to "0",
			// so after them it sets grade 1.
			if (firstStarOn.equals("0")) {
				grade = "1";
				iv1.setImageResource(R.drawable.ratingbar2);
				iv2.setImageResource(R.drawable.ratingbar1);
				iv3.setImageResource(R.drawable.ratingbar1);
				iv4.setImageResource(R.drawable.ratingbar1);
				iv5.setImageResource(R.drawable.ratingbar1);
				firstStarOn = "1";
			} else if (firstStarOn.equals("1")) {
				grade = "0";
				iv1.setImageResource(R.drawable.ratingbar1);
				iv2.setImageResource(R.drawable.ratingbar1);
				iv3.setImageResource(R.drawable.ratingbar1);
				iv4.setImageResource(R.drawable.ratingbar1);
				iv5.setImageResource(R.drawable.ratingbar1);
				firstStarOn = "0";
			}

			break;
		// Stars 2 to 5 each fill that many images from the left and empty the rest. For example,
		// tapping iv3 gives grade "3", with iv1 to iv3 filled and iv4 and iv5 empty.
		case R.id.iv2:
			grade = "2";
			firstStarOn = "0";
			iv1.setImageResource(R.drawable.ratingbar2);
			iv2.setImageResource(R.drawable.ratingbar2);
			iv3.setImageResource(R.drawable.ratingbar1);
			iv4.setImageResource(R.drawable.ratingbar1);
			iv5.setImageResource(R.drawable.ratingbar1);
			break;
		case R.id.iv3:
			grade = "3";
			firstStarOn = "0";
			iv1.setImageResource(R.drawable.ratingbar2);
			iv2.setImageResource(R.drawable.ratingbar2);
			iv3.setImageResource(R.drawable.ratingbar2);
			iv4.setImageResource(R.drawable.ratingbar1);
			iv5.setImageResource(R.drawable.ratingbar1);
			break;
		case R.id.iv4:
			grade = "4";
			firstStarOn = "0";
			iv1.setImageResource(R.drawable.ratingbar2);
			iv2.setImageResource(R.drawable.ratingbar2);
			iv3.setImageResource(R.drawable.ratingbar2);
			iv4.setImageResource(R.drawable.ratingbar2);
			iv5.setImageResource(R.drawable.ratingbar1);
			break;
		case R.id.iv5:
			grade = "5";
			firstStarOn = "0";
			iv1.setImageResource(R.drawable.ratingbar2);
			iv2.setImageResource(R.drawable.ratingbar2);
			iv3.setImageResource(R.drawable.ratingbar2);
			iv4.setImageResource(R.drawable.ratingbar2);
			iv5.setImageResource(R.drawable.ratingbar2);
			break;

		default:
			break;
		}

	}

	private void getValues_From_Fragment() {
		Intent intent = getIntent();
		book_id = intent.getStringExtra("book_id");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes show return_data as text. Only state "1" also finishes, so on failure
			// the typed comment stays on screen for another try.
			if (msg.what == -25) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage(obj.getString("return_data"));
						finish();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * myAsk and grade are read at send time, so the last star tap before sending decides the
	 * grade; with no tap, grade stays "0".
	 */
	private void postValuesToServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "comment");
		map.put("book_id", book_id);
		map.put("content", myAsk);
		map.put("grade", grade);
		// -25 is the code handled in the handler above.
		Futil.xutils("http://api.bookstore.example/book.php", map, handler, -25);
	}
}
