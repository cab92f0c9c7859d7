/*
 * Loads a finished exam's questions from the server using the log id passed in the intent, shows
 * the user's score and the total, and lists the questions in a grid. initViews fills the score
 * views and sends the request. The handler handles the -39 reply: it parses each question,
 * rebuilds its options with each marked chosen or not from the user's stored answer through
 * setChioce and panduan, then sets the grid adapter and the yes flag. Tapping a cell opens the
 * explanation screen with the whole question list and the tapped position, but only after yes is
 * 1.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForKaoShi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamMyAnsweActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_zongfen;
	private TextView tv_defen;
	private GridView gv;
	private int score;
	// 1 表示题目数据已加载完成，可以点击查看
	private int yes = 0;
	/**
	 * Filled only by the handler, and passed as an array to the explanation screen when a cell is
	 * tapped.
	 */
	private ArrayList<BinForKaoShi> list = new ArrayList<BinForKaoShi>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -39) {
				JSONObject obj = (JSONObject) msg.obj;
				Futil.dismissProgress();
				try {
					if (obj.getString("state").equals("1")) {
						JSONObject return_data = obj.getJSONObject("return_data");
						JSONArray jsonArray = return_data.getJSONArray("test_list");
						Log.v("TAG", "大家都来玩啊：" + jsonArray);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String test_type = jsonObject.getString("test_type");
							String title = jsonObject.getString("title");
							String answer = jsonObject.getString("answer");
							String score = jsonObject.getString("score");
							String my_answer_type = jsonObject.getString("my_answer_type");
							String my_answer_info = jsonObject.getString("my_answer_info");
							String explain = jsonObject.getString("explain");
							String is_favor = jsonObject.getString("is_favor");

							// Every question type reads an options array here. If one is missing,
							// getJSONArray throws JSONException, and the catch skips the remaining
							// questions, the adapter and the yes flag.
							JSONArray jsonArray2 = jsonObject.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							// 如果是单选、多选
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject object = jsonArray2.getJSONObject(j);
								String key = object.getString("key");
								String value = object.getString("value");
								BinOptions bin2 = new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);

								setChioce(my_answer_info, bin2, test_type, j);
								data.add(bin2);
							}

							// True/false questions get two fixed options after any sent by the
							// server, key "0" for wrong and "1" for right, so j=0 and j=1 line up
							// with a stored answer of "0" or "1".
							if (test_type.equals("2")) {
								for (int j = 0; j < 2; j++) {
									BinOptions bin2 = new BinOptions();
									if (j == 0) {
										bin2.setKey("0");
										bin2.setValue("错");
									} else {
										bin2.setKey("1");
										bin2.setValue("对");
									}

									setChioce(my_answer_info, bin2, test_type, j);
									data.add(bin2);
								}
							}

							BinForKaoShi bin = new BinForKaoShi();
							bin.setTitle(title);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							bin.setScore(score);
							bin.setNum(my_answer_type);
							bin.setMy(my_answer_info);
							bin.setId(id);
							bin.setTest_type(test_type);
							bin.setIs_favor(is_favor);
							bin.setOptions(data);
							list.add(bin);

						}

						// The adapter is built only after every question is added, and yes is set
						// last, so taps before this point do nothing.
						ExamSureSubbmitAdapter adapter = new ExamSureSubbmitAdapter(list, "1");
						gv.setAdapter(adapter);
						yes = 1;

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
		setContentView(R.layout.exam_sure_subbmit);
		initViews();
	}
	
	/**
	 * my_answer_info 可能是A-G，如果是多选就是以逗号隔开
	 */
	protected void setChioce(String my_answer_info, BinOptions bin2,String test_type, int j) {
		// Type "0" marks option j when the single answer letter matches its index. Type "1" may
		// hold several letters separated by commas. Any other type is treated as true/false, where
		// the answer "0" or "1" marks the option at that j.
		if (test_type.equals("0")) {
			panduan(my_answer_info, j, bin2);
		} else if (test_type.equals("1")) {
			if (my_answer_info.contains(",")) {
				String[] split = my_answer_info.split(",");
				for (int i = 0; i < split.length; i++) {
					String s=split[i];
					// Worked example: for the answer "A,C" at j=2, "A" returns 0 and sets "0",
					// then "C" sets "1" and returns 1, and the break keeps it. Without the break,
					// a later letter that does not match would reset the option to "0".
					int pan = panduan(s, j, bin2);
					if(pan==1){
						break;
					}
					panduan(s, j, bin2);
				}
			} else {
				panduan(my_answer_info, j, bin2);
			}

		} else {
			// True/false example: an answer of "1" marks the option at j=1 with "1" and the one at
			// j=0 with "0".
			if(my_answer_info.equals(j + "")){
				bin2.setChioce("1");
			}else{
				bin2.setChioce("0");
			}

		}
	}

	/**
	 * Maps the letters A to G onto indexes 0 to 6. It sets bin2 to "1" and returns 1 only when the
	 * letter belongs to index j; otherwise it sets "0" and returns 0, so lowercase or space-padded
	 * letters never match.
	 */
	private int panduan(String my_answer_info, int j, BinOptions bin2) {
		int pan=0;
		if (my_answer_info.equals("A") && j == 0) {
			bin2.setChioce("1");
			pan = 1;
		}else if (my_answer_info.equals("B") && j == 1) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else if (my_answer_info.equals("C") && j == 2) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else if (my_answer_info.equals("D") && j == 3) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else if (my_answer_info.equals("E") && j == 4) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else if (my_answer_info.equals("F") && j == 5) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else if (my_answer_info.equals("G") && j == 6) {
			bin2.setChioce("1");
			pan = 1;
		} 
		else {
			bin2.setChioce("0");
			pan = 0;
		}
		return pan;
	}

	private void initViews() {
		ImageView back = (ImageView) this.findViewById(R.id.back);
		tv_zongfen = (TextView) this.findViewById(R.id.tv_zongfen);
		TextView tv_jige = (TextView) findViewById(R.id.tv_jige);
		tv_defen = (TextView) this.findViewById(R.id.tv_defen);
		gv = (GridView) this.findViewById(R.id.iv_ti);
		gv.setOnItemClickListener(this);
		back.setOnClickListener(this);

		Intent intent = getIntent();

		String my_score = intent.getStringExtra("my_score");
		String id = intent.getStringExtra("id");
		tv_defen.setText(my_score + "");
		// The total comes from the test_score extra through showTotal, which also receives
		// tv_jige.
		ExamSureSubbmitActivity.showTotal(intent.getStringExtra("test_score"), tv_zongfen, tv_jige);

		// Asks for the test_log_info_no record of this log id. The reply comes back to the handler
		// as what -39.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "test_log_info_no");
		map.put("test_log_id", id);
		Futil.AddHashMap(map);
		Futil.xutils("http://api.quizapp.example/exam.php",map, handler, -39);
		// The progress indicator is dismissed by the handler when the reply arrives.
		Futil.showProgress(ExamMyAnsweActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (yes == 1) {
			Intent intent = new Intent(this, ExamAnswerJieXiActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("list", list.toArray());
			startActivity(intent);
			// This screen closes, so going back from the explanation screen does not return here.
			finish();
		}

	}
}
