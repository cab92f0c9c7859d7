/*
 * Loads one page of handbook entries, of a type given by the launching intent, and lists their
 * titles; tapping an entry opens ExamZhiNanContentActivity with its handbook URL and title.
 * onCreate sets the title and sends the handbook request with code -112. The handler parses the
 * reply into list, then sets a new ExamZhiNanAdapter and the click listener.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamZhangAdapter;
import com.sellenex.adapter.ExamZhiNanAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinZhiNan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamProfileActivity extends Activity {
	private ImageView btn_back;
	private ListView lv;
	/**
	 * Filled only by the handler; tapped positions index it directly.
	 */
	private List<BinZhiNan> list = new ArrayList<>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private ExamZhangAdapter adapter;

		public void handleMessage(Message msg) {
			if (msg.what == -112) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						// 总的对象
						JSONObject return_data = obj
								.getJSONObject("return_data");

						// 数据
						JSONArray array = return_data.getJSONArray("list");

						// Each reply appends to the list; onCreate sends one request, so it is
						// filled once per launch.
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String title = object.getString("title");
							String handbook_url = object
									.getString("handbook_url");

							BinZhiNan bin = new BinZhiNan();
							bin.setId(id);
							bin.setTitle(title);
							bin.setHandbook_url(handbook_url);
							list.add(bin);
						}

						// This local adapter is built over the same list, so the listener's
						// list.get(position) matches the shown rows.
						ExamZhiNanAdapter adapter = new ExamZhiNanAdapter(list);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(
										ExamProfileActivity.this,
										ExamZhiNanContentActivity.class);
								intent.putExtra("url", list.get(position)
										.getHandbook_url());
								intent.putExtra("title", list.get(position)
										.getTitle());
								startActivity(intent);
							}
						});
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_profile);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.text);
		lv = (ListView) findViewById(R.id.lv);

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String courses_id = intent.getStringExtra("courses_id");
		String title = intent.getStringExtra("title");
		tv_title.setText(title);

		// The intent's id goes out as handbook_type, and only page 1 is requested.
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "handbook");
		map.put("handbook_type", id);
		map.put("courses_id", courses_id);
		map.put("dpage", "1");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -112);
	}
}
