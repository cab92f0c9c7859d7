/*
 * Shows the sub-entries of the category given by the "id" extra, with the "name" extra as the
 * title. onCreate shows a progress dialog and posts a "protype_two" request for that category. The
 * handler's -109 branch dismisses the dialog, turns each return_data entry into an ExamCourse in
 * list, and binds listAdapter to the ListView. Tapping a row opens BookTypeMoreActivity with that
 * row's id and the category id. When Futil reports no network at creation, the ViewStub is
 * inflated.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookErJiActivity extends Activity {
	private ListView lv_examcourse1;
	/**
	 * Filled only by the -109 branch. listAdapter wraps this same list, so a clicked position
	 * indexes straight into it.
	 */
	private List<ExamCourse> list = new ArrayList<ExamCourse>();
	private ImageView btn_back;
	/**
	 * Inflated only when the network check in onCreate fails; otherwise it stays a stub.
	 */
	private ViewStub vs;
	private String id;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_benke);
		dialog=new ProgressDialog(BookErJiActivity.this);
		dialog.setMessage("加载中...");
		// The dialog is dismissed by the -109 reply, whatever its state.
		dialog.show();
		lv_examcourse1 = (ListView) findViewById(R.id.lv_examcourse1);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView text_login = (TextView) findViewById(R.id.text_login);

		vs = (ViewStub) findViewById(R.id.vs);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		text_login.setText(name);
		// 获取考试专题
		HashMap<String, String> map_state = new HashMap<String, String>();
		map_state.put("type", "protype_two");
		map_state.put("protype_one_id", id);
		Futil.AddHashMap(map_state);
		// The -109 given here is the message code the handler below checks for. The call is made
		// before the network check, so it is issued whether or not that check passes.
		Futil.xutils("http://api.bookstore.example/book.php", map_state, handler, -109);
		// 判断网络是否连接，未联网显示布局
		if (!Futil.isNetworkConnected()) {
			vs.inflate();
		}
		// 点击事件
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -109) {
				JSONObject obj = (JSONObject) msg.obj;
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					// Only state "1" has a JSONArray in return_data; any other state has a message
					// text there, which is shown instead.
					if (obj.getString("state").equals("1")) {
						JSONArray return_data = obj.getJSONArray("return_data");
						// Each element must have "id" and "name". getString throws JSONException
						// on a missing key, which jumps to the catch after earlier rows were added
						// but before the adapter is set, so no rows appear.
						for (int i = 0; i < return_data.length(); i++) {
							JSONObject object = return_data.getJSONObject(i);
							String id = object.getString("id");
							String name = object.getString("name");

							ExamCourse c = new ExamCourse();
							c.setId(id);
							c.setName(name);
							list.add(c);
						}
						// The adapter holds list itself rather than a copy, so both see the same
						// rows.
						listAdapter adapter = new listAdapter(
								list);
						lv_examcourse1.setAdapter(adapter);
						lv_examcourse1
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										Intent intent = new Intent(
												BookErJiActivity.this,
												BookTypeMoreActivity.class);
										intent.putExtra("id2", list.get(
												position).getId());
										// This id is the activity field from the "id" extra. The
										// loop's local id is out of scope here, so id1 is the
										// category and id2 the clicked entry.
										intent.putExtra("id1", id);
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
		}
	};

	/**
	 * Maps each ExamCourse to a row showing only its name; the item id is simply the position.
	 */
	class listAdapter extends BaseAdapter {
		private List<ExamCourse> data;

		public listAdapter(List<ExamCourse> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so rows are never
			// reused.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_examcourse, null);
			TextView tv_item_examcourse1 = (TextView) v
					.findViewById(R.id.tv_item_examcourse1);
			ExamCourse ec = data.get(position);
			tv_item_examcourse1.setText(ec.getName());
			return v;
		}
	}
}
