/*
 * A form for adding a new address or editing an existing one, chosen by the int "id" extra: 1
 * edits the BinMyAddr passed as "item", and any other value adds. Province, city and county come
 * from a picker started for result with request code 123. The confirm button builds an
 * "updatethis" or "add" request and posts it. On a state "1" reply with code -32, the handler
 * shows a message, saves the submitted fields and "addr_" as stored values that BookMyAddr reads,
 * and finishes.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.mrwujay.cascade.activity.MainActivity;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinMyAddr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookNewAddr extends Activity implements View.OnClickListener {
	private Context context = this;
	private EditText et_name, et_phone, et_qq, et_mail, et_post, et_addr;
	private RelativeLayout rl_addr;
	private TextView tv_addr;
	/**
	 * Set only by the picker result and null until then. In edit mode, the item's own region is
	 * sent while province is null or empty.
	 */
	private String province, city, county;
	private BinMyAddr item;
	private int id;// 1：修改，其他：添加
	private String addr_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_new_addr);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_qd).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_post = (EditText) findViewById(R.id.et_post);
		et_addr = (EditText) findViewById(R.id.et_addr);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		rl_addr.setOnClickListener(this);
		Intent intent = getIntent();
		// When the extra is absent, -1 is used, which falls into add mode.
		id = intent.getIntExtra("id", -1);
		// addr_id comes from the "addr_" extra and is null when absent. It is the value saved as
		// "addr_" after a successful edit; an add saves the new id that the reply returns.
		addr_id = intent.getStringExtra("addr_");
		if (id == 1) {
			// In edit mode "item" must be present, since every setText below dereferences it.
			item = (BinMyAddr) intent.getSerializableExtra("item");
			et_name.setText(item.getName());
			et_phone.setText(item.getPhone());
			et_post.setText(item.getPostcode());
			tv_addr.setText("省、市、区、："+item.getProvince()+"-"+item.getCity()+"-"+item.getCounty());
			et_addr.setText(item.getAddr());
			et_mail.setText(item.getMail());
			et_qq.setText(item.getQq());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: 123 is the request code used in onClick, and 321 is the result
		// code the picker is expected to set. Any other result, such as a cancel, keeps the
		// earlier choice.
		if (requestCode == 123 && resultCode == 321) {
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			county = data.getStringExtra("county");
			tv_addr.setText("省、市、区、："+province+"-"+city+"-"+county);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_qd:
			xutils();
			break;
		case R.id.rl_addr:
			Intent intent = new Intent(this, MainActivity.class);
			startActivityForResult(intent, 123);
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -32) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						if (id == 1) {
							Futil.showMessage("恭喜！修改地址成功！");
						} else {
							Futil.showMessage("恭喜！添加地址成功！");
						}
						// After success the submitted fields are stored. BookMyAddr
						// compares "addr_" with each address id to mark the chosen one.
						Futil.saveValue2(context, "addr_name", et_name
								.getText().toString(), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_", id == 1 ? addr_id : obj.getString("return_data"), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_addr", et_addr
								.getText().toString(), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_phone", et_phone
								.getText().toString(), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_post", et_post
								.getText().toString(), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_qq",
								et_qq.getText().toString(), Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue2(context, "addr_mail", et_mail.getText()
								.toString(), Context.MODE_WORLD_WRITEABLE);
						// finish comes after the saves. BookMyAddr reloads on resume and compares
						// "addr_" with each row id when marking the chosen one.
						finish();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		// An edit sends addr_id from item and keeps the item's region unless the picker set a
		// non-empty province. An add always sends the three picker fields as they are, including
		// null when nothing was picked.
		if (id == 1) {
			map.put("addr_id", item.getId());
			map.put("type", "updatethis");
			// Only province is tested; city and county travel with it because the picker result
			// sets all three together.
			if (province != null && !province.equals("")) {
				map.put("province", province);
				map.put("city", city);
				map.put("county", county);
			}else{
				map.put("province", item.getProvince());
				map.put("city", item.getCity());
				map.put("county", item.getCounty());
			}
			map.put("addr", et_addr.getText().toString());
			map.put("postcode", et_post.getText().toString());
			map.put("name", et_name.getText().toString());
			map.put("phone", et_phone.getText().toString());
			map.put("qq", et_qq.getText().toString());
			map.put("mail", et_mail.getText().toString());
		} else {
			map.put("type", "add");
			map.put("province", province);
			map.put("city", city);
			map.put("county", county);
			map.put("addr", et_addr.getText().toString());
			map.put("postcode", et_post.getText().toString());
			map.put("name", et_name.getText().toString());
			map.put("phone", et_phone.getText().toString());
			map.put("qq", et_qq.getText().toString());
			map.put("mail", et_mail.getText().toString());
		}
		// -32 is the code the handler above checks.
		Futil.xutils("http://api.bookstore.example/addr.php", map, handler, -32);
	}
}
