/*
 * Posts a typed answer to one discussion question and closes the screen on success. The question
 * id comes from the "id" extra. tv_send sends it as talk_id, with the text, under type talk_reply.
 * The handler matches the reply by what == -21. When state is "1" it shows a fixed confirmation
 * and finishes; otherwise it shows the server's return_data.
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

/**
 * 回答提问
 */
@SuppressLint("HandlerLeak") 
public class CourseResponseActivity extends Activity implements OnClickListener{
	private ImageView btn_back;
	private TextView tv_send;
	private EditText et_response;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_response = (EditText) findViewById(R.id.et_response);
		btn_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_send:
			HashMap<String, String> map = new HashMap<>();
			map.put("type", "talk_reply");
			map.put("talk_id", id);
			// The text is sent exactly as typed, with no local check, so an empty answer also
			// reaches the server.
			map.put("content", et_response.getText().toString());
			Futil.AddHashMap(map);
			Futil.xutils("http://api.courses.example/courses.php", map, handler, -21);
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Only replies tagged -21, the code passed with the send request, are handled here.
			if(msg.what==-21){
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(obj.getString("state").equals("1")){
						Futil.showMessage("回答问题已提交");
						finish();
					}else{
						// On failure the screen stays open with the typed text, so sending can be
						// retried.
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
}
