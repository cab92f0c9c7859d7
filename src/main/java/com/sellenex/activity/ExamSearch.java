/*
 * Searches exam papers by name as the user types. Each non-empty text sends a request with code
 * -113 and records the text in the "exam_history" preferences, where the text is both key and
 * value. The handler turns the reply's list into ExamModelTest2 items, shows them, and opens
 * ExamGoToExamActivity for a tapped paper with its title, id, time and test_score. An empty box
 * shows the history list instead, which refreshData rebuilds from preferences; tapping a history
 * entry puts it back into the box, and that starts the same search.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamSerchAdapter;
import com.sellenex.adapter.HistoryAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;
import com.sellenex.pojo.ExamModelTest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSearch extends Activity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener {
	private EditText et;
	private ListView lv_search;
	private LinearLayout ll_lishi;
	private LinearLayout ll_zanwu;
	private ListView lv_lishi;
	private TextView tv_clear;
	private TextView tv_no_search;
	private ArrayList<ExamCourse> datas = new ArrayList<ExamCourse>();
	private int dpage = 1;
	private int page_total = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/** The text saved to history last while typing; null once the box is emptied. */
	private String typed;
	private List<String> lists;
	private List<ExamModelTest2> list = new ArrayList<ExamModelTest2>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged -113, the code used in afterTextChanged, are handled, and the
			// progress shown there is dismissed first.
			if(msg.what==-113){
			JSONObject obj=(JSONObject) msg.obj;
			Futil.dismissProgress();
			try {
				if (obj.getString("state").equals("1")) {
					// Results are shown only while the box still has text, so a reply that arrives
					// after the box is emptied leaves the history view in place.
					if(!et.getText().toString().equals("")){
					ll_lishi.setVisibility(View.GONE);
					lv_search.setVisibility(View.VISIBLE);
					tv_no_search.setVisibility(View.GONE);
					}
					if(datas!=null){
					datas.clear();
					}
					// Each reply replaces the earlier results instead of adding to them; the
					// request always asks for page 1.
					list.clear();
					JSONObject return_data = obj.getJSONObject("return_data");
					JSONArray array = return_data.getJSONArray("list");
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
					lv_search.setAdapter(adapter);
					// This listener replaces the one set in onCreate, so tapping a result opens
					// the exam screen with that paper's data.
					lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent intent = new Intent(
									ExamSearch.this, ExamGoToExamActivity.class);
							intent.putExtra("title",list.get(position).getName());
							intent.putExtra("id", list.get(position).getId());
							intent.putExtra("time", list.get(position).getTest_time());
							intent.putExtra("test_score", list.get(position).getTest_score());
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_search);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.qx).setOnClickListener(this);
		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(this);
		et.setOnClickListener(this);
		lv_search = (ListView) findViewById(R.id.lv_search);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		ll_lishi = (LinearLayout) findViewById(R.id.ll_lishi);
		ll_zanwu = (LinearLayout) findViewById(R.id.ll_zanwu);
		lv_lishi = (ListView) findViewById(R.id.lv_lishi);
		lv_lishi.setOnItemClickListener(this);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(ExamSearch.this,
						BookDetailOfABookActivity.class);
				intent.putExtra("id", datas.get(position).getId());
				startActivity(intent);
			}
		});
		tv_no_search = (TextView) findViewById(R.id.tv_no_search);

		// History lives in its own preferences file, and refreshData fills the history list at
		// start.
		sp = getSharedPreferences("exam_history", MODE_PRIVATE);
		edit = sp.edit();
		refreshData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qx:
			et.setText("");
			break;
		case R.id.tv_clear:
			// Wipes every entry in that file and redraws the history area, which then shows the
			// empty layout.
			edit.clear();
			edit.commit();
			refreshData();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		if (!et.getText().toString().equals("")) {
			// Every change to non-empty text sends a new request and shows the progress dialog, so
			// typing a word key by key sends one request per key.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "testpaper");
			map.put("name", et.getText().toString());
			map.put("dpage", "1");
			Futil.AddHashMap(map);
			Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -113);
			Futil.showProgress(this);
			// A text that only extends or shortens the one saved just before replaces it, so a
			// word typed key by key is kept once.
			String text = et.getText().toString();
			// For example, typing "ab" then "abc" removes "ab" and stores "abc"; deleting back to
			// "ab" removes "abc" and stores "ab". Emptying the box resets typed, so the next word
			// becomes a new entry, and a text already stored overwrites its own key.
			if (typed != null && (text.startsWith(typed) || typed.startsWith(text))) {
				edit.remove(typed);
			}
			edit.putString(text, text);
			edit.commit();
			typed = text;
			refreshData();
		} else {
			// With an empty box, no request is sent; the results are hidden and the history list
			// is shown.
			typed = null;
			ll_lishi.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
			tv_no_search.setVisibility(View.GONE);
		}

	}

	private void refreshData() {
		// Entries are listed in the order the preferences map gives them, not in the order they
		// were typed.
		lists = new ArrayList<String>();
		Map<String, ?> map = sp.getAll();
		for (java.util.Map.Entry<String, ?> entry : map.entrySet()) {
			String value = (String) entry.getValue();
			lists.add(value);
		}
		// An empty history shows the placeholder layout and hides the clear button.
		if (lists.size() != 0) {
			lv_lishi.setVisibility(View.VISIBLE);
			ll_zanwu.setVisibility(View.GONE);
			tv_clear.setVisibility(View.VISIBLE);
			HistoryAdapter adapter = new HistoryAdapter(lists);
			lv_lishi.setAdapter(adapter);
		} else {
			lv_lishi.setVisibility(View.GONE);
			ll_zanwu.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Putting the entry into the box fires afterTextChanged, which searches it again and saves
		// it once more.
		et.setText(lists.get(position));
	}

}
