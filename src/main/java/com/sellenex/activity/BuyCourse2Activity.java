/*
 * Payment screen for an order that needs a delivery address. It shows the title and price from the
 * starting intent, lets the user pick one of three payment rows and opens Order with that choice.
 * onResume reloads the saved address on every return, so coming back from the address screen
 * updates both the shown address and the check that blocks buying without a recipient name.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

public class BuyCourse2Activity extends Activity implements OnClickListener {

	private ImageView btn_back;
	private TextView tv_buyNow;
	/**
	 * One Intent shared by the buy and address actions; setClass picks the target screen each time
	 * before it is started.
	 */
	private Intent intent = new Intent();
	private ImageView v1, v2, v3;
	/**
	 * Payment choice 1, 2 or 3, matching the three rows; it stays 1 until the user taps another
	 * row.
	 */
	private int choose = 1;
	private String type, price, name, id;

	private TextView tv_new_addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_buy_course2);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_buyNow = (TextView) findViewById(R.id.tv_buyNow);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.rl_new_addr).setOnClickListener(this);
		tv_new_addr = (TextView) findViewById(R.id.tv_new_addr);
		btn_back.setOnClickListener(this);
		tv_buyNow.setOnClickListener(this);
		v1 = (ImageView) findViewById(R.id.v1);
		v2 = (ImageView) findViewById(R.id.v2);
		v3 = (ImageView) findViewById(R.id.v3);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.ll_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_weixin).setOnClickListener(this);
		findViewById(R.id.ll_yinlian).setOnClickListener(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		tv_money.setText("需要支付： ¥" + price);
		tv_title.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// name is kept in a field because the buy click checks it, while phone and address are
		// only displayed.
		name = Futil.getValue2(this, "addr_name", Context.MODE_WORLD_WRITEABLE);
		String phone = Futil.getValue2(this, "addr_phone", Context.MODE_WORLD_WRITEABLE);
		String addr = Futil.getValue2(this, "addr_addr", Context.MODE_WORLD_WRITEABLE);
		// A null or empty name counts as no address set, and a prompt is shown in place of the
		// address.
		if (name == null || name.equals("")) {
			tv_new_addr.setText("您还没有设置收货地址，请先设置一个收货地址");
		} else {
			tv_new_addr.setText("收货人：" + name + "\t\t" + phone + "\n\n收货地址：" + addr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_zhifubao:
			setView(v1);
			choose = 1;
			break;
		case R.id.ll_weixin:
			setView(v2);
			choose = 2;
			break;
		case R.id.ll_yinlian:
			setView(v3);
			choose = 3;
			break;
		case R.id.tv_buyNow:
			// Buying needs a saved recipient name; without one only a message is shown and no
			// screen opens.
			if (name == null || name.equals("")) {
				Futil.showMessage("您还没有设置收货地址，请先设置一个收货地址");
			} else {
				intent.putExtra("choose", choose);
				intent.putExtra("buy_type", type);
				intent.putExtra("price", price);
				intent.putExtra("id", id);
				intent.setClass(this, Order.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_new_addr:
			intent.setClass(this, BookMyAddr.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * All three marks are cleared before the tapped one is set, so at most one row shows as
	 * chosen.
	 */
	private void setView(ImageView v) {
		v1.setImageResource(R.drawable.rbno);
		v2.setImageResource(R.drawable.rbno);
		v3.setImageResource(R.drawable.rbno);

		v.setImageResource(R.drawable.rbyes);
	}
}
