/*
 * Edits the user's real name with the same member_info "alter" request as the other profile
 * screens, using upid "2". The field is prefilled from the cached "trname" value. A non-empty Save
 * posts the request, and the handler matches the reply by what code -6. Only an accepted reply
 * writes the sent name back under "trname" and closes the screen. newTrueName is the field shared
 * between the tap and the reply.
 */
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
		// Taps on the text field also reach onClick, where no case matches its id, so they do
		// nothing.
		et_trueName.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// 获取缓存里的真实姓名
		getTrueName = Futil.getValue(this, "trname", Context.MODE_WORLD_WRITEABLE);
		// The cache key read here is the same "trname" key the handler writes on success, so the
		// field shows the last name accepted on this device.
		et_trueName.setText(getTrueName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			newTrueName = et_trueName.getText().toString();
			// 姓名不能为空
			if (newTrueName.equals("")) {
				Futil.showMessage("内容为空!");

			} else {

				// 接口调用
				HashMap<String, String> map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "alter");
				// upid selects which profile field the server alters: here "2", while the nickname
				// and signature screens send "1" and "3".
				map.put("upid", "2");
				map.put("upcontent", newTrueName);

				// The new name is cached when the reply accepts it.
				Futil.xutils("http://api.learnapp.example/member_info.php", map, handler, -6);
			}
			break;
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -6) {
				JSONObject or = (JSONObject) msg.obj;
				// A reply without return_data throws before state is read, so the name is neither
				// stored nor is the screen closed; the exception is only logged.
				try {
					// Every -6 reply, whatever its state, shows return_data. Only state "1" stores
					// the name that was sent and closes the screen; on a refusal it stays open.
					Toast toast = Toast.makeText(getApplicationContext(),
							or.getString("return_data"), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (or.getString("state").equals("1")) {
						Futil.saveValue(context, "trname", newTrueName, Context.MODE_WORLD_WRITEABLE);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

}
