/*
 * Loads every page of a category search in sequence. onCreate requests page 1. Each successful
 * reply appends its books and refreshes the list. While dpage is below the reported page_total,
 * the handler increments dpage and requests the next page. The progress dialog opened in onCreate
 * stays up across all pages. It closes after the last page, or when a reply has a state other than
 * "1".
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
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookTypeSeachAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books of one second-level category ("id1" first-level, "id2" second-level). Pages are
 * fetched one after another until page_total; a tap opens the book's detail.
 */
public class BookTypeMoreActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private String id1, id2;
	/**
	 * Next page to request, starting at 1. The handler increments it only after the current page's
	 * books have been appended.
	 */
	private int dpage = 1;// 页数
	/**
	 * Grows by each page's books in page order. onItemClick indexes into it by list position to
	 * find the tapped book.
	 */
	private ArrayList<ExamCourse> datas = new ArrayList<ExamCourse>();
	private BookTypeSeachAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_type_more);
		findViewById(R.id.btn_back).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new BookTypeSeachAdapter(datas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		Intent intent = getIntent();
		id1 = intent.getStringExtra("id1");
		id2 = intent.getStringExtra("id2");
		Futil.showProgress(this);
		xutils();
	}

	/**
	 * Builds the search request from id1, id2 and the current dpage, so dpage must be set before
	 * each call. The reply comes back to handler under what -34.
	 */
	private void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "search");
		map.put("protype_one_id", id1);
		map.put("protype_two_id", id2);
		map.put("dpage", dpage + "");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.bookstore.example/book.php", map, handler, -34);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -34) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						JSONObject return_data = obj.getJSONObject("return_data");
						// page_total arrives as a string inside return_data.page and is parsed to
						// an int for the comparison below.
						int page_total = Integer.parseInt(return_data
								.getJSONObject("page").getString("page_total"));
						JSONArray ja = return_data.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							ExamCourse bin = new ExamCourse();
							bin.setId(jo.getString("id"));
							bin.setName(jo.getString("name"));
							bin.setAuthor(jo.getString("author"));
							bin.setIntro(jo.getString("intro"));
							bin.setImg(jo.getString("img"));
							bin.setPrice(jo.getString("price"));
							bin.setOprice(jo.getString("oprice"));
							datas.add(bin);
						}
						// Each page's books are shown before the next request is sent, so the list
						// grows while later pages are still loading.
						adapter.notifyDataSetChanged();
						// 还有下一页就接着取
						if (dpage < page_total) {
							dpage++;
							xutils();
						} else {
							Futil.dismissProgress();
						}
					} else {
						Futil.dismissProgress();
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BookDetailOfABookActivity.class);
		intent.putExtra("id", datas.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
