/*
 * Posts a question about a course whose id comes from the "courses_id" extra. The send button
 * refuses an empty box; otherwise postValuesToServer builds a talk_add request. The reply lands in
 * the handler, which shows the server's return_data text in both outcomes and closes the screen
 * only on state "1".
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

//课程提问
public class CourseAskActivity2 extends Activity implements OnClickListener{

	private ImageView btn_back;
	private EditText et_ask;
	private TextView tv_send;
	private String courses_id;
	private String myAsk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		
		// Extras are read first, then views are found, then listeners are set; setListener would
		// fail on null views if it ran before inItView.
		getValues_From_Fragment();
		
		inItView();
		
		setListener();
	}

	private void inItView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_ask = (EditText) findViewById(R.id.et_ask);
		tv_send = (TextView) findViewById(R.id.tv_send);
	}
	
	private void setListener() {
		btn_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -10 is the code passed with the request in postValuesToServer, so only that reply is
			// handled.
			if (msg.what == -10) {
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
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_send:
			myAsk = et_ask.getText().toString();
			// Only a fully empty box is refused; text made only of spaces is still sent.
			if(myAsk.equals("")){
				Futil.showMessage("请输入内容后提交!");
			}else{
				postValuesToServer();
			}
			break;
		}
	}
	
	private void getValues_From_Fragment() {
		Intent intent = getIntent();
		courses_id = intent.getStringExtra("courses_id");
	}
	
	private void postValuesToServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Futil.AddHashMap runs here before the request fields are put into the map.
		Futil.AddHashMap(map);
		map.put("type", "talk_add");
		map.put("courses_id", courses_id);
		map.put("content", myAsk);
		Futil.xutils("http://api.service.example/courses.php", map, handler, -10);
	}
}
