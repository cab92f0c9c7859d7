/*
 * onCreate sends one "same" query for the book with a progress dialog showing. The handler turns
 * the reply, tagged what -33, into rows. On state "1", return_data is an array whose items are
 * copied field by field into BinForSameZY objects and shown through a new adapter. Any other state
 * makes return_data a message string that is shown to the user.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookSameZiYuanAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForSameZY;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同款资源: the PPTs and paper books related to the book given by the "id" extra. Each row's buy
 * button is handled by BookSameZiYuanAdapter.
 */
public class BookSameZiYuan extends Activity implements OnClickListener {

	private ListView lv;
	/**
	 * Filled only by the handler and passed to the adapter after the whole array has been parsed.
	 */
	private ArrayList<BinForSameZY> list = new ArrayList<BinForSameZY>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_same_ziyuan);
		findViewById(R.id.btn_back).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);

		String id = getIntent().getStringExtra("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "same");
		map.put("book_id", id);
		Futil.AddHashMap(map);
		Futil.xutils("http://api.bookstore.example/book.php", map, handler, -33);
		Futil.showProgress(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -33) {
				// The dialog is dismissed before any parsing, so it also closes when the reply
				// reports a failure or cannot be parsed.
				Futil.dismissProgress();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						JSONArray return_data = obj.getJSONArray("return_data");
						for (int i = 0; i < return_data.length(); i++) {
							JSONObject object = return_data.getJSONObject(i);
							BinForSameZY bin = new BinForSameZY();
							bin.setId(object.getString("id"));
							bin.setName(object.getString("name"));
							bin.setAuthor(object.getString("author"));
							bin.setType(object.getString("type"));
							bin.setPrice(object.getString("price"));
							bin.setImg(object.getString("img"));
							list.add(bin);
						}
						// The adapter is set only after every element has parsed. A JSONException
						// part-way through leaves the screen without rows, and the exception is
						// only printed.
						lv.setAdapter(new BookSameZiYuanAdapter(list));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
