/*
 * Lists the model test papers of one course. onCreate shows a progress indicator and sends a
 * first-page "testpaper" request with the course id from the "id" extra. The reply is read on the
 * handler as a JSONObject under code -113. The handler turns each entry of return_data.list into
 * an ExamModelTest2 and shows them through ExamSerchAdapter. A tap opens ExamGoToExamActivity with
 * that paper's name, id, time and score.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamSerchAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamModelTest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamModelTestMainActivity extends Activity {
	private ListView lv_modelTestMain;
	/**
	 * Filled only by the handler. The row listener indexes it by the tapped position, so its order
	 * is the adapter's order.
	 */
	private List<ExamModelTest2> list = new ArrayList<ExamModelTest2>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// Only messages carrying the code passed with the request are handled.
		if(msg.what == -113){
			JSONObject obj = (JSONObject) msg.obj;
			// The progress shown in onCreate is dismissed whatever the reply.
			Futil.dismissProgress();
			try {
				String state = obj.getString("state");
				// Any state other than "1" is treated as an error, and its return_data is shown as
				// text.
				if(state.equals("1")){
					JSONObject return_data = obj.getJSONObject("return_data");
					JSONArray array = return_data.getJSONArray("list");
					// Every field is read with getString. A missing key throws JSONException,
					// which ends the loop and leaves the earlier entries in list with no adapter
					// set.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String name = object.getString("name");
						String test_num = object.getString("test_num");
						String test_score = object.getString("test_score");
						String test_time = object.getString("test_time");
						String reply_num = object.getString("reply_num");
						String answer_num = object.getString("answer_num");
						String right_num = object.getString("right_num");
						ExamModelTest2 bin = new ExamModelTest2();
						bin.setId(id);
						bin.setName(name);
						bin.setAnswer_num(answer_num);
						bin.setReply_num(reply_num);
						bin.setRight_num(right_num);
						bin.setTest_num(test_num);
						bin.setTest_score(test_score);
						bin.setTest_time(test_time);
						list.add(bin);
					}
					ExamSerchAdapter adapter=new ExamSerchAdapter(list);
					lv_modelTestMain.setAdapter(adapter);
					// The listener is attached only after a successful reply, so rows are not
					// clickable before data arrives.
					lv_modelTestMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
							Intent intent = new Intent(ExamModelTestMainActivity.this, ExamGoToExamActivity.class);
							intent.putExtra("title", list.get(position).getName());
							intent.putExtra("id", list.get(position).getId());
							intent.putExtra("time", list.get(position).getTest_time());
							intent.putExtra("test_score", list.get(position).getTest_score());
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_test_main2);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		Futil.showProgress(this);
		lv_modelTestMain=(ListView) findViewById(R.id.lv_modelTestMain);	
		Intent intent=getIntent();
		String id = intent.getStringExtra("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "testpaper");
		map.put("courses_id", id);
		// Only the first page is requested.
		map.put("dpage", "1");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.quizhub.example/exam.php", map, handler, -113);
	}
}
