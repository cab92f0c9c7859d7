/*
 * Shows the user's favourites in a pull-to-refresh list that pages through the favor.php service,
 * and lets each one be opened or deleted. Each request goes out through Futil.xutils along with
 * the handler and a code, and handleMessage parses the reply by that code: -31 for a page of
 * favourites and -34 for a delete. dpage is the page to fetch next, and page_total is the page
 * count the server last reported.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinMyCollection;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的收藏
 * 
 * 
 */
public class MyCollectActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_myCollect;
	private ImageView btn_back;
	private List<BinMyCollection> list = new ArrayList<BinMyCollection>();
	private MyAdapter myAdapter;
	/**
	 * The page number sent as dpage. It starts at 1, rises by one on each pull-up and goes back to
	 * 1 on pull-down.
	 */
	private int dpage = 1;
	/**
	 * The total page count from the last good -31 reply. It stays 0 until one arrives, and while
	 * it is 0 the end-of-list check in handleMessage is off.
	 */
	private int page_total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_myCollect = (PullToRefreshListView) findViewById(R.id.lv_myCollect);
		lv_myCollect.setOnRefreshListener(this);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page; each goes to its OnRefreshListener2 callback below.
		lv_myCollect.setMode(PullToRefreshBase.Mode.BOTH);
		lv_myCollect.setOnItemClickListener(this);

		btn_back.setOnClickListener(this);

		xUtils();

	}

	/**
	 * Sends one favourites request for the current dpage. The reply comes back to handler as code
	 * -31 with the JSON in msg.obj.
	 */
	private void xUtils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "myfavor");
		map.put("dpage", dpage + "");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.app-server.example/favor.php", map, handler, -31);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;

		}
	}

	/**
	 * The rows are cleared and redrawn before page 1 is requested, so old favourites vanish at
	 * once and are not mixed with the fresh first page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!list.isEmpty()) {
			list.clear();
		}
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
		dpage = 1;
		xUtils();

	}

	/**
	 * The new rows are appended to the end of list by the -31 branch. dpage is never wound back,
	 * so each further pull-up past the end keeps raising it until a pull-down resets it.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dpage++;
		xUtils();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onRefreshComplete runs before any parsing, so the pull indicator closes even when
			// the reply is an error or fails to parse.
			if (msg.what == -31) {
				// 我的收藏
				lv_myCollect.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// After a pull-up past the last page, the reply is not parsed at all. The user
					// only sees a message.
					if (page_total != 0 && dpage > page_total) {
						Futil.showMessage("暂无更多内容");
					} else {
						// On state "1", return_data is an object holding page.page_total and a
						// list array. For any other state it holds a text, which is shown as it
						// is.
						if (obj.getString("state").equals("1")) {
							JSONObject return_data = obj
									.getJSONObject("return_data");

							JSONObject pageobj = return_data
									.getJSONObject("page");
							// A non-numeric page_total throws NumberFormatException, which is
							// caught below, and no rows from that page are added.
							page_total = Integer.parseInt(pageobj
									.getString("page_total"));

							JSONArray array = return_data.getJSONArray("list");
							// Each entry becomes one BinMyCollection. If a key is missing,
							// JSONException stops the loop part way, and the entries read before
							// it stay in list.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String favor_type = object
										.getString("favor_type");
								String product_id = object
										.getString("product_id");
								String product_name = object
										.getString("product_name");
								String img = object.getString("img");
								BinMyCollection bin = new BinMyCollection();
								bin.setFavor_type(favor_type);
								bin.setId(id);
								bin.setImg(img);
								bin.setProduct_id(product_id);
								bin.setProduct_name(product_name);
								list.add(bin);
							}
							// The adapter holds this same list object, so a removal made inside
							// the adapter also shifts the indexes used by onItemClick. It is built
							// once, so a new page keeps the list's place.
							if (myAdapter == null) {
								myAdapter = new MyAdapter(list);
								lv_myCollect.setAdapter(myAdapter);
							} else {
								myAdapter.notifyDataSetChanged();
							}
						} else {
							Futil.showMessage(obj.getString("return_data"));
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == -34) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("删除收藏成功");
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The extra is product_id under "id". A favor_type other than "0" or "1" opens nothing.
		if (list.get(position - 1).getFavor_type().equals("0")) {
			startActivity(new Intent(this, PlayActivity.class).putExtra("id",
					list.get(position - 1).getProduct_id()));
		} else if (list.get(position - 1).getFavor_type().equals("1")) {
			Intent intent = new Intent(this, BookDetailOfABookActivity.class);
			intent.putExtra("id", list.get(position - 1).getProduct_id());
			startActivity(intent);
		}

	}

	/**
	 * Draws rows from the list it was built with, each with an image, a name and a delete button.
	 */
	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;
		private List<BinMyCollection> list;

		public MyAdapter(List<BinMyCollection> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is only the position, so ids shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A row is inflated only when no recycled view is given. A reused view carries its
			// ViewHolder as its tag, so the findViewById lookups run once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCollectActivity.this)
						.inflate(R.layout.my_order_item, null);
				holder = new ViewHolder();
				holder.img = (LoadNetImageView) convertView
						.findViewById(R.id.img);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BinMyCollection bin = list.get(position);
			holder.img.setImageUrl(parent.getContext(), bin.getImg());
			holder.tv_title.setText(bin.getProduct_name());
			// A new listener is set on every bind and captures this call's position and bin, so a
			// recycled row's button acts on the item it now shows.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(parent.getContext())
							.setMessage("确定删除收藏吗？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											// The server identifies the favourite by favor_type
											// and product_id. Its answer comes back as code -34,
											// which only shows a message.
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "del");
											map.put("favor_type",
													bin.getFavor_type());
											map.put("product_id",
													bin.getProduct_id());
											Futil.AddHashMap(map);
											Futil.xutils("http://api.app-server.example/favor.php", map,
													handler, -34);

											// The row is removed and redrawn at once, without
											// waiting for the -34 reply, and a failed reply does
											// not put it back.
											list.remove(position);
											notifyDataSetChanged();

										}

									}).show();
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView iv_delete;
			LoadNetImageView img;
			TextView tv_title;
		}
	}
}
