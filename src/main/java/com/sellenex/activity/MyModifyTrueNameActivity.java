package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the real name cached under the key trname.
 */
public class MyModifyTrueNameActivity extends Activity implements
		OnClickListener {

	private ImageView btn_back;
	private EditText et_trueName;
	private TextView btn_save;
	private Context context = this;
	private String getTrueName;
	private String newTrueName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_true_name);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_trueName = (EditText) findViewById(R.id.et_trueName);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_back.setOnClickListener(this);
		// Taps on the field reach onClick but match no case, so they do nothing.
		et_trueName.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// 获取缓存里的真实姓名
		getTrueName = (String) Futil.getValue(this, "trname", 2);
		et_trueName.setText(getTrueName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Only an exactly empty string is blocked; text of spaces is sent as is.
			newTrueName = et_trueName.getText().toString();
			// 姓名不能为空
			if (newTrueName.equals("")) {
				Futil.showMessage("内容为空!");

			} else {

				// 接口调用
				HashMap<String, String> map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "alter");
				map.put("upid", "2");
				map.put("upcontent", newTrueName);

				Futil.xutils("http://api.learnapp.example/member_info.php", map, handler, -6);
				// Cached before any reply, so the new name stays in the local cache even if the
				// server answers with an error.
				Futil.saveValue(context, "trname", newTrueName, 2);
			}
			break;
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -6) {
				JSONObject or = (JSONObject) msg.obj;
				try {
					// Every -6 reply, whatever its state, shows return_data, stores the field's
					// current text and closes the screen. A reply without return_data skips all
					// three.
					Toast toast = Toast.makeText(getApplicationContext(),
							or.getString("return_data"), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Futil.saveValue(context, "trname", et_trueName.getText()
							.toString(), 2);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

}
