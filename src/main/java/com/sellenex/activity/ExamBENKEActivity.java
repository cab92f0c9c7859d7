/*
 * Loads the second-level course categories under a parent id taken from the intent and lists them.
 * Tapping a row opens `ExamKeChengActivity` with the parent id, the row's id and the row's name.
 * `onCreate` shows a progress dialog and sends the request with code -109. `handler` then parses
 * `return_data` into `list`, sets the adapter and installs the click listener. The `ViewStub` is
 * inflated when no network connection is reported.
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

public class ExamBENKEActivity extends Activity {
	/**
	 * Filled only by `handler`. The adapter wraps this same list, so row positions index it
	 * directly in the click listener.
	 */
	private List<ExamCourse> list=new ArrayList<ExamCourse>();
	private ViewStub vs;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==-109){
				JSONObject obj=(JSONObject) msg.obj;
				// Dismissing before parsing closes the dialog even when state is not "1" or
				// parsing throws.
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					if(obj.getString("state").equals("1")){
						JSONArray array=obj.getJSONArray("return_data");
						// Every element needs "id" and "name". A missing key throws
						// `JSONException`, which stops the loop before the adapter is set,
						// although the items already added stay in `list`.
						for(int a=0;a<array.length();a++){
							JSONObject object=array.getJSONObject(a);
							String id = object.getString("id");
							String name = object.getString("name");
							ExamCourse e=new ExamCourse();
							e.setId(id);
							e.setName(name);
							list.add(e);
						}
						listAdapter adapter=new listAdapter(list);
						lv_examcourse1.setAdapter(adapter);
						lv_examcourse1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent=new Intent(ExamBENKEActivity.this, ExamKeChengActivity.class);
								intent.putExtra("id2", list.get(position).getId());
								// This is the activity field read from the intent, because the
								// loop's local `id` is out of scope here.
								intent.putExtra("id1", id);//上一个页面传过来的id
								intent.putExtra("name", list.get(position).getName());
								startActivity(intent);
							}
						});
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Created and shown in `onCreate` before the request is sent, which is why the handler can
	 * dismiss it.
	 */
	private ProgressDialog dialog;
	private ListView lv_examcourse1;
	private String id;
	private ImageView btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_benke);

		// Shown before the request is sent and dismissed by the handler when the reply arrives.
		dialog=new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();

		lv_examcourse1 = (ListView) findViewById(R.id.lv_examcourse1);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView text_login = (TextView) findViewById(R.id.text_login);
		vs = (ViewStub) findViewById(R.id.vs);
		Intent intent=getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		text_login.setText(name);

		HashMap<String, String> map=new HashMap<String, String>();
		map.put("type", "protype_two");
		map.put("protype_one_id", id);
		Futil.AddHashMap(map);
		// The request is sent whatever the connectivity; the check below only adds the stub view.
		Futil.xutils("http://api.studyapp.example/courses.php", map, handler, -109);
		//判断网络连接，没有就弹出一个界面
		if(!Futil.isNetworkConnected()){
			vs.inflate();
		}



		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	/**
	 * Builds each row by inflating a fresh item view and setting the course name. `convertView` is
	 * not reused, and the item id is the position.
	 */
	class listAdapter extends BaseAdapter{
		private List<ExamCourse> data;
		public listAdapter(List<ExamCourse> data) {
			this.data=data;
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
			View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_examcourse, null);
			TextView tv_item_examcourse1=(TextView) v.findViewById(R.id.tv_item_examcourse1);
			ExamCourse ec=data.get(position);
			tv_item_examcourse1.setText(ec.getName());
			return v;
		}
	}
}
