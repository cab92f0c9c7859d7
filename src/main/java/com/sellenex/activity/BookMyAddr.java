/*
 * Lists the user's saved addresses and lets them be added or deleted. Each time the screen
 * resumes, onResume clears the list and posts a "list" request. The handler's -29 branch builds a
 * BinMyAddr per return_data entry, marks the one matching the stored "addr_" as chosen, and binds
 * a BookMyAddrAdapter. A long press asks for confirmation, then posts a "del" request and removes
 * the row at once; the -33 branch only reports the outcome. The new-address button opens
 * BookNewAddr, and coming back reloads through onResume.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookMyAddrAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinMyAddr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMyAddr extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private ListView lv;
	/**
	 * Shared by the -29 branch, onResume and the delete dialog. The adapter is built on this same
	 * list, so notifyDataSetChanged shows changes made to it.
	 */
	private ArrayList<BinMyAddr> list = new ArrayList<BinMyAddr>();
	private BookMyAddrAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_my_addr);
		findViewById(R.id.back).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemLongClickListener(this);
		findViewById(R.id.tv_new_addr).setOnClickListener(this);
		// The progress shown here is dismissed in the -29 branch; the request itself is sent from
		// onResume, which runs after onCreate.
		Futil.showProgress(context);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -29) {
				JSONObject obj = (JSONObject) msg.obj;
				// Dismissed before parsing, so a JSONException in the loop still leaves the
				// progress closed.
				Futil.dismissProgress();
				try {
					if (obj.getString("state").equals("1")) {
						JSONArray array = obj.getJSONArray("return_data");
						Log.v("TAG", "++++++++++++" + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String name = object.getString("name");
							String phone = object.getString("phone");
							String province = object.getString("province");
							String city = object.getString("city");
							String county = object.getString("county");
							String addr = object.getString("addr");
							String postcode = object.getString("postcode");
							String qq = object.getString("qq");
							String mail = object.getString("mail");
							BinMyAddr bin = new BinMyAddr();
							bin.setAddr(addr);
							bin.setCity(city);
							bin.setCounty(county);
							bin.setId(id);
							bin.setPhone(phone);
							bin.setName(name);
							bin.setPostcode(postcode);
							bin.setProvince(province);
							bin.setQq(qq);
							bin.setMail(mail);
							// Only the address whose id equals the stored "addr_" gets cho "1". All
							// others get "0", as does every address when nothing is stored.
							if (Futil.getValue2(context, "addr_", Context.MODE_WORLD_WRITEABLE) != null) {
								if (Futil.getValue2(context, "addr_", Context.MODE_WORLD_WRITEABLE).equals(id)) {
									bin.setCho("1");
								} else {
									bin.setCho("0");
								}
							} else {
								bin.setCho("0");
							}

							list.add(bin);
						}
						// A new adapter is made per successful reply; until the first one, adapter
						// is null, which is why onResume checks it.
						adapter = new BookMyAddrAdapter(list);
						lv.setAdapter(adapter);
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -33) {
				// The row was already removed in the dialog callback, so this branch only reports
				// the result; the next onResume reload rebuilds the list from the server.
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("删除地址成功");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Field initializers run before onCreate, so context is already this when showProgress and
	 * getValue2 use it.
	 */
	private Context context = this;

	private void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "list");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.bookstore.example/addr.php", map, handler, -29);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load happens here too; every
		// return reloads. Clearing first keeps rows from being duplicated.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		xutils();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_addr:
			startActivity(new Intent(this, BookNewAddr.class));
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v,
			final int position, long arg3) {
		new AlertDialog.Builder(this).setMessage("确定删除地址吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "del");
						// position was captured at the long press and is read when the dialog is
						// confirmed; the id is read before the removal below.
						map.put("addr_id", list.get(position).getId());
						Futil.AddHashMap(map);
						Futil.xutils("http://api.bookstore.example/addr.php", map, handler, -33);
						// Removal comes after reading the id, since remove shifts later rows down
						// by one.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				}).show();
		// Returning false reports the long press as not consumed.
		return false;
	}
}
