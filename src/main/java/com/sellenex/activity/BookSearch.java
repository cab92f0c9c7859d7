/*
 * Searches books by name as the user types and keeps a search history in shared preferences. Each
 * non-empty edit of the box sends a search request and saves the text. The reply comes back on the
 * handler, which fills the result list and picks which panel to show; an empty box shows the
 * history instead. refreshData rebuilds the history list from the stored preferences after each
 * save or clear. Tapping a history entry puts its text back in the box, which starts a new search
 * through the same text listener, and tapping a result opens that book's detail screen with its
 * id.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookTypeSeachAdapter;
import com.sellenex.adapter.HistoryAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearch extends Activity implements OnClickListener, TextWatcher, OnItemClickListener {
	/**
	 * History texts in the order they were last read from preferences; the history click handler
	 * indexes into this list, so it must match what lv_lishi's adapter shows.
	 */
	private List<String> lists;
	private TextView tv_clear, tv_no_search;
	private LinearLayout ll_lishi, ll_zanwu;
	private ListView lv_lishi, lv_search;
	/**
	 * Results of the latest reply; positions in lv_search map straight to this list because its
	 * adapter is built from it.
	 */
	private ArrayList<ExamCourse> datas = new ArrayList<ExamCourse>();
	private int dpage = 1;
	private int page_total = 0;
	private EditText et;
	private SharedPreferences sp;
	private Editor edit;
	/** The text saved to history last while typing; null once the box is emptied. */
	private String typed;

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

		lv_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BookSearch.this, BookDetailOfABookActivity.class);
				// The position matches datas only because the handler rebuilds the list and sets a
				// new adapter over it together.
				intent.putExtra("id", datas.get(position).getId());
				startActivity(intent);
			}
		});
		tv_no_search = (TextView) findViewById(R.id.tv_no_search);
		// Each saved text is stored as both key and value, so saving a text that is already there
		// overwrites it instead of adding a duplicate.
		sp = getSharedPreferences("book_history", MODE_PRIVATE);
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
			// Emptying the box fires afterTextChanged, whose empty branch resets typed and brings
			// back the history panel.
			et.setText("");
			break;
		case R.id.tv_clear:
			// Wipes every saved entry; refreshData then finds none, shows the empty-history view
			// and hides the clear button.
			edit.clear();
			edit.commit();
			refreshData();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs on every edit, including setText from a history click. Each non-empty change
		// sends a request and saves the current text, so typing three characters sends three
		// requests; the history keeps only the last of them.
		if (!et.getText().toString().equals("")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "search");
			map.put("dpage", dpage + "");
			map.put("name", et.getText().toString());
			Futil.AddHashMap(map);
			Futil.xutils("http://api.service.example/book.php", map, handler, -133);
			Futil.showProgress(this);
			// 数据存起来. A text that only extends or shortens the one saved just before replaces it.
			String text = et.getText().toString();
			// Example: after "ja" is saved, typing "jav" passes startsWith, so "ja" is removed and
			// "jav" is saved. Deleting back to "ja" swaps them again, while an unrelated word such
			// as "go" leaves "jav" in place.
			if (typed != null && (text.startsWith(typed) || typed.startsWith(text))) {
				edit.remove(typed);
			}
			edit.putString(text, text);
			edit.commit();
			typed = text;
			refreshData();
		} else {
			// Forgetting the last saved text means the next word typed after clearing starts a new
			// history entry rather than replacing the old one.
			typed = null;
			ll_lishi.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
			tv_no_search.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == -133) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {

						// A reply may arrive after the box was emptied; this check keeps the
						// history panel visible in that case.
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							lv_search.setVisibility(View.VISIBLE);
							tv_no_search.setVisibility(View.GONE);
						}
						if (datas != null) {
							// Old results are dropped so each reply replaces the list rather than
							// adding to it.
							datas.clear();
						}
						JSONObject jsonDataObj = obj.getJSONObject("return_data");
						page_total = Integer.parseInt(jsonDataObj.getJSONObject("page").getString("page_total"));
						JSONArray ja = jsonDataObj.getJSONArray("list");
						for (int j = 0; j < ja.length(); j++) {
							JSONObject jo = ja.getJSONObject(j);
							String id = jo.getString("id");
							String name = jo.getString("name");
							String author = jo.getString("author");
							String intro = jo.getString("intro");
							String img = jo.getString("img");
							String price = jo.getString("price");
							String oprice = jo.getString("oprice");
							ExamCourse bin = new ExamCourse();
							bin.setAuthor(author);
							bin.setId(id);
							bin.setImg(img);
							bin.setIntro(intro);
							bin.setName(name);
							bin.setOprice(oprice);
							bin.setPrice(price);
							datas.add(bin);
						}
						// A new adapter over datas is set on every reply, keeping list positions
						// in step with datas.
						BookTypeSeachAdapter adapter = new BookTypeSeachAdapter(datas);
						lv_search.setAdapter(adapter);
					} else {
						// Any state other than "1" counts as no results and shows the no-result
						// text, again only while the box is non-empty.
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							lv_search.setVisibility(View.GONE);
							tv_no_search.setVisibility(View.VISIBLE);
						}
					}
					Futil.dismissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void refreshData() {
		// A fresh list is built each time so that lists matches the adapter set just below.
		lists = new ArrayList<String>();
		Map<String, ?> map = sp.getAll();
		// 遍历key，将key对应的value增加到list中
		for (Entry<String, ?> entry : map.entrySet()) {
			String value = (String) entry.getValue();
			lists.add(value);
		}
		// With entries, the list and the clear button are shown; with none, the empty-history view
		// is shown and the clear button is hidden.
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 获取指定历史记录条目的内容
		et.setText(lists.get(position));

	}
}
