/*
 * Payment is a chain of two requests through one handler. The "add" reply, under what -35,
 * supplies an order_id. Billing.pay then runs inline with that id. Only a true result sends the
 * "paid" request, whose successful reply under -36 closes the screen. onCreate itself only renders
 * the extras.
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
import android.view.View.OnClickListener;
import android.widget.TextView;

import billing.Billing;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a purchase from BuyCourseActivity / BuyCourse2Activity ("choose" int pay method,
 * "buy_type", "price", "id"). 确认支付 creates an unpaid order, then asks the billing service to
 * pay it; only a paid answer marks the order paid.
 */
public class Order extends Activity implements OnClickListener {

	/**
	 * Pay method code, 1 when the extra is absent. It is sent as pay_type and passed to
	 * Billing.pay as a string.
	 */
	private int choose;
	/**
	 * Product type code "1" to "4", plus the price and product id, all sent as given in the add
	 * request.
	 */
	private String type, price, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_pay = (TextView) findViewById(R.id.tv_pay);

		Intent intent = getIntent();
		choose = intent.getIntExtra("choose", 1);
		type = intent.getStringExtra("buy_type");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");

		// 1-课程 2-电子书 3-PPT 4-纸质书
		if (type.equals("1")) {
			tv_name.setText("购买内容：课程");
		} else if (type.equals("2")) {
			tv_name.setText("购买内容：电子书");
		} else if (type.equals("3")) {
			tv_name.setText("购买内容：PPT");
		} else if (type.equals("4")) {
			tv_name.setText("购买内容：纸质书");
		}
		tv_price.setText("需要支付： ¥" + price);
		// 1-支付宝 2-微信 3-银联
		if (choose == 1) {
			tv_pay.setText("支付方式：支付宝");
		} else if (choose == 2) {
			tv_pay.setText("支付方式：微信");
		} else if (choose == 3) {
			tv_pay.setText("支付方式：银联");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_sure:
			// 确认支付：先下单
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "add");
			map.put("product_type", type);
			map.put("product_id", id);
			map.put("price", price);
			map.put("pay_type", choose + "");
			// PPT 和纸质书需要收货地址
			if (type.equals("3") || type.equals("4")) {
				map.put("addr_id", Futil.getValue2(this, "addr_", Context.MODE_WORLD_WRITEABLE));
			}
			Futil.AddHashMap(map);
			Futil.xutils("http://api.app-server.example/order.php", map, handler, -35);
			Futil.showProgress(this);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (msg.what == -35) {
					// The dialog closes before Billing.pay runs, and none is shown for the paid
					// request.
					Futil.dismissProgress();
					if (obj.getString("state").equals("1")) {
						String order_id = obj.getJSONObject("return_data").getString(
								"order_id");
						// 支付
						if (Billing.pay(order_id, price, choose + "")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "paid");
							map.put("order_id", order_id);
							Futil.AddHashMap(map);
							Futil.xutils("http://api.app-server.example/order.php", map, handler, -36);
						} else {
							Futil.showMessage("支付未完成，订单已保存在我的订单中，尚未支付");
						}
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} else if (msg.what == -36) {
					// A failed paid reply leaves the screen open with the server's message.
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("支付成功");
						finish();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
