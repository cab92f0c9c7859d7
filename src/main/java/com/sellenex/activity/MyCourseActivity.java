/*
 * Lists the user's course orders from order.php in a pull-to-refresh list, pages through them,
 * opens one in PlayActivity and deletes them on request. Requests go out through Futil.xutils and
 * come back to handler as messages: -43 for a page and -44 for a delete reply. A delete begins
 * with a 99 message, which handleMessage reads as an id in obj and a row index in arg1.
 * MyOrderAdapter is built with this same handler.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.MyOrderAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinforMyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的课程
 * 
 * 
 */
public class MyCourseActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_myCourse;
	private ImageView btn_back;
	private MyOrderAdapter adapter;
	private ArrayList<BinforMyOrder> list = new ArrayList<BinforMyOrder>();
	/**
	 * The total page count from the last good -43 reply. While it is 0 the end check is off.
	 */
	private int page_total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_myCourse = (PullToRefreshListView) findViewById(R.id.lv_myCourse);
		lv_myCourse.setOnItemClickListener(this);
		lv_myCourse.setOnRefreshListener(this);
		lv_myCourse.setMode(PullToRefreshBase.Mode.BOTH);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xutils();

	}

	/**
	 * Requests the current dpage of orders with product_type "1". The reply arrives as code -43.
	 */
	private void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "all");
		map.put("product_type", "1");
		map.put("dpage", dpage + "");
		Futil.xutils("http://api.app-server.example/order.php", map, handler, -43);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the pull-to-refresh header, hence the minus one. The extra passed is the
		// course's product_id.
		startActivity(new Intent(this, PlayActivity.class).putExtra("id",
				list.get(position - 1).getProduct_id()));

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Old orders are cleared from view before page 1 is requested, so stale rows never sit
		// beside the fresh ones.
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dpage = 1;
		xutils();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dpage++;
		xutils();
	}

	/**
	 * Declared after the methods, but field initialisers run at construction, so it is already 1
	 * when onCreate makes the first request.
	 */
	private int dpage = 1;

	private Handler handler = new Handler() {
		// Rows whose delete was sent, in order; each -44 reply is for the earliest one.
		private ArrayList<BinforMyOrder> pendingDeletes = new ArrayList<BinforMyOrder>();

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -43) {
				// 我的课程
				lv_myCourse.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Here the end check sits inside the state check, so an error reply still
					// shows its text past the last page. For example, with page_total 2 and dpage
					// 3, state "1" gives only the no-more message, while state "0" shows the
					// server's text.
					if (obj.getString("state").equals("1")) {
						if (page_total != 0 && dpage > page_total) {
							Futil.showMessage("暂无更多数据");
						} else {
							JSONObject return_data = obj
									.getJSONObject("return_data");
							JSONObject pobj = return_data
									.getJSONObject("page");
							page_total = Integer.parseInt(pobj
									.getString("page_total"));
							JSONArray array = return_data.getJSONArray("list");
							// Each entry becomes a BinforMyOrder appended after the rows already
							// shown.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String product_type = object
										.getString("product_type");
								String product_id = object
										.getString("product_id");
								String product_price = object
										.getString("product_price");
								String product_name = object
										.getString("product_name");
								String product_img = object
										.getString("product_img");
								BinforMyOrder bin = new BinforMyOrder();
								bin.setId(id);
								bin.setProduct_id(product_id);
								bin.setProduct_img(product_img);
								bin.setProduct_name(product_name);
								bin.setProduct_price(product_price);
								bin.setProduct_type(product_type);
								list.add(bin);
							}
							// built once, so a new page keeps the list's place
							if (adapter == null) {
								adapter = new MyOrderAdapter(list, handler);
								lv_myCourse.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 99) {
				String id = (String) msg.obj;
				pendingDeletes.add(list.get(msg.arg1));
				HashMap<String, String> map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "del");
				map.put("upid", id);
				Futil.xutils("http://api.app-server.example/order.php", map, handler, -44);
			} else if (msg.what == -44) {
				JSONObject obj = (JSONObject) msg.obj;
				// The earliest pending row is taken off whether or not the delete worked, which
				// keeps the queue in step with the replies.
				BinforMyOrder b = pendingDeletes.remove(0);
				try {
					if (obj.getString("state").equals("1")) {
						// list.remove(b) matches the remembered row rather than an index, so rows
						// added meanwhile do not change which one goes. After a pull-down has
						// cleared the list, nothing matches and nothing changes.
						Futil.showMessage("删除订单成功");
						// The row is removed only after the server confirms.
						list.remove(b);
						adapter.notifyDataSetChanged();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	};

}
