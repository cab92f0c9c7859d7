/*
 * Posts a question about a course. The id comes from the "course_id" extra, the send button posts
 * the box text as a talk_add request, and the handler reads the reply. On state "1" it shows a
 * confirmation and closes the screen; otherwise it shows the server's return_data text and stays
 * open.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * 课程提问
 * 
 * */
public class CourseAskActivity extends Activity implements OnClickListener {
	private ImageView back;
	private TextView tv_send;
	private String id;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_ask);
		back = (ImageView) findViewById(R.id.back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et = (EditText) findViewById(R.id.et);
		back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		id = getIntent().getStringExtra("course_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "talk_add");
			// Sent under "courses_id", although it was read from the "course_id" extra.
			map.put("courses_id", id);
			map.put("content", et.getText().toString());
			Futil.AddHashMap(map);
			Futil.xutils("http://api.service.example/courses.php", map, handler, -22);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged -22, the code passed with this request, are handled.
			if (msg.what == -22) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("发布问题已提交");
						finish();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
