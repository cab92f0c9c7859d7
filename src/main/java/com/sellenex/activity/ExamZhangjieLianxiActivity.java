/*
 * Shows the chapter practice list for one course. onCreate reads the course id and name from the
 * launching Intent, shows a loading dialog and posts an "all_test" request through Futil.xutils
 * with the code -111. The handler matches that code, dismisses the dialog and turns each returned
 * chapter, with its "section" entries, into BinZhang and BinJie objects in the list field. That
 * list then backs a SingleAdapter on the ListView, and a failed state shows the server's message
 * instead.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.SingleAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamZhangjieLianxiActivity extends Activity implements
		OnClickListener {

	private ViewStub vs;// 异常界面
	// 初始化控件
	private ImageView btn_back;
	private TextView tv_title;
	private ListView lv;

	private List<BinZhang> list = new ArrayList<BinZhang>();
	private String id;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_zhangjie_lianxi);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv = (ListView) findViewById(R.id.lv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setOnClickListener(this);
		vs = (ViewStub) findViewById(R.id.vs);
		// When offline the error stub is inflated, but the dialog and the request below still run.
		if(!Futil.isNetworkConnected())
			vs.inflate();

		showProgress();
		Intent intent = getIntent();
		// Kept in a field because the handler passes this course id to the adapter once the reply
		// arrives.
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		tv_title.setText(name);

		// 请求获取章节练习
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "all_test");
		map.put("courses_id", id);
		Futil.AddHashMap(map);
		// The handler below only reacts to what == -111 and reads msg.obj as a JSONObject, so the
		// code passed here must match that check.
		Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -111);

	};

	private void showProgress() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		private SingleAdapter adapter;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == -111) {
				JSONObject obj = (JSONObject) msg.obj;
				// Dismissed before parsing, so the dialog closes even when the reply body fails to
				// parse.
				if (dialog != null)
					dialog.dismiss();
				try {
					if (obj.getString("state").equals("1")) {
						JSONArray return_data = obj.getJSONArray("return_data");
						Log.v("TAG", "-------" + return_data);
						for (int i = 0; i < return_data.length(); i++) {
							JSONObject object = return_data.getJSONObject(i);
							// This id is local to the loop; on the adapter line further down, id
							// resolves to the activity's course id field instead.
							String id = object.getString("id");
							String name = object.getString("title");
							BinZhang c = new BinZhang();
							c.setId(id);
							c.setName(name);
							ArrayList<BinJie> data = new ArrayList<BinJie>();
							JSONArray array = object.getJSONArray("section");
							for (int j = 0; j < array.length(); j++) {
								JSONObject object2 = array.getJSONObject(j);
								String id2 = object2.getString("id");
								String name2 = object2.getString("title");
								BinJie bin = new BinJie();
								bin.setId(id2);
								bin.setName(name2);
								data.add(bin);
							}
							c.setJie(data);
							list.add(c);
						}
						adapter = new SingleAdapter(list, id,0);
						lv.setAdapter(adapter);
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
