/*
 * Lets the user send feedback text. A click on the send button checks the input and posts a
 * "feedback" request with code -19. The handler reads the JSON reply, thanking the user and
 * closing on state "1" or showing the server's message on state "0".
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class FeedbackActivity extends Activity implements OnClickListener {

	// 初始化控件
	private ImageView btn_back;
	private EditText et_feedback;
	private TextView tv_send;
	private Context context = this;
	private Intent intent;
	private String feedback_content;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_feedback = (EditText) findViewById(R.id.et_feedback);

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
			// 获取输入框内容
			feedback_content = et_feedback.getText().toString();
			// Only the exact empty string is rejected; text made only of spaces is still sent.
			if (feedback_content.equals("")) {
				Futil.showMessage("请输入内容后提交");
			} else {
				// 向服务器发送信息
				map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "feedback");
				map.put("content", feedback_content);
				// The -19 here must match the check in the handler, or the reply is ignored.
				Futil.xutils("http://api.studyapp.example/feedback.php",map, handler, -19);
			}
			break;

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == -19) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					String state = object.getString("state");
					if (state.equals("1")) {
						Futil.showMessage("反馈已提交，感谢您的支持!");
						finish();
					} else if (state.equals("0")) {
						String return_data = object.getString("return_data");
						Futil.showMessage(return_data);
					}
				} catch (JSONException e) {
					// A reply missing "state" or "return_data" ends here with only a stack trace,
					// and the screen stays open.
					e.printStackTrace();
				}
			}
		};
	};
}
