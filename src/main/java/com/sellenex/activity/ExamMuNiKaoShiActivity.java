/*
 * Runs a single-choice quiz for one chapter. onCreate requests the tests for the course and
 * chapter ids from the "id1" and "id2" extras. The reply arrives on the handler under code -112,
 * which builds one BinLianXi per radio question and fills the lists answers, yanzheng and choices.
 * changeTi shows one question at a time by building a new ExamMoNiKaoShiAdapter over its options,
 * and the previous and next buttons move position. Past the last question, the next button tallies
 * yanzheng and sends the counts to ExamLearningSummaryActivity.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamMoNiKaoShiAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamMuNiKaoShiActivity extends Activity implements View.OnClickListener{

	private ExamMoNiKaoShiAdapter adapter;
	private ImageView btn_back;
	private TextView btn_lastQ, btn_nextQ, tv_title;
	private ListView lv;
	/**
	 * Zero-based index of the question on screen. It is also passed to each adapter.
	 */
	private int position;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -112) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String state = obj.getString("state");
					if (state.equals("1")) {
						JSONObject return_data = obj.getJSONObject("return_data");
						JSONObject test_list = return_data.getJSONObject("test_list");
						// 只解析单选题 radio
						JSONObject radio = test_list.getJSONObject("radio");
						JSONArray array = radio.getJSONArray("list");
						Log.v("TAG", "出来吧皮卡丘" + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							// 题目内容
							String title = object.getString("title");
							// 题目答案
							String answer = object.getString("answer");
							String explain = object.getString("explain");
							// 所有的问题以及对应的ABCD为一个问题
							BinLianXi bin = new BinLianXi();
							bin.setTitle(title);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							// answers and yanzheng get one entry per question, in question order.
							// The "2" marks a question as unanswered and is counted as no on
							// submit.
							answers.add(answer);
							yanzheng.add("2");
							JSONArray options = object.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							Log.v("TAG", "-----------" + options + "");
							for (int j = 0; j < options.length(); j++) {
								// 问题对应的ABCD
								JSONObject object2 = options.getJSONObject(j);
								String key = object2.getString("key");
								String value = object2.getString("value");
								// 问题对应的A，问题对应的B
								BinOptions bin2 = new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);
								// choices gets one "0" per option across all questions.
								choices.add("0");
								data.add(bin2);
							}
							bin.setOptions(data);
							list.add(bin);
						}
						// 没有单选题时不显示题目
						if (list.isEmpty()) {
							Futil.showMessage("暂无试题");
							return;
						}
						// Shows question 1.
						tv_title.setText("1、"+list.get(0).getTitle());
						// The adapter shares choices, answers and yanzheng with this activity and
						// receives this handler and the current position.
						adapter = new ExamMoNiKaoShiAdapter(list.get(0).getOptions(), choices, handler, answers, yanzheng, position);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
								// choices holds one flag per option across all questions, but only
								// the tapped row's index is set. Tapping row 1 sets choices[1] to
								// "1" and every other entry to "0", so at most one option is
								// marked.
								for (int j = 0; j < choices.size(); j++) {
									if(j==position){
										choices.set(j, "1");
									}else{
										choices.set(j, "0");
									} 
								}	
								adapter.notifyDataSetChanged();
							}
						});
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 95){
				// A message with code 95 replaces yanzheng with the list it carries, and the tally
				// reads whichever list is current.
				yanzheng = (List<String>) msg.obj;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_mo_ni_kao_shi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv = (ListView) findViewById(R.id.lv);
		btn_back.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		Intent intent = getIntent();
		String id1 = intent.getStringExtra("id1");
		String id2 = intent.getStringExtra("id2");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "test");
		map.put("courses_id", id1);
		map.put("chapter_id", id2);
		map.put("test_type", "1");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.quizhub.example/exam.php", map, handler, -112);
	}
	
	private List<BinLianXi> list = new ArrayList<BinLianXi>();
	private List<String> choices = new ArrayList<String>();
	private List<String> answers = new ArrayList<String>();
	private List<String> yanzheng = new ArrayList<String>();
	/**
	 * Counts of yanzheng entries equal to "1", "0" and "2", filled once on submit.
	 */
	private int right=0;
	private int fal=0;
	private int no=0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_lastQ:
			if(position>0){
				position--;
				changeTi();
			}else{
				Futil.showMessage("这是第一题");
			}
			btn_nextQ.setText("下一题");
			// Selection flags are cleared in both directions, so a marked row does not carry over
			// to another question.
			for (int i = 0; i < choices.size(); i++) {
				choices.set(i, "0");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_nextQ:
			for (int i = 0; i < choices.size(); i++) {
				choices.set(i, "0");
			}
			// With 5 questions this runs when leaving index 3, so the label changes as the last
			// question, index 4, is shown.
			if(position==list.size()-2){
				btn_nextQ.setText("交卷");
			}
			if(position<(list.size()-1)){
				position++;
				changeTi();
			}else{
				// For example, yanzheng [1,0,2,1,2] gives right 2, fal 1 and no 2, so yida is
				// 5-2=3 and zong is 5.
				for (int i = 0; i < yanzheng.size(); i++) {
					if(yanzheng.get(i).equals("1")){
						right++;
					}else if(yanzheng.get(i).equals("0")){
						fal++;
					}else if(yanzheng.get(i).equals("2")){
						no++;
					}
				}
				Intent intent = new Intent(this,ExamLearningSummaryActivity.class);
				intent.putExtra("right", right);
				intent.putExtra("yida", yanzheng.size()-no);
				intent.putExtra("zong", yanzheng.size());
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the adapter for the question at position and numbers its title from 1, so index 2
	 * is titled "3、".
	 */
	private void changeTi() {
		int position2 = position+1;
		tv_title.setText(position2+"、"+list.get(position).getTitle());
		adapter = new ExamMoNiKaoShiAdapter(list.get(position).getOptions(), choices, handler, answers, yanzheng, position);
		lv.setAdapter(adapter);
	}
	
	
	
	
}
